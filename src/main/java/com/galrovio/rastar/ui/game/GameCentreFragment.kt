/*
 * Shows one game-centre page, whose type arrives through the "page_type" argument. The adapter is
 * built in onCreate, before any view exists. updateList caches each list and submits it once the
 * adapter exists, and onCreate submits any list cached earlier. Pull-to-refresh and the adapter's
 * error retry both call GameManager.refresh and stop the spinner when it calls back.
 */
package com.galrovio.rastar.ui.game

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.GameCentreItemAdapter
import com.galrovio.rastar.service.GameManager
import com.galrovio.rastar.ui.base.BaseFragment

import com.galrovio.rastar.data.model.RecommendGame as GameEntity

class GameCentreFragment : BaseFragment() {

    lateinit var recyclerView: RecyclerView
    lateinit var refreshView: SwipeRefreshLayout
    lateinit var adapter: GameCentreItemAdapter

    /**
     * Keeps the latest list so that a list handed over before onCreate is not lost.
     */
    private var list: List<GameEntity>? = null

    private var pageType = 0

    companion object {
        /**
         * The page type travels in the arguments bundle and is read back in onCreate.
         */
        fun newInstance(pageType: Int): GameCentreFragment = GameCentreFragment().apply {
            arguments = Bundle().also { it.putInt("page_type", pageType) }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_game_centre

    override fun initView(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
        refreshView = view.findViewById(R.id.refresh_view)
        refreshView.setOnRefreshListener {
            GameManager.refresh { stopRefreshing() }
        }

        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager

        // This depends on onCreate having already created the adapter, because initView reads the
        // lateinit field.
        recyclerView.adapter = adapter
    }

    private fun stopRefreshing() {
        // The refresh callback can arrive after the view is gone, so the spinner is touched only
        // while a view exists.
        if (isViewCreated()) refreshView.isRefreshing = false
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        arguments?.let { pageType = it.getInt("page_type") }
        // The adapter's retry runs the same refresh as pull-to-refresh.
        adapter = GameCentreItemAdapter(pageType)
        adapter.errorRetryAction = { GameManager.refresh { stopRefreshing() } }
        list?.let { adapter.submitList(it) }
    }

    fun updateList(list: List<GameEntity>) {
        // The list is cached even when it is submitted, so onCreate can resubmit it if the
        // fragment is created again.
        if (::adapter.isInitialized) adapter.submitList(list)
        this.list = list
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so detaching it lets the old RecyclerView unregister from
        // it.
        if (::recyclerView.isInitialized) recyclerView.adapter = null
        super.onDestroyView()
    }
}
