/*
 * Shows daily missions in a pull-to-refresh list. initView looks up the views, builds the adapter,
 * and registers every observer on the view lifecycle. Its last step is a first onRefresh.
 * onRefresh calls b(1) and then e(). The pull gesture, the adapter's error retry and each emission
 * from i() all lead back to onRefresh.
 */
package com.galrovio.rastar.ui.mission

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.DailyMissionAdapter
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.ui.dialog.RewardDialog
import com.galrovio.rastar.view.refreshview.PullRefreshLayout
import com.galrovio.rastar.viewmodel.MissionViewModel

class DailyMissionFragment : BaseFragment() {

    lateinit var refreshView: PullRefreshLayout
    lateinit var missionListView: RecyclerView
    lateinit var adapter: DailyMissionAdapter
    /**
     * Lazy, so the view model is first created inside initView, scoped to this fragment.
     */
    val missionViewModel by lazy { ViewModelProvider(this).get(MissionViewModel::class.java) }

    override fun initView(view: View) {
        refreshView = view.findViewById(R.id.refresh_layout)
        missionListView = view.findViewById(R.id.mission_list)
        refreshView.setOnPullListener(object : PullRefreshLayout.OnPullListener {
            override fun onRefresh() {
                this@DailyMissionFragment.onRefresh()
            }
        })
        missionListView.layoutManager = LinearLayoutManager(activity)
        // A click acts only for states 2 and 3, passing the mission id to d or c; any other state
        // does nothing.
        adapter = DailyMissionAdapter {
            when (it.state) {
                2 -> {
                    missionViewModel.d(it.id)
                }
                3 -> {
                    missionViewModel.c(it.id)
                }
            }
        }
        missionListView.adapter = adapter
        adapter.setErrorListener {
            onRefresh()
        }
        // Every state goes to the footer, but state 1 keeps the refresh indicator running; for
        // example, 0 or 2 stops it.
        missionViewModel.g().a(viewLifecycleOwner) {
            if (it != 1) {
                refreshView.finishRefresh()
            }
            adapter.setFooterState(it)
        }
        missionViewModel.g().b(viewLifecycleOwner) {
            adapter.submitList(it)
        }
        // Each emission refreshes the list first and then opens the reward dialog with the emitted
        // list.
        missionViewModel.i()
            .observe(viewLifecycleOwner, Observer {
                onRefresh()
                showRewardDialog(it)
            })
        // Replaces the adapter's missions and scrolls back to the top so the new list starts in
        // view.
        missionViewModel.f()
            .observe(viewLifecycleOwner, Observer {
                adapter.setMissions(it)
                missionListView.scrollToPosition(0)
            })
        observe(missionViewModel)
        missionViewModel.h().observe(viewLifecycleOwner, Observer {
            it.todo()
            // When the emitted value's close flag is set, the host activity handles it as a back
            // press; a null activity skips this.
            if(it.close) {
                activity?.onBackPressed()
            }
        })
        onRefresh()
    }

    override fun onRefresh() {
        missionViewModel.b(1)
        missionViewModel.e()
    }

    private fun showRewardDialog(newData: List<MaterialUiModel>) {
        RewardDialog(requireActivity(), newData)
            .show()
    }

    override fun getLayoutId() = R.layout.fragment_mission

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
