/*
 * Shows a countdown to a deadline and becomes an enabled "open" button once the deadline passes.
 * setExpireTime turns a delay into an absolute time and makes the view visible.
 * showCurrentStateByExpire then either switches to the open state, or shows the remaining seconds
 * and queues a tick one second ahead. Handling that tick runs the same check again until the
 * deadline is reached. Attaching to a window re-runs the check, and detaching drops the pending
 * tick.
 */
package com.galrovio.common.view.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View

import app.context.formatDurationHms
import app.format.LazyWeakReference
import com.galrovio.common.R

class BoxStateButton(context: Context, attrs: AttributeSet?): ColorfulTextView(context, attrs) {

    private val mCountdownHandler = CountdownHandler(this)

    private var expire: Long = 0

    private val MSG_TICK: Int = 0x0D

    /**
     * Starts counting down to the given number of milliseconds from now.
     */
    fun setExpireTime(expire: Long) {
        this.expire = expire + System.currentTimeMillis()
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
        showCurrentStateByExpire()
    }

    class CountdownHandler(boxButton: BoxStateButton) : Handler() {

        /**
         * The handler reaches the button through LazyWeakReference; when that yields null, the
         * tick does nothing.
         */
        private val boxStateButtonHolder: BoxStateButton? by LazyWeakReference<BoxStateButton> { boxButton }

        override fun handleMessage(msg: Message) {
            boxStateButtonHolder?.also { it.showCurrentStateByExpire() }
        }
    }

    init {
        emptyState()
    }

    private fun emptyState() {
        disposeMessage()
        // Setting expire to now means the next check, such as the one on attach, picks the open
        // state.
        expire = System.currentTimeMillis()
        isEnabled = false
        visibility = View.INVISIBLE
    }

    private fun openState() {
        isEnabled = true
        setText(R.string.open)
        // Removing the queued tick stops the once-a-second refresh after the deadline.
        disposeMessage()
    }

    private fun waitState(currentTimeMillis: Long) {
        isEnabled = false
        // Remaining milliseconds are cut down to whole seconds; for example, 3,725,400 ms left
        // gives 3725.
        text = ((expire - currentTimeMillis)/1000).formatDurationHms()
        startTick()
    }

    private fun showCurrentStateByExpire() {
        val currentTimeMillis = System.currentTimeMillis()
        if (expire <= currentTimeMillis) {
            openState()
        } else {
            waitState(currentTimeMillis)
        }
    }

    private fun startTick() {
        mCountdownHandler.sendEmptyMessageDelayed(MSG_TICK, 1000)
    }

    private fun disposeMessage() {
        if (mCountdownHandler.hasMessages(MSG_TICK)) {
            mCountdownHandler.removeMessages(MSG_TICK)
        }
    }

    /**
     * Called when the view is attached to a window.
     * see [View.dispatchAttachedToWindow]
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        showCurrentStateByExpire()
    }

    /**
     * This is called when the view is detached from a window.  At this point it
     * no longer has a surface for drawing.
     * see [View.onDetachedFromWindow]
     */
    override fun onDetachedFromWindow() {
        disposeMessage()
        super.onDetachedFromWindow()
    }

}
