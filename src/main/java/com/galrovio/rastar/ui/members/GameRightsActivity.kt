/*
 * Hosts four GameRightsFragment pages, indexes 0 to 3, in a ViewPager whose tab titles come from
 * members_level_str. It opens on the routed level, or on the user's own member level when none is
 * given. It also marks that level's tab with an icon. Pull-to-refresh reloads only the visible
 * page, and the pages call finishRefreshing to stop the spinner.
 */
package com.galrovio.rastar.ui.members

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.clampInt
import com.galrovio.common.extensions.setDrawable
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.FragmentPageAdapter
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.base.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.context.StatusBarUtils
import app.route.activity.ThemeManager

@Route(path = "/members/game/rights")
class GameRightsActivity : BaseActivity() {

  /**
   * The current user's level from global user info, or 0 when no user info is loaded.
   */
  private var memberLevel = 0
  private val fragments: ArrayList<BaseFragment> = ArrayList()

  /**
   * Routed starting tab; -1 means "use memberLevel".
   */
  @Autowired
  @JvmField
  var level = -1


  private fun refreshCurrentFragment() {
    if (fragments.size > 0) {
      // Clamps the pager index into 0..size-1, so with four pages an index of 5 resolves to page
      // 3.
      fragments[
        findViewById<ViewPager>(R.id.view_pager)
          .currentItem.clampInt(0, fragments.size - 1)
      ].let {
        // Only a resumed page reloads; otherwise the attempt is just logged, and the spinner stops
        // on its 10-second fallback.
        if (it.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
          it.reloadData()
        } else {
          Slog.info("targetFragment $it Incorrect status ${it.lifecycle.currentState}")
        }
      }
    }
  }

  /**
   * Public so the pages can stop the pull-to-refresh spinner when their reload finishes.
   */
  fun finishRefreshing() {
    findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh()
  }

  override fun initViews() {
    if (!ThemeManager.isNightMode()) {
      StatusBarUtils.setLightStatusBar(this, true)
    }
    memberLevel = GlobalDataSource.userInfo.value?.memberLevel?.level ?: 0
    findViewById<TextView>(R.id.toolbar_title).setText(R.string.game_rights)
    findViewById<View>(R.id.toolbar_divide).setVisible(false)
    findViewById<TextView>(R.id.game_rights_help).setOnClick {
      Router.navigate("/user/feedback")
    }
    // Prevents duplicate pages if initViews runs again on the same instance.
    if (fragments.isEmpty()) {
      fragments.add(GameRightsFragment.newInstance(0))
      fragments.add(GameRightsFragment.newInstance(1))
      fragments.add(GameRightsFragment.newInstance(2))
      fragments.add(GameRightsFragment.newInstance(3))
    }
    findViewById<SmartRefreshLayout>(R.id.refresh_view).setOnRefreshListener {
      findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh(10000)
      refreshCurrentFragment()
    }
    findViewById<ViewPager>(R.id.view_pager).adapter =
      FragmentPageAdapter(
        resources.getStringArray(R.array.members_level_str),
        supportFragmentManager,
        fragments,
        true
      )
    findViewById<TabLayout>(R.id.slidingTabs)
      .setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
    // Has to run after the adapter is set, so the page index is valid.
    findViewById<ViewPager>(R.id.view_pager).currentItem =
        if (level == -1) memberLevel else level
    if (memberLevel >= 0) {
      val tabs = findViewById<TabLayout>(R.id.slidingTabs)
      // The TabLayout's first child is the tab strip, and each of its children is a tab layout
      // whose child 1 is cast to TextView. The icon goes on the tab at memberLevel, not on the
      // selected one.
      val childAt = tabs.getChildAt(0)
      if (childAt != null) {
        (((childAt as LinearLayout)
          .getChildAt(memberLevel)) as LinearLayout)
          .getChildAt(1).run {
            this as TextView
          }.apply {
            compoundDrawablePadding = this@GameRightsActivity.resources.getDimensionPixelSize(R.dimen.dp_7)
            setDrawable(getLevelIcon(memberLevel), Gravity.END)
          }
      }
    }
  }
  /**
   * Levels 1 to 3 have their own icons, and any other value, 0 included, gets ic_right_icon_0.
   */
  private fun getLevelIcon(level: Int): Int {
    return when (level) {
      1 -> R.drawable.ic_right_icon_1
      2 -> R.drawable.ic_right_icon_2
      3 -> R.drawable.ic_right_icon_3
      else -> {
        R.drawable.ic_right_icon_0
      }
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_game_rights
  }

}
