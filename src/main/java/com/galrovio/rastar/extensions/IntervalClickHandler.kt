/*
 * Repeats clicks on a view that is held down: each check runs 300 ms after the last, performs a
 * click and schedules the next one only while the view is still pressed.
 */
package com.galrovio.rastar.extensions

import android.os.Handler
import android.os.Message
import android.view.View
import app.format.LazyWeakReference

class IntervalClickHandler(anchor: View) : Handler() {
    companion object {
        private const val DELAY = 300L
    }

    val target: View? by LazyWeakReference {
        anchor
    }

    fun scheduleClickCheck() {
        // Checking hasMessages keeps at most one check pending, so repeated calls do not speed up
        // the repeat.
        if (!hasMessages(0x42)) {
            sendEmptyMessageDelayed(0x42, DELAY)
        }
    }

    override fun handleMessage(msg: Message) {
        if (msg.what == 0x42) {
            val view = target
            // Keep clicking repeatedly while the anchor stays pressed.
            if (view?.isPressed == true) {
                target?.performClick()
                scheduleClickCheck()
            }
        }
    }
}
