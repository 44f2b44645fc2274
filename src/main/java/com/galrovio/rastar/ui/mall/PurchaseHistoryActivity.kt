/*
 * Lists the user's exchange records with pull-to-refresh and paging, backed by ByGoodsViewModel.
 * Tapping a record opens /mall/result with that record's reward details. If the details were
 * fetched before, they come from rewardsById; otherwise they are requested, and the reward
 * observer caches them and navigates once they arrive. reload clears that cache and fetches the
 * first page again, and it runs on pull-to-refresh and on message event 63. initData sets up the
 * observers and the first load, and initListener wires up the views.
 */
package com.galrovio.rastar.ui.mall

import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.context.StatusBarUtils
import app.event.MessageEvent
import app.route.activity.ThemeManager
import app.tracking.AnalyticsTracker
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.isFirstTodayVisit
import com.galrovio.common.router.Router
import com.galrovio.common.view.recycleview.BetterRecyclerView
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.PurchaseHistoryAdapter
import com.galrovio.rastar.data.model.ExchangeRewardModel
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.ByGoodsViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

@Route(path = "/purchase/history/activity")
class PurchaseHistoryActivity : BaseActivity() {

    private val viewModel by viewModels<ByGoodsViewModel>()
    /**
     * Maps a record id to its fetched reward details. Only the reward observer fills it, and
     * reload empties it so that refreshed records are fetched again.
     */
    private val rewardsById = hashMapOf<Long, ExchangeRewardModel>()

    private val adapter =PurchaseHistoryAdapter(exchangeClick = {
        if(isFirstTodayVisit("clickShopRecord")){
            AnalyticsTracker.trackExchangeShopRecordClick()
        }
        val cacheModel = rewardsById[it.id]
        if (cacheModel == null) {
            //需要请求一次详情
            viewModel.getExchangeReward(it.id)
        } else {
            // A cached hit navigates straight away, with no new details request.
            Router.navigate("/mall/result") {
                withParcelable("exchangeResult", cacheModel)
            }
        }
    })

    private fun reload() {
        // The cache is cleared before fetching, so details shown after a refresh are never stale
        // cached copies.
        rewardsById.clear()
        viewModel.getPurchaseHistoryList(true)
    }

    override fun getLayoutId() = R.layout.activity_purchase_history

    override fun initData() {
        super.initData()
        viewModel.reward.observe(this, Observer {
            // Incomplete details show a toast and are neither cached nor opened, so tapping the
            // record again sends a new request.
            if (it.extendInfoDto == null || it.itemInfo == null) {
                AppToast.showNeutralToast(R.string.data_error)
                return@Observer
            }
            rewardsById[it.id] = it
            Router.navigate("/mall/result") {
                withParcelable("exchangeResult", it)
            }
        })

        viewModel.exchangeRecordList.observe(this) {
            adapter.submitList(it)
        }
        viewModel.exchangeRecordList.listStateObserve(this) {
            // Any state other than 1 closes the refresh header, and the footer reflects every
            // state.
            if (it != 1) {
                findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh()
            }
            adapter.setFooterState(it)
        }
        adapter.setErrorRetryAction {
            viewModel.clearSelection()
        }
        viewModel.getPurchaseHistoryList(true)
    }

    override fun initListener() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        findViewById<TextView>(R.id.toolbar_title).apply {
            text = getString(R.string.history_of_record)
        }

        findViewById<SmartRefreshLayout>(R.id.refresh_view).apply {
            setOnRefreshListener {
                // Schedules the header to close after ten seconds as a fallback; the list-state
                // observer closes it sooner once a state other than 1 arrives.
                finishRefresh(10000)
                reload()
            }
        }
        val layoutManager = LinearLayoutManager(this)
        findViewById<BetterRecyclerView>(R.id.recycler_view).apply {
            this.layoutManager = layoutManager
            this.adapter = this@PurchaseHistoryActivity.adapter
            addOnScrollListener(
                OnLoadMoreScrollListener(
                    layoutManager,
                    viewModel
                )
            )
        }
        registerLoadingObserver(viewModel)
    }

    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        // Event 63 triggers the same reset as pull-to-refresh: an empty cache and the first page
        // reloaded.
        if (event.what == 63) {
            reload()
        }
    }
}
