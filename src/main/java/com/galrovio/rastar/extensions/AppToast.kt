/*
 * Shows a short toast near the bottom of the screen, using a custom layout with an optional icon
 * and a message. Each of the three show functions takes either a string resource id or a
 * CharSequence. Each one picks an icon (success, none or fail) and passes it to makeToast, which
 * builds and shows the toast inside app.mainAsync.
 */
package com.galrovio.rastar.extensions

import android.app.Application
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.galrovio.common.extension.shown
import app.device.screen.ScreenUtils
import lib.core.base.ext.mainAsync
import app.format.ApplicationHolder

object AppToast {

    /**
     * An iconId of zero or below hides the icon view, and showShortToast relies on this by passing
     * 0.
     */
    fun makeToast(@DrawableRes iconId: Int, message: CharSequence) {
        val app: Application = ApplicationHolder.INSTANCE.application

        app.mainAsync {
            val toast = Toast(app)
            val layout: View = LayoutInflater.from(app).inflate(com.galrovio.rastar.R.layout.layout_toast, null)
            val iconView: ImageView = layout.findViewById(com.galrovio.rastar.R.id.icon_view)
            val textView: TextView = layout.findViewById(com.galrovio.rastar.R.id.text_view)

            toast.duration = Toast.LENGTH_SHORT
            // Places the toast 100 dp above the bottom edge, converted to pixels with
            // ScreenUtils.dp2px.
            toast.setGravity(Gravity.BOTTOM, 0, ScreenUtils.dp2px(app, 100))
            toast.view = layout

            iconView.shown = iconId > 0
            if (iconId > 0) {
                iconView.setImageResource(iconId)
            }
            textView.text = message
            toast.show()
        }
    }

    /**
     * [msg] may be a string resource id or a [CharSequence].
     */
    fun showToast(msg: Any) {
        // An Int goes through getString, so a value that is not a string resource id throws
        // Resources.NotFoundException. An argument of any other type shows nothing, because the
        // when has no else branch.
        when (msg) {
            is Int -> makeToast(
                com.galrovio.rastar.R.mipmap.icon_msg_success,
                ApplicationHolder.INSTANCE.application.resources.getString(msg)
            )
            is CharSequence -> makeToast(com.galrovio.rastar.R.mipmap.icon_msg_success, msg)
        }
    }

    fun showShortToast(msg: Any) {
        when (msg) {
            is Int -> makeToast(0, ApplicationHolder.INSTANCE.application.resources.getString(msg))
            is CharSequence -> makeToast(0, msg)
        }
    }

    fun showErrorToast(msg: Any) {
        when (msg) {
            is Int -> makeToast(
                com.galrovio.rastar.R.mipmap.icon_msg_fail,
                ApplicationHolder.INSTANCE.application.resources.getString(msg)
            )
            is CharSequence -> makeToast(com.galrovio.rastar.R.mipmap.icon_msg_fail, msg)
        }
    }
}
