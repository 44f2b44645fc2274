/*
 * Base activity that enforces login before setup, routes bus events to online-state and mission
 * handlers, and keeps the shared PopSnackBar anchored to the resumed activity. onCreate either
 * redirects to login and skips initialisation, or calls initViews and then bindData after the
 * parent's setup. Subclasses opt out of the login check or mission popups by overriding the two
 * flags.
 */
package com.galrovio.rastar.ui.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import com.galrovio.common.basic.BasicActivity
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.push.Mission
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.popup.PopSnackBar
import com.galrovio.repository.viewmodel.BaseViewModel
import app.event.MessageEvent
import app.context.fromHtml
import app.route.activity.ThemeManager

abstract class BaseActivity : BasicActivity() {
    open fun isMissionPopupSuppressed() = false
    open fun isLoginRequired() = true

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    /** Runs after initView, initListener and initData (views, then observers). */
    open fun initViews() {
    }

    open fun bindData() {
    }

    /**
     * Events are dropped unless the activity is at least RESUMED. what 2 carries a Boolean online
     * flag and 65 carries a Mission; 3 and every other value do nothing. A body of any other type
     * makes the cast throw.
     */
    override fun handleEvent(event: MessageEvent) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            when (event.what) {
                2 -> updateOnlineState(event.body as Boolean)
                3 -> {
                }
                65 -> showMissionPopup(event.body as Mission)
            }
        }
    }

    open fun updateOnlineState(online: Boolean) {
        if (!online) {
            AppToast.showNeutralToast(R.string.no_service)
        }
        GlobalDataSource.setOnlineState(online) //设置在线状态的数据源
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // 如果未登录则跳转到登录界面
        if (isLoginRequired() && !AccountManager.hasToken()) {
            // Marks the activity so the initViews and bindData calls below are skipped on a screen
            // that is already finishing.
            setSkipInit(true)
            Router.navigate("/account/login")
            finish()
        }
        // Runs on both paths, including when the activity is about to finish for the login
        // redirect.
        ThemeManager.applyToActivity(this)
        super.onCreate(savedInstanceState)
        if (!skipInit) {
            initViews()
            bindData()
        }
    }

    override fun onDestroy() {
        // Drops PopSnackBar's anchor for this activity. This pairs with the setViewAnchor call in
        // onResume.
        PopSnackBar.getInstance().clearAnchorForContext(this)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        val singleton: PopSnackBar = PopSnackBar.getInstance()
        singleton.requestShowCurrent()
    }

    override fun onResume() {
        super.onResume()
        // Each resumed activity becomes the anchor, replacing the previous one.
        val singleton: PopSnackBar = PopSnackBar.getInstance()
        val activityRoot: View = window.decorView.findViewById(android.R.id.content)
        singleton.setViewAnchor(activityRoot)
    }

    /**
     * Drives setLoading from the view model's loading state, scoped to this activity's lifecycle.
     */
    fun registerLoadingObserver(viewModel: BaseViewModel) {
        viewModel.observeLoading(this) {
            setLoading(it)
        }
    }

    fun showMissionPopup(mission: Mission) {
        if (isMissionPopupSuppressed()) return
        // A mission where progress equals total is queued as type 3 with a plain finish message.
        // Otherwise it is queued as type 2 with HTML progress text. Example: 3 of 5 gives the
        // progress message, and 5 of 5 gives the finish message.
        if (mission.progress == mission.total) {
            val singleton: PopSnackBar = PopSnackBar.getInstance()
            singleton.enqueueSnackbar(
                this,
                3,
                getString(R.string.ts_mission_finish, mission.title),
                mission.coin
            )
            singleton.scheduleCheck()
        } else {
            val singleton: PopSnackBar = PopSnackBar.getInstance()
            val progressText: String =
                getString(R.string.ts_mission_progress, mission.title, mission.progress, mission.total)
            singleton.enqueueSnackbar(
                this,
                2,
                progressText.fromHtml(),
                mission.coin
            )
            singleton.scheduleCheck()
        }
    }
}
