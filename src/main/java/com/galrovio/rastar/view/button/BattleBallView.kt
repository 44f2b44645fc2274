/*
 * An image view shows an animated ball in one of three states, each a GIF loaded through Glide
 * into a GifTarget that plays it once. Events arrive on the main thread only while the view is
 * attached, and they change the state only when the view lies within the screen height. A tap
 * resets the ball to IDLE and opens the battle route. Asking for the current state again replays
 * its GIF instead of reloading it.
 */
package com.galrovio.rastar.view.button

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.galrovio.common.router.Router
import com.galrovio.rastar.data.event.BattleBallStateEvent
import com.galrovio.rastar.data.event.MissionMessageEvent
import com.galrovio.rastar.data.push.MissionMessage
import com.galrovio.common.extensions.onClick
import com.galrovio.rastar.ui.popup.BattleBallPopupWindow
import com.galrovio.rastar.view.glide.GifTarget
import com.galrovio.rastar.R
import com.galrovio.rastar.data.event.Event as BaseEvent
import app.event.EventPoster as EventBusRegistry
import lib.core.common.event.EventListener
import app.context.screenSize
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BattleBallView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatImageView(context, attrs), EventListener<BaseEvent> {

    private var popupDialog: BattleBallPopupWindow? = null
    private var currentState = BallState.IDLE

    init {
        // The tap closes any open popup before it resets the state and navigates.
        onClick {
            popupDialog?.dismiss()
            changeOutlookByState()
        }
        // Returning false leaves the touch unconsumed, so the click listener still fires; a down
        // event only closes the tips popup.
        setOnTouchListener { _, event ->
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> dismissTips()
            }
            return@setOnTouchListener false
        }
        // The IDLE GIF is loaded directly because setState returns early while the view is not yet
        // attached, and currentState already defaults to IDLE.
        loadCurrentState(R.drawable.battle_ball_idle)
    }

    /**
     * This restarts the GIF the view already shows, for when setState is asked for the state it
     * already has.
     */
    private fun animCurrentState() {
        (drawable as GifDrawable?)?.start()
    }

    private fun changeOutlookByState() {
        setState(BallState.IDLE)
        Router.navigate("/mission/battle")
    }

    /**
     * The view counts as visible only if it is VISIBLE, its top is below window y 0, its bottom is
     * above the screen height, and isShown holds. For example, a top of 1700 and a height of 120
     * on an 1800 screen gives 1820, so the result is false.
     */
    private fun isVisibleOnScreen(): Boolean {
        if (visibility != View.VISIBLE) return false
        val location = intArrayOf(0, 0)
        getLocationInWindow(location)
        val screenSize = context.screenSize
        return location[1] > 0
            && screenSize.y > location[1] + height
            && isShown
    }

    private fun loadCurrentState(@DrawableRes res: Int) {
        Glide.with(this)
            .asGif()
            .load(res)
            .into(GifTarget(this))
    }

    private fun onStateChanged() {
        when (currentState) {
            BallState.IDLE -> loadCurrentState(R.drawable.battle_ball_idle)
            BallState.MIDDLE -> loadCurrentState(R.drawable.battle_ball_middle)
            BallState.FULL -> loadCurrentState(R.drawable.battle_ball_full)
        }
    }

    fun dismissTips() {
        popupDialog?.dismiss()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration follows attach and detach, so events are handled only while the view is in
        // a window.
        EventBusRegistry.register(this)
    }

    override fun onDetachedFromWindow() {
        // The popup is closed before unregistering so it does not outlive the view.
        popupDialog?.dismiss()
        EventBusRegistry.unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * MAIN thread mode keeps these handlers on the UI thread, which they need because they change
     * the view's drawable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: BaseEvent) {
        if (event is MissionMessageEvent) {
            if (isVisibleOnScreen()) {
                setState(BallState.IDLE)
                showBallTips(event.message)
            }
        } else if (event is BattleBallStateEvent) {
            // A state of -1 closes the popup even when the view is off screen. A state of 2
            // selects MIDDLE, and any other value selects FULL, so 3 gives FULL.
            if (event.state == -1) {
                popupDialog?.run { dismiss() }
            } else if (isVisibleOnScreen()) {
                val state: BallState = if (event.state == 2) BallState.MIDDLE else BallState.FULL
                setState(state)
            }
        }
    }

    fun setState(state: BallState) {
        // Calls made while detached are dropped and currentState does not change.
        if (!isAttachedToWindow()) return
        if (currentState != state) {
            currentState = state
            onStateChanged()
        } else {
            animCurrentState()
        }
    }

    private fun showBallTips(message: MissionMessage) {
    }

    enum class BallState {
        IDLE,
        MIDDLE,
        FULL
    }
}
