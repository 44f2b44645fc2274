/*
 * Profile screen that shows the signed-in user's fields from GlobalDataSource.userInfo, along with
 * the app's version name. It offers an edit link and a logout that asks for confirmation first.
 * The fields are redrawn on every non-null emission of the observed user info. Open and close use
 * slide transitions, set around super.onCreate and super.onBackPressed.
 */
package com.galrovio.rastar.ui.user

import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.common.extensions.setOnSafeClickListener
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.AlertDialog
import com.galrovio.common.view.widget.ColorfulTextView
import app.context.StatusBarUtils

@Route(path = "/user/mine")
class MineActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_mine

    override fun initViews() {
        findViewById<TextView>(R.id.toolbar_title).setText(R.string.str_mine)
        StatusBarUtils.setLightStatusBar(this, true)

        // The version name is read from PackageManager for this app's own package.
        val versionName = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).versionName
        findViewById<TextView>(R.id.version).text = getString(R.string.str_current_version_2, versionName)
        findViewById<TextView>(R.id.edit).setOnSafeClickListener {
            Router.navigate("/user/edit")
        }
        findViewById<ColorfulTextView>(R.id.logout).setOnSafeClickListener {
            showLogoutConfirmDialog()
        }
    }

    override fun initData() {
        GlobalDataSource.userInfo.observe(this, Observer {
            // A null emission is skipped, so the fields keep whatever they showed last.
            it ?: return@Observer
            showUserInfo(it)
        })
    }

    private fun showUserInfo(userInfo: UserInfo) {
        findViewById<TextView>(R.id.nicknameTv).text = userInfo.nickname
        findViewById<TextView>(R.id.signTv).text = userInfo.signature
        findViewById<TextView>(R.id.genderTv).text =
            resources.getStringArray(R.array.sex_list)[userInfo.gender]
        findViewById<TextView>(R.id.nationTv).text = userInfo.address
        findViewById<TextView>(R.id.birthdayTv).text = userInfo.birthday
        findViewById<TextView>(R.id.accountTv).text = userInfo.id.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The slide-in animation is applied as the activity opens.
        overridePendingTransition(R.anim.push_left_in, R.anim.not_move)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super.onBackPressed so the slide-out applies to the finishing activity.
        overridePendingTransition(R.anim.not_move, R.anim.push_left_out)
    }

    private fun showLogoutConfirmDialog() {
        AlertDialog(this).apply {
            setContentRes(R.string.str_logout_confirm)
            setOkListener {
                logout()
            }
        }.show()
    }

    private fun logout() {
        // The screen closes only when AccountManager invokes this callback, not as soon as logout
        // is requested.
        AccountManager.logout {
            finish()
        }
    }
}
