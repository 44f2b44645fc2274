/*
 * Counts down to an expiry time and then enables itself as an "open" button. setExpireTime turns a
 * relative duration into an absolute deadline and shows the view, and showCurrentStateByExpire
 * then picks the waiting or open state. While waiting, a Handler message re-runs that check about
 * once a second until the deadline passes. Pending ticks are removed on detach, and the check runs
 * again on attach.
 */
package com.galrovio.rastar.view.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import com.galrovio.rastar.R
import lib.core.delegate.holder.ValueHolder
import lib.core.text.format.formatCountdown

class BoxStateButton(
        context: Context,
        attrs: AttributeSet?
) : ColorfulTextView(context, attrs) {

    /**
     * The absolute deadline in epoch milliseconds. Set to now, it makes the next check take the
     * open branch.
     */
    private var expire = 0L

    private val mCountdownHandler = CountdownHandler(this)

    private val MSG_TICK = 13

    init {
        emptyState()
    }

    private fun disposeMessage() {
        if (mCountdownHandler.hasMessages(MSG_TICK)) {
            mCountdownHandler.removeMessages(MSG_TICK)
        }
    }

    /**
     * The initial state is hidden and disabled until setExpireTime is called.
     */
    private fun emptyState() {
        disposeMessage()
        expire = System.currentTimeMillis()
        isEnabled = false
        visibility = View.INVISIBLE
    }

    private fun openState() {
        isEnabled = true
        setText(R.string.box_state_open)

        disposeMessage()
    }

    private fun showCurrentStateByExpire() {
        val now = System.currentTimeMillis()

        if (expire <= now) {
            openState()
        } else {
            waitState(now)
        }
    }

    /**
     * Each tick calls showCurrentStateByExpire, which calls waitState again and schedules the next
     * tick. The chain stops once openState runs.
     */
    private fun startTick() = mCountdownHandler.sendEmptyMessageDelayed(MSG_TICK, 1000L)

    private fun waitState(now: Long) {
        isEnabled = false
        // The remaining time is truncated to whole seconds: 2500 ms left gives formatCountdown(2).
        val text = formatCountdown((expire - now) / 1000)
        setText(text)

        startTick()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        showCurrentStateByExpire()
    }

    override fun onDetachedFromWindow() {
        disposeMessage()
        super.onDetachedFromWindow()
    }

    fun setExpireTime(expire: Long) {
        // The argument is a duration in milliseconds from now, not a timestamp.
        this.expire = System.currentTimeMillis() + expire
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }

        showCurrentStateByExpire()
    }

    class CountdownHandler(boxStateButton: BoxStateButton)
        :Handler(){

        private val boxStateButtonHolder: BoxStateButton? by ValueHolder { boxStateButton }

        override fun handleMessage(msg: Message){
            boxStateButtonHolder?.run {
                showCurrentStateByExpire()
            }
        }

    }

}
