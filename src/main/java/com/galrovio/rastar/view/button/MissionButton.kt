/*
 * Shows a mission's status as a rounded, centered button and acts on taps by that status. bindInfo
 * stores the status, link and mission id, and dispatchState picks text and colors for "COMPLETE",
 * "INCOMPLETE" or "REWARD". Taps read the same fields: an incomplete mission may open its link and
 * report the click, while a reward-ready one is tracked and claimed through receiveReward.
 * receiveReward sends its progress out through EventPoster rather than showing it on the button.
 * Until bindInfo runs, taps are only logged.
 */
package com.galrovio.rastar.view.button

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.core.content.ContextCompat
import app.context.dipToPx
import app.context.getColorByAttrId
import app.context.getColorIdByAttrId
import app.event.EventPoster
import app.net.error.ErrorUtils
import app.router.RouteNavigator
import app.tracking.AnalyticsTracker
import com.galrovio.common.extensions.onClick
import com.galrovio.common.utils.Slog
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.repository.MissionRemoteDataSource
import com.galrovio.rastar.viewmodel.MissionViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
Description：mission buttonview
 */
class MissionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    ColorfulTextView(context, attrs) {


    /**
     * Marker strings posted by receiveReward.
     */
    companion object {
       const val RECEIVE_STATE_FAILURE="-3"
        const val RECEIVE_STATE_SUCCESS="-2"
        const val RECEIVE_STATE_LOADING="-1"

    }

    /**
     * Set only by bindInfo; when true, tapping an incomplete mission also reports the click.
     */
    private var isUploadJumpEvent = false
    private val missionViewModel by lazy { MissionViewModel() }
    private var state: String
    private var actionUrl: String
    private var missionId: String
    init {
        state = ""
        actionUrl = ""
        missionId = ""
        setGravity(Gravity.CENTER)
        setBackgroundRoundCorner(context.dipToPx(15))
        // States other than the three below fall through and do nothing.
        onClick {
            if (state.isEmpty()) {
                Slog.warn("state not init ,state = -1")
                return@onClick
            }

            when (state) {
                "COMPLETE" -> {
                    Slog.info("state $state ,actionUrl $actionUrl,had get mission reward")
                }
                "INCOMPLETE" -> {
                    // Only links beginning with "ltcapp" are opened; the click report below runs
                    // either way.
                    if (actionUrl?.startsWith("ltcapp") == true) {
                        RouteNavigator.navigate(actionUrl!!)
                    }
                    if (isUploadJumpEvent) {
                        missionViewModel.missionClick(missionId!!)
                    }
                }
                "REWARD" -> {
                    AnalyticsTracker.trackTaskHomeClick(missionId!!, "get")
                    receiveReward()
                }
            }
        }
    }

    /**
     * Background values are color resource ids resolved at the end, while text values are already
     * color ints. Any other state leaves the text as it is, sets text color 0 and keeps the
     * background.
     */
    private fun dispatchState() {
        var backgroundColorId = 0
        var textColorId = 0

        when (state) {
            "COMPLETE" -> {
                backgroundColorId = context.getColorIdByAttrId(R.attr.colorSurface)
                textColorId =
                    context.getColorByAttrId(R.attr.colorOnBackground)
                setText(R.string.mission_config_state_complete)
            }
            "INCOMPLETE" -> {
                backgroundColorId =
                    context.getColorIdByAttrId(com.google.android.material.R.attr.backgroundColor)
                textColorId =
                    context.getColorByAttrId(androidx.appcompat.R.attr.colorAccent)
                setText(R.string.mission_config_state_incomplete)
            }
            "REWARD" -> {
                backgroundColorId = R.color.colorAccent1
                textColorId = ContextCompat.getColor(context, R.color.white_fc)
                setText(R.string.mission_config_state_can_receive)
            }
        }
        setTextColor(textColorId)
        if (backgroundColorId != 0) setBackgroundColor(ContextCompat.getColor(context, backgroundColorId))
    }

    private fun receiveReward() {
        if (missionId.isEmpty()) {
            Slog.error("mission error, or mission not binding")
            return
        }
        // GlobalScope is not cancelled when the view detaches; the loading marker goes out before
        // any network work.
        GlobalScope.launch {
            EventPoster.post(
                58,
                RECEIVE_STATE_LOADING
            )
            launch {
                try {
                    // Success posts the mission id itself; any exception is shown as a toast, then
                    // the failure marker is posted.
                    withContext(Dispatchers.IO){
                        MissionRemoteDataSource.receiveReward(missionId)
                    }

                    EventPoster.post(
                        58,
                        missionId
                    )
                } catch (e: Exception) {
                    ErrorUtils.toast(e)
                    EventPoster.post(
                        58,
                        RECEIVE_STATE_FAILURE
                    )
                }
            }
        }
    }

    /**
     * Overwrites all four fields and restyles at once; taps do nothing useful before the first
     * call.
     */
    fun bindInfo(
        missionState: String,
        url: String,
        id: String,
        isUploadJumpEvent: Boolean
    ) {
        this.state = missionState
        this.actionUrl = url
        this@MissionButton.missionId = id
        this.isUploadJumpEvent = isUploadJumpEvent
        dispatchState()
    }


}
