/*
 * Shows one mission card from a MissionTaskModel, with a describe text built from the progress
 * total and a reward image and background chosen by the mission state. bindMission may run again
 * on a reused view, so it first clears the background, stops any running swing animation and drops
 * a pending layout listener before it applies the new state. In states 3 and 4, pressing the
 * reward shows a lazily created MissionInfoPopupWindow while the finger is down. Clicks on the
 * reward go through setSafeClickListener to onMissionClick.
 */
package com.galrovio.rastar.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.galrovio.common.extensions.inflateLayout
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.MissionTaskModel
import com.galrovio.rastar.data.model.MyEquipItem
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.data.ui.fill
import com.galrovio.rastar.extensions.loadImage
import com.galrovio.common.extensions.setSafeClickListener
import com.galrovio.rastar.ui.popup.MissionInfoPopupWindow
import kotlinx.android.synthetic.main.view_secret_mission.view.*

class SecretMissionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : com.galrovio.common.view.widget.ColorfulConstraintLayout(context, attrs){

    // Created on the first press and reused by later binds, so each layout holds at most one popup
    // instance.
    private var missionInfoPopupDialog: MissionInfoPopupWindow? = null

    init {
        inflateLayout(this, R.layout.view_secret_mission,true)
    }

    private fun show(view: View, model: MissionTaskModel) {
        if(missionInfoPopupDialog == null) {
            missionInfoPopupDialog = MissionInfoPopupWindow(context)
        }
        missionInfoPopupDialog?.showAt(view,model)
    }

    // Handle of the running infinite swing, kept so that the next bindMission can stop it.
    var animationTag: YoYo.YoYoString? = null
    // Listener that waits for the first layout before starting the swing. It is kept so a rebind
    // that happens before that layout can remove it.
    private var pendingLayoutListener: View.OnLayoutChangeListener? = null
    @SuppressLint("ClickableViewAccessibility")
    fun bindMission(missionModel: MissionTaskModel) {
        unknown_mission_describe.text = context.getString(R.string.mission_unknown_describe,missionModel.progress.total)
        unknown_mission_reward_bg.setImageDrawable(null)
        // Stopping and detaching before the state switch keeps a card rebound from state 3 to
        // another state from swinging now or starting to swing later.
        animationTag?.stop()
        pendingLayoutListener?.let { unknown_mission_reward.removeOnLayoutChangeListener(it) }
        pendingLayoutListener = null
        when(missionModel.state) {
            // Only the first reward is shown, and it is cast to MyEquipItem. Its URL is passed to
            // getRealRes with "_open".
            4 -> {
                if(missionModel.reward.isNotEmpty()) {
                    val reward = missionModel.reward[0] as MyEquipItem
                    val model = MaterialUiModel()
                    model.fill(reward)
                    unknown_mission_reward.loadImage(model.getRealRes(model.resourceUrl,"_open"))
                }
            }
            // State 3 shows the plain reward image over the can-gain background and swings it
            // without end.
            3 -> {
                if(missionModel.reward.isNotEmpty()) {
                    val reward = missionModel.reward[0] as MyEquipItem
                    val model = MaterialUiModel()
                    model.fill(reward)
                    unknown_mission_reward.loadImage(model.resourceUrl)
                }
                unknown_mission_reward_bg.setImageResource(R.drawable.icon_mission_can_gain_bg)
                // Start the swing animation right away if laid out, otherwise after the first layout
                if (unknown_mission_reward.isLaidOut) {
                    animationTag = YoYo.with(Techniques.Swing)
                        .duration(800)
                        .pivot(Float.MAX_VALUE,Float.MAX_VALUE)
                        .repeat(YoYo.INFINITE)
                        .interpolate(AccelerateDecelerateInterpolator())
                        .playOn(unknown_mission_reward)
                } else {
                    // The listener removes itself on the first layout callback, so the animation
                    // starts only once. It also clears the field, so a later bind does not try to
                    // remove it again.
                    pendingLayoutListener = object: OnLayoutChangeListener {
                        override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                            unknown_mission_reward.removeOnLayoutChangeListener(this)
                            pendingLayoutListener = null
                            animationTag = YoYo.with(Techniques.Swing)
                                .duration(800)
                                .pivot(Float.MAX_VALUE,Float.MAX_VALUE)
                                .repeat(YoYo.INFINITE)
                                .interpolate(AccelerateDecelerateInterpolator())
                                .playOn(unknown_mission_reward)
                        }
                    }
                    unknown_mission_reward.addOnLayoutChangeListener(pendingLayoutListener)
                }
            }
            else -> {
                // Every other state shows the lock icon; the background was already cleared above.
                unknown_mission_reward.setImageResource(R.drawable.icon_mission_lock)
            }
        }

        // Returning false leaves the event unconsumed, so the click listener below still gets the
        // tap. The state is read from this bind's model because each bind replaces the previous
        // touch listener.
        unknown_mission_reward.setOnTouchListener { v, event ->
            if(missionModel.state == 3 || missionModel.state == 4) {
                when(event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        show(v,missionModel)
                    }
                    MotionEvent.ACTION_CANCEL,MotionEvent.ACTION_UP -> {
                        missionInfoPopupDialog?.dismiss()
                    }
                }
            }
            false
        }

        unknown_mission_reward.setSafeClickListener {
            onMissionClick(missionModel)
        }
    }

    // Defaults to a no-op, so clicks made before a listener is set do nothing.
    var onMissionClick: (MissionTaskModel) -> Unit = {}
}
