/*
 * Repeats clicks while a view is held down. Each delayed message clicks the target and, as long as
 * the view stays pressed, schedules the next one 300 ms later. Releasing the view, or the target
 * becoming null, ends the chain. scheduleNextCheck never queues a second pending message.
 */
package com.galrovio.common.extensions

import android.os.Handler
import android.os.Message
import android.view.View

import app.format.LazyWeakReference

/**
 * 点击间隔执行，利用Handler规定间隔时间以此执行点击事件
 */
internal class IntervalClickHandler(anchor: View) : Handler() {

    val target: View? by LazyWeakReference { anchor }

    fun scheduleNextCheck() {
        if (!hasMessages(MSG_INTERVAL_CLICK)) {
            sendEmptyMessageDelayed(MSG_INTERVAL_CLICK, INTERVAL_REDUCE)
        }
    }

    override fun handleMessage(msg: Message) {
        if (msg.what == MSG_INTERVAL_CLICK) {
            if (target?.isPressed == true) {
                target?.performClick()
                scheduleNextCheck()
            }
        }
    }

    private companion object {

        private const val MSG_INTERVAL_CLICK = 0x42
        private const val INTERVAL_REDUCE = 300L

    }

}
