/*
 * Shows a prompt screen with two buttons: one closes the screen, and the other closes it and then
 * opens the "/user/wxnotify" route.
 */
package com.galrovio.rastar.ui.user

import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.setClickListener
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.ui.base.BaseActivity

import app.context.StatusBarUtils

@Route(path = "/user/go/wxnotify")
class OpenWechatNotifyActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.fragment_wxaccount_status

    override fun initViews() {
        StatusBarUtils.setLightStatusBar(this, true)
        findViewById<ColorfulTextView>(R.id.bind_to_wx)
            .setClickListener {
                // The prompt is finished before navigating, so it is not left on the back stack
                // behind the target screen.
                finish()
                Router.instance.navigate("/user/wxnotify")
            }
        findViewById<ImageView>(R.id.exit_button)
            .setClickListener { finish() }
    }
}
