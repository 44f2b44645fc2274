/*
 * Shows exchange history from ExchangeHistoryViewModel in a recycler under a pull-to-refresh
 * layout. bindData builds the adapter once, guarded by dataLoaded, and then observes historyData
 * for rows and its list state for the footer and spinner. A pull, the adapter's error retry and
 * the first bind all request data with the same true flag.
 */
package com.galrovio.rastar.ui.game

import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.setupRecycler
import com.galrovio.common.view.recycleview.LinearSpaceDecoration
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.ExchangeHistoryAdapter
import com.galrovio.rastar.data.model.MyEquipItem
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.ExchangeHistoryViewModel
import app.context.StatusBarUtils
import app.context.dipToPx
import app.route.activity.ThemeManager.isNightMode
import app.image.transform.copyFrom
import kotlinx.android.synthetic.main.activity_exchange_history.*

@Route(path = "/game/exchange/history")
class ExchangeHistoryActivity : BaseActivity() {

    private val viewModel by viewModels<ExchangeHistoryViewModel>()

    private lateinit var adapter: ExchangeHistoryAdapter

    // This flag is set before the adapter is created, so repeated bindData calls skip setup. The
    // observers also check it before touching the lateinit adapter.
    private var dataLoaded = false

    override fun getLayoutId(): Int {
        return R.layout.activity_exchange_history
    }

    override fun initListener() {
        if(!isNightMode()){
            StatusBarUtils.setLightStatusBar(this, true)
        }
        toolbar_title.setText(R.string.hint_history)

        // The spinner is capped at 10,000 ms, and the list-state observer may close it sooner.
        refresh_view.setOnRefreshListener {
            refresh_view.finishRefresh(10 * 1000)
            viewModel.getHistoryData(true)

        }
    }

    override fun bindData() {
        if (!dataLoaded) {
            val material = MaterialUiModel().apply {
                // The adapter receives a MaterialUiModel copied from an item whose itemId is 4.
                copyFrom(MyEquipItem(itemId = 4))
            }
            dataLoaded = true
            adapter = ExchangeHistoryAdapter(material)
            adapter.setErrorRetryAction { viewModel.getHistoryData(true) }
            list_view.setupRecycler(adapter)
            // Adds 8dp spacing between rows, converted to pixels.
            list_view.addItemDecoration(LinearSpaceDecoration(dipToPx(8)).apply { includeEdge = false })
            viewModel.getHistoryData(true)

        }
        viewModel.historyData.observe(this) { data ->
            if (dataLoaded) {
                adapter.submitList(data)
            }
        }
        // Any state other than 1 ends the spinner right away; state 1 leaves it to the 10,000 ms
        // cap set in the refresh listener.
        viewModel.historyData.listStateObserve(this) { state ->
            if (state != 1) {
                refresh_view.finishRefresh()
            }
            if (dataLoaded) adapter.setFooterState(state)
        }


    }
}
