/*
 * Shows one of four game lists in a RecyclerView, chosen by an integer page type from the fragment
 * arguments, and keeps the host activity's tab title in step with the list. onCreate reads the
 * type and builds the adapter, bindViews picks the title string and tab index and wires up the
 * list, and onViewReady and reloadData ask GameManager2 to refresh the matching data before
 * loadData reads it back. loadData ends the host's refresh, sets the adapter footer state, updates
 * the tab title and submits a new list. handleEvent reruns loadData(true) for certain event codes,
 * depending on the page type.
 */
package com.galrovio.rastar.ui.game

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.context.dipToPx
import app.event.MessageEvent
import com.galrovio.common.extensions.initRecyclerView
import com.galrovio.common.view.recycleview.LinearSpaceDecoration
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.GameCentreItemAdapter
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.service.GameManager2
import com.galrovio.rastar.ui.base.BaseFragment

class GameManagerFragment : BaseFragment() {
    private lateinit var gameAdapter: GameCentreItemAdapter

    /**
     * Starts at 2, but onCreate overwrites it from the "page_type" argument whenever arguments
     * exist, and Bundle.getInt gives 0 if that key is missing.
     */
    private var pageType = 2
    /**
     * String resource used as a format with the item count; it stays -1 until bindViews sets it
     * for types 0 to 3, and tabIndex stays -1 the same way.
     */
    private var titleId = -1
    private var tabIndex = -1

    /**
     * Only a GameManagerActivity host has its refreshing stopped; any other host is left alone.
     */
    private fun notifyHostActivity() {
        val hostActivity = activity
        if (hostActivity is GameManagerActivity) {
            hostActivity.stopRefreshing()
        }
    }

    /**
     * Types 0, 2 and 3 refresh through GameManager2 first and pass the callback's Boolean on as
     * fromCache; type 1 reads the current data at once with fromCache true; any other value loads
     * nothing.
     */
    private fun loadDataByType() {
        when (pageType) {
            0 -> {
                GameManager2.refreshMyGameList {
                    loadData(it)
                }
            }
            1 -> {
                loadData(true)
            }
            2 -> {
                GameManager2.refreshSubscriptionGameList {
                    loadData(it)
                }
            }
            3 -> {
                GameManager2.refreshFocusedGameList {
                    loadData(it)
                }
            }
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        loadDataByType()
    }

    override fun reloadData() {
        super.reloadData()
        loadDataByType()
    }

    override fun getLayoutId(): Int {
        return R.layout.d_layout_recyclerview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            pageType = it.getInt("page_type")
        }
        // Built here, before bindViews, because bindViews attaches the adapter and sets its
        // footerState.
        gameAdapter = GameCentreItemAdapter(pageType)
    }
    private lateinit var recyclerView: RecyclerView
    override fun bindViews(view: View) {

        when (pageType) {
            3 -> {
                titleId = R.string.centre_focus_up_tab_title
                tabIndex = 3
            }

            2 -> {
                titleId = R.string.centre_sub_tab_title
                tabIndex = 2
            }

            1 -> {
                titleId = R.string.centre_all_tab_title
                tabIndex = 1
            }

            0 -> {
                titleId = R.string.centre_my_tab_title
                tabIndex = 0
            }
        }

        // The layout must contain a view with this androidx.preference id, or findViewById returns
        // null and this non-null assignment fails.
        recyclerView = view.findViewById(androidx.preference.R.id.recycler_view)
        val layoutManager = LinearLayoutManager(activity)
        // Top and bottom padding together with clipToPadding = false let items scroll through the
        // padded areas rather than being clipped at them.
        recyclerView.setPadding(
            0,
            recyclerView.resources.getDimensionPixelOffset(R.dimen.px_48),
            0,
            recyclerView.resources.getDimensionPixelOffset(R.dimen.px_126)
        )
        recyclerView.clipToPadding = false
        recyclerView.initRecyclerView()
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = gameAdapter

        val itemSpace = recyclerView.context.dipToPx(8)
        val spaceDecoration = LinearSpaceDecoration(itemSpace)
        spaceDecoration.setIncludeEdge(false)
        recyclerView.addItemDecoration(spaceDecoration)
        // This initial footer state stays until the first loadData call, which sets 2 or 0.
        gameAdapter.footerState = 1
    }


    /**
     * When fromCache is false the footer is set to 4 first, and then set again to 2 or 0 below.
     */
    private fun loadData(fromCache: Boolean) {
        notifyHostActivity()
        if (!fromCache) {
            gameAdapter.footerState = 4
        }

        // A new ArrayList is filled on every call, so submitList always receives a different list
        // instance from the previous one.
        val dataList = ArrayList<RecommendGame>()

        val sourceList: List<RecommendGame> = when (pageType) {
            0 -> GameManager2.getSortedAddedGames()
            1 -> GameManager2.getMyGameList()
            2 -> GameManager2.getOnlineDownloadingGames()
            3 -> GameManager2.getOnlineInstallingGames()
            else -> emptyList()
        }

        dataList.addAll(sourceList)

        // For an empty list the tab shows a per-type hint instead of a count; the context is cast
        // to GameManagerActivity without a check, so any other host throws ClassCastException.
        if (dataList.isEmpty()) {
            gameAdapter.footerState = 2
            context?.let {
                (it as GameManagerActivity).setTabTitle(tabIndex, getString(when (pageType) {
                    0 -> R.string.empty_my_games_tips
                    1 -> R.string.empty_all_list_tips
                    2 -> R.string.empty_update_list_tips
                    3 -> R.string.empty_installed_list_tips
                    else -> R.string.empty_my_games_tips
                }))
            }
        } else {
            gameAdapter.footerState = 0
            context?.let {
                (it as GameManagerActivity).setTabTitle(tabIndex, getString(titleId, dataList.size))
            }
        }

        gameAdapter.submitList(dataList)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(type: Int): GameManagerFragment {
            val fragment = GameManagerFragment()
            val bundle = Bundle()
            bundle.putInt("page_type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * These reloads use fromCache = true and skip the GameManager2 refresh: codes 44, 48 and 57
     * reach types 0 and 1, 45 reaches types 0 and 2, 46 reaches type 2, and 66 reaches type 0.
     */
    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        when (event.what) {

            44, 48, 57 -> {
                if (pageType == 0 || pageType == 1) {
                    loadData(true)
                }
            }

            45 -> {
                if (pageType == 0 || pageType == 2) {
                    loadData(true)
                }
            }

            46 -> {
                if (pageType == 2) {
                    loadData(true)
                }
            }

            66 -> {
                if (pageType == 0) {
                    loadData(true)
                }
            }
        }
    }
}
