/*
 * Shows a settings screen with three rows. Two rows open the user agreement and the privacy policy
 * as web pages through the "/web/detail" route, and the third asks for confirmation before wiping
 * the app's data. Each page link comes from GlobalDataSource.agreementData when it holds a value,
 * and a fixed fallback link is used otherwise. Both link rows check connectivity first and show a
 * toast instead of navigating when the device is offline.
 */
package com.galrovio.rastar.ui.user

import android.app.ActivityManager
import android.content.Context
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.context.isNetworkConnected
import app.context.StatusBarUtils
import app.route.activity.ThemeManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.DialogUtils

@Route(path = "/privacy/agreement/settings")
class PrivacyAgreementSettingActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_privacy_aggrement

    override fun initViews() {

        // Dark status bar icons are requested only when the theme is not in night mode.
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        findViewById<TextView>(R.id.toolbar_title).setText(getString(R.string.privacy_agreement_setting))

        findViewById<ConstraintLayout>(R.id.user_agreement).setOnClick {
            // An offline tap ends here after the toast, so no web page is pushed without a
            // connection.
            if (!isNetworkConnected()) {
                AppToast.showNeutralToast(R.string.check_network_toast)
                return@setOnClick
            }

            Router.navigate("/web/detail") {
                // When agreement data is loaded, its userAgreement link becomes the "url" extra of
                // the web route; otherwise the fixed user agreement viewer link is sent.
                if (GlobalDataSource.agreementData.value != null) {
                    withString("url", GlobalDataSource.agreementData.value!!.userAgreement)
                } else {
                    withString(
                        "url",
                        "https://docs.example/description/agreement/web/viewer.html?file=https://docs.example/description/agreement/user_agreement.pdf"
                    )
                }
            }
        }
        findViewById<ConstraintLayout>(R.id.privacy_policy).setOnClick {
            if (!isNetworkConnected()) {
                AppToast.showNeutralToast(R.string.check_network_toast)
                return@setOnClick
            }

            Router.navigate("/web/detail") {
                // This row follows the same rule, but reads privacyAgreement and falls back to the
                // privacy policy viewer link.
                if (GlobalDataSource.agreementData.value != null) {
                    withString("url", GlobalDataSource.agreementData.value!!.privacyAgreement)
                } else {
                    withString(
                        "url",
                        "https://docs.example/description/agreement/web/viewer.html?file=https://docs.example/description/agreement/privacy_policy.pdf"
                    )
                }
            }
        }
        findViewById<ConstraintLayout>(R.id.withdrawal_agreement).setOnClick {
            // On confirm, ActivityManager.clearApplicationUserData erases all of the app's local
            // data and stops the app process; the cancel callback does nothing.
            DialogUtils.showAppAlertDialog(
                this,
                getString(R.string.exiting_game_tips_title),
                getString(R.string.exiting_game_tips_content),
                getString(R.string.exiting_game_confirm), getString(R.string.cancel),
                true,
                {
                    (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
                },
                {}
            )
        }
    }
}
