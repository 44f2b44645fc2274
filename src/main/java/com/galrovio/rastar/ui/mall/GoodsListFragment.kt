/*
 * Shows one mall tab's goods in a two-column staggered grid, backed by a MallViewModel. The tab id
 * and type come from the arguments that newInstance sets and onCreate reads. bindViews copies them
 * into the view model before the first getGoodsList(true), so that first request targets this tab.
 * Each list-state emission updates the adapter's footer, and every state other than 1 also ends
 * MallActivity's refresh. Goods emissions are deduplicated by id before they are submitted, and
 * the scroll listener asks the view model for further pages.
 */
package com.galrovio.rastar.ui.mall

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.context.dipToPx
import app.router.RouteNavigator
import app.tracking.AnalyticsTracker
import com.galrovio.common.extensions.setupRecyclerView
import com.galrovio.common.view.recycleview.OnLoadMoreScrollOfStaggeredListener
import com.galrovio.common.view.recycleview.StaggeredItemDecoration
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.GoodsItemAdapter
import com.galrovio.rastar.data.model.GoodsData
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.viewmodel.MallViewModel

class GoodsListFragment : BaseFragment() {

    /**
     * Tapping an item opens its detail page with the item's id and records a detail-view tracking
     * event.
     */
    private val adapter: GoodsItemAdapter = GoodsItemAdapter {
        RouteNavigator.openPage("/goods/detail/activity", mapOf("itemId" to it.id))
        AnalyticsTracker.trackExchangeShopDetailsShow(it.id)
    }

    private lateinit var mallViewModel: MallViewModel
    private lateinit var listView: RecyclerView
    private lateinit var layoutManager: StaggeredGridLayoutManager

    /**
     * Both stay 0 when the fragment is created without arguments, because Bundle.getInt returns 0
     * for a missing key.
     */
    var tabId = 0
    var type = 0

    override fun getLayoutId() = R.layout.fragment_refresh_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            tabId = getInt("tabId")
            type = getInt("type")
        }
    }

    override fun bindViews(view: View) {
        mallViewModel = ViewModelProvider(this).get(MallViewModel::class.java).apply {
            selectedTabId = tabId
            selectedSubTabId = type
        }
        listView = view.findViewById(R.id.recycler_view)
        // setPadding takes raw pixels, unlike the item margin below, which is converted from dp.
        listView.setPadding(16, 8, 16, 8)
        listView.setupRecyclerView()
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        listView.layoutManager = layoutManager
        adapter.setErrorRetryAction {
            reloadData()
        }
        adapter.submitList(listOf())
        listView.adapter = adapter
        listView.addOnScrollListener(OnLoadMoreScrollOfStaggeredListener(layoutManager, mallViewModel))
        val margin = listView.context.dipToPx(8)
        listView.addItemDecoration(StaggeredItemDecoration(margin))
        mallViewModel.goodsList.listStateObserve(this) {
            if (it != 1) {
                notifyMallActivity()
            }
            adapter.setFooterState(it)
        }
        mallViewModel.goodsList.observe(this) {
            // Drop goods whose id was already listed
            val history = HashSet<Any>()
            val result = mutableListOf<GoodsData>()
            it.forEach { s ->
                if (history.add(s.id)) {
                    result.add(s)
                }
            }
            adapter.submitList(result)
        }
        mallViewModel.getGoodsList(true)
    }

    override fun reloadData() {
        // Returns early if called before bindViews has set listView and mallViewModel, since
        // reading those lateinit fields would throw.
        if (!isViewCreated()) {
            return
        }

        listView.scrollToPosition(0)
        mallViewModel.getGoodsList(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun notifyMallActivity() {
        (activity as? MallActivity)?.finishRefresh()
    }

    companion object {
        /**
         * tabType is stored under the "tabId" key, which is the key onCreate reads back.
         */
        fun newInstance(tabType: Int, type: Int): GoodsListFragment {
            val fragment = GoodsListFragment()
            val args = Bundle()
            args.putInt("tabId", tabType)
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
