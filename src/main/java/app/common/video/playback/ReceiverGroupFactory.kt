package app.common.video.playback

import android.content.Context
import com.galrovio.video.cover.CompleteCover
import com.galrovio.video.cover.ControllerCover
import com.galrovio.video.cover.ErrorCover
import com.galrovio.video.cover.LoadingCover
import com.kk.taurus.playerbase.receiver.GroupValue
import com.kk.taurus.playerbase.receiver.IReceiverGroup
import com.kk.taurus.playerbase.receiver.ReceiverGroup

/** The covers of a player: loading, controller, complete and error. */
object ReceiverGroupFactory {
    fun create(context: Context, groupValue: GroupValue?, autoPlay: Boolean, volumeEnabled: Boolean): IReceiverGroup {
        val group = ReceiverGroup(groupValue)
        // The controller shows the volume state from here on; autoPlay has no cover of its own.
        group.groupValue.putBoolean("volume_state", volumeEnabled)
        group.addReceiver("loading_cover", LoadingCover(context))
        group.addReceiver("controller_cover", ControllerCover(context))
        group.addReceiver("complete_cover", CompleteCover(context))
        group.addReceiver("error_cover", ErrorCover(context))
        return group
    }
}
