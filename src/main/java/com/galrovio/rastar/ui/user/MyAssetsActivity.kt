/*
 * Shows the user's material and assets balances above a paged history list whose record type can
 * be switched between 5 and 4. The balances come from the shared GlobalDataSource.material stream.
 * The list is fed by MyAssetsViewModel, which reloads whenever the type changes or a retry is
 * tapped. A collapsing app bar drives the header: its scroll offset fades the toolbar and status
 * bar in and switches the back icon, title and help icon between a white look and a tinted look.
 */
package com.galrovio.rastar.ui.user

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.setClickListener
import com.galrovio.common.router.Router
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.common.view.widget.ColorfulLinerLayout
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.MaterialObtainHistoryAdapter
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.popup.SortPopupWindow
import com.galrovio.rastar.viewmodel.MyAssetsViewModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

import app.context.StatusBarUtils
import app.context.getColorByAttrId
import app.popup.PopupUtils
import app.route.activity.ThemeManager
import app.tracking.AnalyticsTracker

import kotlin.math.abs

@Route(path = "/user/assets")
class MyAssetsActivity : BaseActivity() {
    /**
     * Record type for the history list, filled from the route extra "assets_type" when the router
     * injects it and otherwise 5. A value of 5 labels the selector with the mission coin string;
     * any other value labels it with the box string.
     */
    @JvmField
    @Autowired(name = "assets_type")
    var assetsType = 5

    private val viewModel: MyAssetsViewModel by viewModels()
    private val historyAdapter = MaterialObtainHistoryAdapter()
    /**
     * Created in initViews; the type selector's click handler depends on it, so it must exist
     * before that view can be tapped.
     */
    private lateinit var assetsTypeWindow: PopupWindow
    override fun getLayoutId() = R.layout.activity_my_assets

    override fun bindData() {
        GlobalDataSource.material
            .observe(this, {
                // A null emission leaves the current counts on screen. A non-null list without
                // item 4 or 5 shows "0" for that count.
                if (it != null) {
                    // Item 4 is shown as material count, item 5 as assets count
                    findViewById<TextView>(R.id.material_num).text =
                        it.firstOrNull { item -> item.itemId == 4 }?.num?.toString()
                            ?: "0"
                    findViewById<TextView>(R.id.assets_num).text =
                        it.firstOrNull { item -> item.itemId == 5 }?.num?.toString()
                            ?: "0"
                }
            })
        viewModel.assets.observe(this) { historyAdapter.submitList(it) }
        viewModel.assets.listStateObserve(this) { historyAdapter.setFooterState(it) }
        // Initial load for the type from the route; the retry action and the type selector repeat
        // this same call with the current assetsType.
        viewModel.loadAssetsHistory(assetsType, true)
    }

    override fun initViews() {
        StatusBarUtils.setLightStatusBarTranslucent(this, false)
        initHeader()
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.my_assets)
        // Placeholder until the material stream delivers a list; material_num is not preset here.
        findViewById<TextView>(R.id.assets_num).text = "0"
        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
                val verticalOffset = abs(offset)
                // The fade finishes early, at 90% of the collapse. With totalScrollRange 200 and
                // offset -90, value is 90 / 180 = 0.5, so the toolbar is half visible.
                val value =
                    verticalOffset.toFloat() / (findViewById<AppBarLayout>(R.id.appbar).totalScrollRange.toFloat() * 0.9f)
                setToolbarAlpha(value)
                // This uses the full range, so in the same example it gets 90 / 200 = 0.45. That
                // is above the 0.4 threshold in updateTitleStyle, so the tinted style already
                // applies.
                updateTitleStyle(verticalOffset.toFloat() / findViewById<AppBarLayout>(R.id.appbar).totalScrollRange)
            }
        })
        historyAdapter.setErrorRetryAction { viewModel.loadAssetsHistory(assetsType, true) }
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.material_history_list).apply {
            // The scroll listener gets the same manager that is assigned to the list below, so it
            // reads positions from the layout the list actually uses.
            addOnScrollListener(OnLoadMoreScrollListener(linearLayoutManager, viewModel))
            layoutManager = linearLayoutManager
            adapter = historyAdapter
        }
        findViewById<ColorfulLinerLayout>(R.id.coin_layout)
            .setClickListener {
                AnalyticsTracker.trackTaskEntrance("assets")
                Router.instance.navigate("/mission/list")
            }
        findViewById<ColorfulLinerLayout>(R.id.material_layout)
            .setClickListener {
                Router.instance.navigate("/material/dungeon")
            }

        findViewById<ImageView>(R.id.question_bt)
            .setClickListener {
                Router.instance.navigate("/web/detail") {
                    withString(
                        "url",
                        "https://help.example/description/assets/index.html"
                    )
                }
            }
        // Option 0 selects type 5, any other option type 4
        assetsTypeWindow = SortPopupWindow.createAssetsTypeWindow(this) { option, value ->
            findViewById<TextView>(R.id.assets_record_type).text = option
            assetsType = if (value == 0) 5 else 4
            // Reloads from the start for the new type, the same way as the first load.
            viewModel.loadAssetsHistory(assetsType, true)
        }
        findViewById<TextView>(R.id.assets_record_type).apply {
            // The starting label follows assetsType: 5 gives the coin text, and a routed 4 gives
            // the box text.
            text = getString(
                if (assetsType == 5) R.string.mission_coin else R.string.box
            )
            setClickListener {
                PopupUtils.showAsDrop(assetsTypeWindow, it)
            }
        }
    }

    private fun initHeader() {
        // The status bar spacer is sized at runtime so the toolbar sits below the system status
        // bar.
        findViewById<View>(R.id.status_bar).layoutParams.height =
            StatusBarUtils.getStatusBarHeight(this)
        val actionbarLayout = findViewById<ConstraintLayout>(R.id.actionbar_layout)
        if (actionbarLayout.isLaidOut) {
            // The minimum height keeps the action bar area visible when the header is fully
            // collapsed.
            findViewById<CollapsingToolbarLayout>(R.id.top_container).minimumHeight =
                actionbarLayout.height
        } else {
            // Wait for the first layout pass so the action bar height is known
            actionbarLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                    // The listener removes itself so the height is copied only once, on the first
                    // layout.
                    actionbarLayout.removeOnLayoutChangeListener(this)
                    findViewById<CollapsingToolbarLayout>(R.id.top_container).minimumHeight =
                        findViewById<ConstraintLayout>(R.id.actionbar_layout).height
                }
            })
        }
        // The header starts fully transparent, which matches an expanded app bar before any offset
        // callback arrives.
        setToolbarAlpha(0.0f)
    }

    private fun setToolbarAlpha(percent: Float) {
        findViewById<FrameLayout>(R.id.toolbar).alpha = percent
        findViewById<View>(R.id.status_bar).alpha = percent
    }

    private fun updateTitleStyle(percent: Float) {
        // In night mode the status bar stays non-light, and the icon and title colors are left as
        // they are at every scroll position.
        if (ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBarTranslucent(this, false)
            return
        }
        // Past 40% of the collapse, the header switches to the dark arrow, the main-color title
        // and the accent-tinted help icon on a light status bar. At or below 40%, it uses all
        // white instead.
        if (percent > 0.4) {
            findViewById<ImageView>(R.id.back).setImageResource(R.drawable.ic_arrow_back_24)
            findViewById<TextView>(R.id.toolbar_title).setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.color_rastar_main,
                    theme
                )
            )

            StatusBarUtils.setLightStatusBarTranslucent(this, true)
            findViewById<ImageView>(R.id.question_bt).drawable.setTint(
                getColorByAttrId(android.R.attr.colorAccent)
            )
        } else {
            StatusBarUtils.setLightStatusBarTranslucent(this, false)
            findViewById<ImageView>(R.id.back).setImageResource(R.drawable.ic_arrow_back_24_white)
            findViewById<TextView>(R.id.toolbar_title).setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.pure_white,
                    theme
                )
            )
            findViewById<ImageView>(R.id.question_bt).drawable.setTint(
                ResourcesCompat.getColor(
                    resources,
                    R.color.pure_white,
                    theme
                )
            )
        }
    }
}
