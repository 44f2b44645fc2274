/*
 * Shows the games of one plate, whose id comes from the "plate_id" argument, using
 * GameDataOfTypeViewModel. onCreate reads the id and builds the adapter, and bindViews creates the
 * view model, attaches the adapter with a retry action and calls initData. initData observes the
 * pages, the type name (shown as the toolbar title) and the list state, and then triggers the
 * first load. reloadData fetches the list for plateId.
 */
package com.galrovio.rastar.ui.game

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.GameOfTypeAdapter
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.viewmodel.GameDataOfTypeViewModel

class GameOfTypeFragment : BaseFragment() {
    private lateinit var layoutManager:LinearLayoutManager
    /**
     * Stays 0 when there are no arguments or the "plate_id" key is missing.
     */
    private  var plateId:Int = 0
    private  lateinit var recyclerView:RecyclerView
    private lateinit var gameDataOfTypeViewModel: GameDataOfTypeViewModel
    override fun getLayoutId(): Int {
        return R.layout.d_layout_recyclerview
    }

    companion object {
        fun newInstance(plateId: Int): GameOfTypeFragment {
            val fragment = GameOfTypeFragment()
            val args = Bundle()
            args.putInt("plate_id", plateId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            plateId = it.getInt("plate_id", 0)
        }
        adapter = GameOfTypeAdapter()
    }

    override fun bindViews(view: View) {
        recyclerView = view.findViewById(androidx.preference.R.id.recycler_view)

        // Created before initData and reloadData run, because both use this lateinit property.
        gameDataOfTypeViewModel = ViewModelProvider(this)[GameDataOfTypeViewModel::class.java]

        recyclerView.setPadding(0,0,0,0)
        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // The retry action runs reloadData again with the same plateId.
        adapter.setErrorRetryAction {
            reloadData()
        }
        initData()
    }

    override fun reloadData() {
        gameDataOfTypeViewModel.getGameOfTypeList(plateId)
    }


    private lateinit var adapter: GameOfTypeAdapter

    private fun initData() {

        gameDataOfTypeViewModel.gameOfTypePages.observe(this){ gameDataList ->
            adapter.submitList(gameDataList)
        }

        // The activity is cast without a check, so this observer requires an AllGameListActivity
        // host.
        gameDataOfTypeViewModel.typeName.observe(this) {
            (activity as AllGameListActivity).setToolbarTitle(it)
        }

        // Every state goes to the footer, and for any state other than 1 the host's refreshing is
        // finished.
        gameDataOfTypeViewModel.gameOfTypePages.listStateObserve(this){
            if (it != 1) {
                val hostActivity = activity
                if (hostActivity is AllGameListActivity) {
                    hostActivity.finishRefreshing()
                }
            }
            adapter.footerState = it
        }

        reloadData()
    }
}
