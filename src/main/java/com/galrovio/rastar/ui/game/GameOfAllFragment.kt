/*
 * Shows a paged list of games from GameDataViewModel, keeping only entries whose onlineState is 1
 * and whose resolved local state is neither 12 nor 7. bindViews wires the list, creates the view
 * model, and attaches a scroll listener that is given the layout manager and the view model; it
 * then calls initData, which registers the observers and starts the first load. reloadData
 * requests the list with true, and the adapter's retry action uses it too. Each list state is
 * passed on to the adapter footer, and the host's refreshing is finished for any state other than
 * 1.
 */
package com.galrovio.rastar.ui.game

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.view.recycleview.CustomItemCountScrollListener
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.AllGameItemAdapter
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.service.GameManager2
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.viewmodel.GameDataViewModel

class GameOfAllFragment : BaseFragment() {
    private lateinit var layoutManager:LinearLayoutManager
    private  lateinit var recyclerView:RecyclerView

    override fun getLayoutId(): Int {
        return R.layout.d_layout_recyclerview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = AllGameItemAdapter()
    }

    override fun reloadData() {
        // Depends on gameDataViewModel, which is only set in bindViews, so calling this earlier
        // throws for the uninitialized lateinit property.
        gameDataViewModel.loadGameList(true)
    }

    override fun bindViews(view: View) {
        recyclerView = view.findViewById(androidx.preference.R.id.recycler_view)
        recyclerView.setPadding(0,0,0,0)

        // Scoped to this fragment, so the view model is shared between bindViews calls for as long
        // as the fragment lives.
        gameDataViewModel = ViewModelProvider(this)[GameDataViewModel::class.java]
        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object :
            CustomItemCountScrollListener(layoutManager, gameDataViewModel) {
            override fun getItemCount(): Int {
                // The listener is given one more than the adapter's item count, so 20 items are
                // reported as 21.
                return adapter.items.size + 1
            }
        })
        initData()
    }

    private lateinit var gameDataViewModel: GameDataViewModel
    private lateinit var adapter: AllGameItemAdapter

    private fun initData() {

        gameDataViewModel.gameList.observe(this){ gameList ->
            var listGame = ArrayList<RecommendGame>()
            gameList.forEach {
                // The resolved state is written back onto each item, so the adapter sees it as
                // well as the filter.
                val localState = GameManager2.resolveLocalState(it)
                it.localState = localState
                // For example, an item with onlineState 1 and localState 7 is dropped, and one
                // with onlineState 1 and localState 3 is kept.
                if (it.onlineState == 1 && localState != 12 && localState != 7) {
                   listGame.add(it)
                }
            }
            adapter.submitList(listGame)
        }

        gameDataViewModel.gameList.listStateObserve(this){
            // Only a state other than 1 ends the refresh on an AllGameListActivity host; the
            // footer gets every state.
            if (it != 1) {
                val hostActivity = activity
                if (hostActivity is AllGameListActivity) {
                    hostActivity.finishRefreshing()
                }
            }
            adapter.footerState = it
        }

        adapter.setErrorRetryAction {
            reloadData()
        }

        reloadData()
    }
}
