/*
 * Declares the calls a screen makes on a player: pausing, resuming, resetting and releasing
 * playback, opening a data source into a container, switching volume, and managing covers and the
 * values they share through the receiver group.
 */
package app.video.player.api

import android.view.ViewGroup
import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.receiver.GroupValue
import com.kk.taurus.playerbase.receiver.IReceiver
import com.kk.taurus.playerbase.receiver.IReceiverGroup

/** A player with covers (receivers) that a screen drives. */
interface VideoPlayer {
    val receiverGroup: IReceiverGroup?
    val playerState: Int
    val isPlayerStateValid: Boolean
    fun pausePlayer()
    fun resetPlayer()
    fun resumePlayer()
    fun removeReceiver(receiverKey: String)
    fun getGroupValues(): GroupValue?
    fun releaseAll()
    fun putGroupValue(key: String, value: Any?)
    fun bindReceiverGroup(group: IReceiverGroup?)
    fun addReceiver(key: String, receiver: IReceiver)
    fun setPlayerContainer(userContainer: ViewGroup, replace: Boolean)
    fun openDataSource(dataSource: DataSource, autoPlay: Boolean)
    fun setVolumeEnabled(enabled: Boolean)
}
