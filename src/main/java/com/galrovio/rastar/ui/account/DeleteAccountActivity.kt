/*
 * Shows the account deletion screen. Its button does not delete anything here: after a
 * connectivity check it routes to the web detail page showing the deletion notice, where the
 * process continues.
 */
package com.galrovio.rastar.ui.account

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.onClick
import com.galrovio.common.router.Router
import com.galrovio.common.utils.NetworkHelper
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.ui.base.BaseActivity
import app.context.StatusBarUtils
import app.route.activity.ThemeManager

@Route(path = "/account/delete")
class DeleteAccountActivity : BaseActivity() {

    override fun initViews() {
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.delete_account)
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }

        val deleteBtn = findViewById<ColorfulTextView>(R.id.delete_btn)
        deleteBtn.onClick {
            // When offline, a neutral toast is shown and the click stops, so no navigation
            // happens.
            if (!NetworkHelper.isNetworkConnected()) {
                AppToast.showNeutralToast(R.string.network_disconnected)
                return@onClick
            }
            // The notice address goes to the web detail route as the "url" string extra.
            Router.navigate("/web/detail") {
                withString("url", "https://member.example/account_destroy/notice")
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_account_destroy
}
