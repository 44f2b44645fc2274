/*
 * Runs the mall screen: a collapsing header showing the user's avatar, nickname, level and item
 * count, a banner, and a tabbed pager of GoodsListFragment pages with pull-to-refresh. initViews
 * sizes the header, wires the click handlers and creates bannerItemHolder. That must come before
 * the banner observer in initData fires, because the observer uses it. initData fills the header
 * from GlobalDataSource's cached values, observes later changes, and asks MallViewModel for
 * banners and tabs, whose results build the pager. Scrolling the app bar fades the toolbar in and
 * allows refresh only when the header is fully expanded.
 */
package com.galrovio.rastar.ui.mall

import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.DoubleClickListener
import com.galrovio.common.extensions.setClickAction
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.adapter.BannerItemHolder
import com.galrovio.rastar.adapter.FragmentPageAdapter
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.MallViewModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

import app.event.MessageEvent
import app.context.StatusBarUtils
import app.router.RouteNavigator
import app.route.activity.ThemeManager
import app.tracking.AnalyticsTracker

import kotlinx.android.synthetic.main.mall_activity.*

import kotlin.math.abs

@Route(path = "/mall/activity")
class MallActivity : BaseActivity() {

    /**
     * Scoped to this activity and created on first access, which happens in initData.
     */
    private val viewModel: MallViewModel by lazy {
        ViewModelProvider(this).get(MallViewModel::class.java)
    }

    /**
     * Injected from the route extras. Any value of 0 or below, including the -1 default, means no
     * tab is preselected.
     */
    @Autowired
    @JvmField
    var plateId: Int = -1

    /**
     * Only the exact value "web" triggers an extra user-data load in initData.
     */
    @Autowired
    @JvmField
    var clientType: String? = ""

    /**
     * Reset in each onStart so onStop reports only the time the screen was last visible.
     */
    private var startTime = System.currentTimeMillis()
    /**
     * Holds the pages in the same order as the pager, so plate_pager.currentItem indexes it
     * directly. It stays empty until tabs arrive.
     */
    private val goodsListFragments: MutableList<GoodsListFragment> = mutableListOf()
    private var enabled = false
    /**
     * Nothing in this class changes enabled, so the screen reports that it does not require login.
     */
    override fun isLoginRequired(): Boolean {
        return enabled
    }

    /**
     * Assigned in initViews; any use before that throws.
     */
    private lateinit var bannerItemHolder: BannerItemHolder

    /**
     * Lets the indicator stop before the 10000 ms cap set in the refresh listener.
     */
    fun finishRefresh() {
        refresh_view.finishRefresh()
    }

    /**
     * First resets the header to logged-out defaults, then overwrites it from whatever
     * GlobalDataSource holds now. Values that are absent leave those defaults in place.
     */
    private fun updateUserInfo() {
        user_level.setVisible(false)
        user_nickname.text = getString(R.string.login)
        user_avatar.load(R.drawable.avatar)
        name_avatar.setClickAction(LoginRouteHandler)
        deduction_num_text.setVisible(false)

        val materialUiModels = GlobalDataSource.material.value
        if (materialUiModels != null) {
            deduction_num_text.setVisible(true)
            // Uses the entry with itemId 5. With num 2500, the count shows 2500 and the reduction
            // text gets 2500 / 1000 = 2 through integer division. With no entry, both use 0.
            val gold = materialUiModels.firstOrNull { it.itemId == 5 }
            gold_num_text.text = "${gold?.num ?: 0}"
            deduction_num_text.text = getString(R.string.mall_reduction_str, (gold?.num ?: 0) / 1000)
        }

        val userInfo = GlobalDataSource.userInfo.value
        if (userInfo != null) {
            user_avatar.load(userInfo.avatar, userInfo.memberFrame?.pictureFrame ?: "")
            user_nickname.text = userInfo.nickname
            val level = userInfo.memberLevel?.level
            // If memberLevel is null, level is null, which is not -1, so the label is shown with a
            // null argument.
            user_level.setVisible(level != -1)
            user_level.text = getString(R.string.user_level_format, level)
        }
    }

    override fun onStart() {
        super.onStart()
        startTime = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        // Elapsed time is measured from the most recent onStart; starting at 1000 ms and stopping
        // at 6000 ms reports 5000.
        if (startTime != 0L) AnalyticsTracker.trackExchangeShow(System.currentTimeMillis() - startTime)
    }

    override fun getLayoutId(): Int {
        return R.layout.mall_activity
    }

    override fun initData() {
        updateUserInfo()
        // Repeats the updateUserInfo logic for values that arrive after the screen opens. Null
        // emissions are skipped, so the last shown values stay.
        GlobalDataSource.material.observe(this, Observer { materialUiModels ->
            if (materialUiModels == null) return@Observer
            deduction_num_text.setVisible(true)
            val gold = materialUiModels.firstOrNull { it.itemId == 5 }
            gold_num_text.text = "${gold?.num ?: 0}"
            deduction_num_text.text = getString(R.string.mall_reduction_str, (gold?.num ?: 0) / 1000)
        })

        GlobalDataSource.userInfo.observe(this, Observer { userInfo ->
            if (userInfo == null) return@Observer
            user_avatar.load(userInfo.avatar, userInfo.memberFrame?.pictureFrame ?: "")
            user_nickname.text = userInfo.nickname
            val level = userInfo.memberLevel?.level
            user_level.setVisible(level != -1)
            user_level.text = getString(R.string.user_level_format, level)
        })

        // Hides the banner when the list is empty but still binds it.
        viewModel.banners.observe(this, Observer { info ->
            banner.setVisible(info.bannerInfos.isNotEmpty())
            bannerItemHolder.bindBanner(info, 1)
        })

        viewModel.tabInfos.observe(this, Observer { tab ->
            // Preselect the last tab matching the requested plate, else the first one
            val defaultCurrentItem = if (plateId > 0) {
                // With plateId 7 and tab ids [3, 7, 7], indexOfLast gives 2. If no id matches, the
                // first tab is used.
                val index = tab.tabInfoList.indexOfLast { it.id == plateId }
                if (index >= 0) index else 0
            } else 0
            setupPager(
                tab.tabInfoList.map { it.name },
                tab.tabInfoList.map { GoodsListFragment.newInstance(it.id, it.type) },
                defaultCurrentItem
            )
        })
        viewModel.getBannerData()
        viewModel.getTabInfoData()
        // The isNullOrEmpty test is already covered by the equality with "web".
        if (clientType.isNullOrEmpty().not() && clientType == "web") {
            GlobalDataSource.loadIfLoggedIn()
        }
    }

    override fun initViews() {
        status_bar.layoutParams.height = StatusBarUtils.getStatusBarHeight(this)
        status_bar.requestLayout()
        if (!ThemeManager.isNightMode()) StatusBarUtils.setLightStatusBarTranslucent(this, true)
        // Height is only valid after layout. If the toolbar has not been laid out yet, the same
        // sizing waits for the first layout pass. The header's top margin equals the toolbar
        // height so the header starts below it, and the collapsing minimum height keeps the
        // toolbar showing when collapsed.
        if (toolbar_container.isLaidOut) {
            collapsing_layout.minimumHeight = toolbar_container.height
            header_container.layoutParams =
                (header_container.layoutParams as CollapsingToolbarLayout.LayoutParams).apply { topMargin = toolbar_container.height }
        } else {
            toolbar_container.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed at once so the sizing runs only on the first layout, not on every
                    // later change.
                    toolbar_container.removeOnLayoutChangeListener(this)
                    collapsing_layout.minimumHeight = toolbar_container.height
                    header_container.layoutParams =
                        (header_container.layoutParams as CollapsingToolbarLayout.LayoutParams).apply { topMargin = toolbar_container.height }
                }
            })
        }
        // A double tap on the toolbar scrolls the header back to fully expanded.
        toolbar_container.setOnClickListener(DoubleClickListener {
            appbar.setExpanded(true)
        })

        refresh_view.setOnRefreshListener {
            // Caps the refresh indicator at 10000 ms so it stops even if nothing ends it sooner;
            // finishRefresh can end it earlier.
            refresh_view.finishRefresh(10000)
            GlobalDataSource.loadIfLoggedIn()
            // The emptiness check avoids indexing before tabs have loaded. Only the visible page
            // reloads.
            if (goodsListFragments.isNotEmpty()) goodsListFragments[plate_pager.currentItem].reloadData()
        }
        refresh_view.setDisableContentWhenRefresh(true)

        setHeaderAlpha(0f)
        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Any scroll cancels a running refresh, and refresh is allowed only at offset 0,
                // when the header is fully expanded.
                if (refresh_view.isRefreshing) refresh_view.finishRefresh()
                refresh_view.setEnableRefresh(abs(verticalOffset) == 0)
                // An offset of -150 with a 300 px header height gives alpha 0.5; at offset 0 the
                // toolbar and status bar are invisible.
                val percentage = abs(verticalOffset) / resources.getDimensionPixelSize(R.dimen.mall_header_height).toFloat()
                setHeaderAlpha(percentage)
            }
        })
        help.setClickAction(WebDetailHandler)
        my_exchange.setClickAction(PurchaseHistoryHandler)
        gold_num.setClickAction(AssetsHandler)
        slidingTabs.setupWithViewPager(plate_pager)
        bannerItemHolder = BannerItemHolder(banner)
    }

    private fun setHeaderAlpha(alpha: Float) {
        toolbar.alpha = alpha
        status_bar.alpha = alpha
    }

    private fun setupPager(tabs: List<String>, fragments: List<GoodsListFragment>, defaultCurrentItem: Int) {
        goodsListFragments.clear()
        goodsListFragments.addAll(fragments)
        // Tab titles and fragments are passed in matching order, so title i labels fragment i.
        plate_pager.adapter = FragmentPageAdapter(tabs.toTypedArray(), supportFragmentManager, goodsListFragments, true)
        plate_pager.currentItem = defaultCurrentItem
    }

    override fun handleEvent(event: MessageEvent) {
        // Only events whose what is 35 refresh the header; all others are ignored.
        if (event.getWhat() == 35) updateUserInfo()
    }

    /**
     * Function objects passed to setClickAction. The Params objects fill the route Postcard for
     * the matching Handler.
     */
    object LoginRouteHandler: (View) -> Unit {
        override fun invoke(view: View) {
            // Opens login only when AccountManager has no token; logged-in taps do nothing.
            if (AccountManager.hasToken().not()) Router.instance.navigate("/account/login")
        }

    }

    object WebDetailParams: (Postcard) -> Unit {
        override fun invoke(postcard: Postcard) {
            postcard.withString("url", "https://mall.example/exchange/store/#/rule")
        }
    }

    object WebDetailHandler: (View) -> Unit {
        override fun invoke(view: View) {
            // The trailing lambda runs with the Postcard as receiver, so WebDetailParams adds the
            // rule-page url extra.
            Router.instance.navigate("/web/detail") { WebDetailParams(this) }
        }

    }

    object PurchaseHistoryHandler: (View) -> Unit {
        override fun invoke(view: View) {
            // Opens the history page with no extras, then records the click.
            RouteNavigator.instance.openPage("/purchase/history/activity", emptyMap())
            AnalyticsTracker.trackExchangeRecordClick()
        }

    }

    object AssetsParams: (Postcard) -> Unit {
        override fun invoke(postcard: Postcard) {
            postcard.withInt("assets_type", 5)
        }
    }

    object AssetsHandler: (View) -> Unit {
        override fun invoke(view: View) {
            // AssetsParams adds assets_type 5 to the route before the click is tracked.
            Router.instance.navigate("/user/assets") { AssetsParams(this) }
            AnalyticsTracker.trackExchangeMaterialClick()
        }

    }
}
