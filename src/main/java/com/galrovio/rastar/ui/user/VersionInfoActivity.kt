/*
 * Shows the installed version name and lets the user ask the view model for an update check.
 * initData observes upgradeData, and initListener wires the check button to checkUpdate. Each
 * result reveals the new_version view. It then compares the result's versionCode with the
 * installed one: if the result is higher, an upgrade dialog opens; otherwise the view says the app
 * is up to date.
 */
package com.galrovio.rastar.ui.user

import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import app.route.activity.ThemeManager
import app.context.StatusBarUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.onClick
import com.galrovio.common.utils.Slog
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.DialogUtils
import com.galrovio.rastar.viewmodel.VersionUpdateViewModel

@Route(path = "/app/version")
class VersionInfoActivity : BaseActivity() {
    private val viewModel: VersionUpdateViewModel by viewModels()
    private fun obtainViewModel(): VersionUpdateViewModel {
        return viewModel
    }

    override fun getLayoutId() = R.layout.version_activity

    override fun initData() {
        obtainViewModel().upgradeData.observe(this, Observer {
            val newVersion: AppCompatTextView = findViewById(R.id.new_version)
            // The view is revealed on every emission, whichever branch follows.
            newVersion.visibility = View.VISIBLE
            Slog.debug("it.versionCode=${it.versionCode}>>>versionCode=${packageManager.getPackageInfo(packageName, 1).versionCode}")
            // Strictly greater only. A remote code of 12 against an installed 11 opens the dialog,
            // while 11 against 11 shows the latest-version text.
            if (it.versionCode > packageManager.getPackageInfo(
                    packageName,
                    1
                ).versionCode
            ) {
                DialogUtils.showUpgradeDialog(this@VersionInfoActivity, it)
            } else {
                val newVersion: AppCompatTextView = findViewById(R.id.new_version)
                newVersion.text = getString(R.string.latest_version)
            }
        })
    }

    override fun initListener() {
        // Light status bar styling is applied only outside night mode.
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.text = getString(R.string.app_name)
        val currentVersion: AppCompatTextView = findViewById(R.id.current_version)
        // The version name fills the current_version string's format argument.
        currentVersion.text =
            getString(R.string.current_version, packageManager.getPackageInfo(packageName, 1).versionName)
        val checkUpgradeBt = findViewById<ColorfulTextView>(R.id.check_upgrade_bt)
        checkUpgradeBt.onClick {
            obtainViewModel().checkUpdate()
        }
    }
}
