/*
 * Hosts the notification list: it sets the toolbar title, makes the option button post event 62
 * when tapped, and places a single MessageFragment in the content container.
 */
package com.galrovio.rastar.ui.message

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.onClick
import com.galrovio.rastar.R
import com.galrovio.rastar.ui.base.BaseActivity
import app.context.StatusBarUtils
import app.event.EventPoster
import app.route.activity.ThemeManager

@Route(path = "/message/list")
class MessageActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_message_list

    override fun initListener() {
        if(!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        findViewById<TextView>(R.id.toolbar_title).setText(R.string.default_home_notification)
        findViewById<TextView>(R.id.option).apply {
            isSelected = true
            setText(R.string.general_button_mark_read)
            onClick {
                EventPoster.post(62)
            }
        }
        // The existence check stops a recreated activity, whose fragment manager has already
        // restored the fragment, from stacking a second MessageFragment on top.
        if (supportFragmentManager.findFragmentById(R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content, MessageFragment())
                .commit()
        }
    }

}
