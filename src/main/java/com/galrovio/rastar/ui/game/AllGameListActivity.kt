/*
 * Hosts one game list fragment under a pull-to-refresh layout. gameTypeId, injected by the router,
 * picks GameOfAllFragment for 0 and a per-type fragment for any other value. Pull gestures and
 * event 35 both go through refreshFragment, which reloads only a resumed fragment.
 * finishRefreshing lets the hosted fragment close the spinner once its data arrives. Event 61
 * passes its Int body to GameManager2.installGame.
 */
package com.galrovio.rastar.ui.game

import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.R
import com.galrovio.rastar.service.GameManager2
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.base.BaseFragment
import app.context.StatusBarUtils
import app.event.MessageEvent
import app.route.activity.ThemeManager.isNightMode
import kotlinx.android.synthetic.main.activity_all_game_list.*

@Route(path = "/bbs/all/game")
class AllGameListActivity : BaseActivity() {

    private val statusBarEnabled: Boolean = false

    @JvmField
    @Autowired
    var gameTypeId: Int = 0

    private lateinit var fragment: BaseFragment

    override fun getLayoutId(): Int {
        return R.layout.activity_all_game_list
    }

    override fun initListener() {
        if (!isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }

        refresh_view.setOnRefreshListener {
            // Caps the spinner at 10,000 ms in case finishRefreshing is never called.
            it.finishRefresh(10 * 1000)
            refreshFragment()
        }
        // The title is set here only for the all-games case; other types can set it later through
        // setToolbarTitle.
        fragment = if (gameTypeId == 0) {
            toolbar_title.text = getString(R.string.all_game)
            GameOfAllFragment()
        } else {
            GameOfTypeFragment.newInstance(gameTypeId)
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.container, fragment, "fragment_all_game")
            .show(fragment)
            .commit()
    }

    fun finishRefreshing() {
        refresh_view.finishRefresh()
    }

    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        when (event.what) {
            35 -> {
                refreshFragment()
            }
            61 -> {
                GameManager2.installGame(event.body as Int)
            }
        }
    }

    private fun refreshFragment() {
        // A reload requested before the fragment reaches RESUMED is skipped and only logged, so
        // nothing is queued for later.
        if (this::fragment.isInitialized && fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            fragment.reloadData()
        } else {
            Slog.info("targetFragment $fragment Incorrect status ${fragment.lifecycle.currentState}")
        }
    }

    fun setToolbarTitle(title: String) {
        toolbar_title.text = title
    }

    // Returns the constant false held in statusBarEnabled.
    override fun isLoginRequired(): Boolean = statusBarEnabled

}
