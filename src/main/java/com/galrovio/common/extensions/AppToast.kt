/*
 * Shows short custom toasts with an optional icon and a message, placed 100 dp above the bottom of
 * the screen. The three show*Toast helpers accept either a string resource id or text and choose
 * the success icon, the fail icon or no icon. They then hand off to showToast, which builds and
 * shows the toast inside the runOnUiThread block.
 */
package com.galrovio.common.extensions

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import app.context.dipToPx
import app.context.runOnUiThread
import app.format.ApplicationHolder

import com.galrovio.common.R

object AppToast {
    /**
     * Returns the object itself, giving callers an instance-style accessor.
     */
    val instance: AppToast get() = this

    fun showToast(iconId: Int, msg: CharSequence) {
        val application = ApplicationHolder.INSTANCE.application
        application.runOnUiThread {
            val toast = Toast(application)
            val toastView = LayoutInflater.from(application)
                .inflate(R.layout.common_toast_layout, null)
            val icon: ImageView = toastView.findViewById(R.id.toast_icon)
            val message: TextView = toastView.findViewById(R.id.toast_msg)
            toast.duration = Toast.LENGTH_SHORT
            toast.setGravity(Gravity.BOTTOM, 0, application.dipToPx(100))
            toast.view = toastView
            // An id of zero or below hides the icon; showNeutralToast passes 0 for that reason.
            icon.setVisible(iconId > 0)
            if (iconId > 0) {
                icon.setImageResource(iconId)
            }
            message.text = msg
            toast.show()
        }
    }

    fun showSuccessToast(msg: Any) {
        // An Int is read as a string resource id; a value of any other type shows nothing.
        if (msg is Int) {
            showToast(R.drawable.toast_ic_success, ApplicationHolder.INSTANCE.application.resources.getString(msg))
        } else if (msg is CharSequence) {
            showToast(R.drawable.toast_ic_success, msg)
        }
    }

    fun showNeutralToast(msg: Any) {
        if (msg is Int) {
            showToast(0, ApplicationHolder.INSTANCE.application.resources.getString(msg))
        } else if (msg is CharSequence) {
            showToast(0, msg)
        }
    }

    fun showFailToast(msg: Any) {
        if (msg is Int) {
            showToast(R.drawable.toast_ic_fail, ApplicationHolder.INSTANCE.application.resources.getString(msg))
        } else if (msg is CharSequence) {
            showToast(R.drawable.toast_ic_fail, msg)
        }
    }

}
