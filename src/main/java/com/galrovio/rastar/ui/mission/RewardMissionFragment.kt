/*
 * Shows a pull-to-refresh list of missions and drives every list action through one
 * fragment-scoped MissionViewModel. Each load of the list, whether from refresh, footer retry, a
 * received reward or a receive failure, calls loadMissions with the same argument 3. Two observers
 * on missionPage split the work: list-state values update the footer and stop the refresh spinner,
 * and the page data itself goes to the adapter. Item taps are routed by mission state, and
 * missionTodo results can close the screen.
 */
package com.galrovio.rastar.ui.mission

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.MissionListAdapter
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.ui.dialog.RewardDialog
import com.galrovio.rastar.view.refreshview.PullRefreshLayout
import com.galrovio.rastar.viewmodel.MissionViewModel
import app.net.error.toast

class RewardMissionFragment : BaseFragment() {
    /**
     * ViewModelProvider(this) scopes the ViewModel to this fragment, and lazy creates it on first
     * use in initView.
     */
    private val missionViewModel by lazy {
        ViewModelProvider(this).get(MissionViewModel::class.java)
    }

    private lateinit var refreshView: PullRefreshLayout
    private lateinit var missionListView: RecyclerView
    private lateinit var adapter: MissionListAdapter

    override fun initView(view: View) {
        refreshView = view.findViewById(R.id.refresh)
        missionListView = view.findViewById(R.id.mission_list)
        missionListView.setHasFixedSize(true)
        refreshView.setOnPullListener(object : PullRefreshLayout.OnPullListener {
            override fun onRefresh() {
                this@RewardMissionFragment.onRefresh()
            }
        })
        missionListView.layoutManager = LinearLayoutManager(activity)
        // The tap callback picks the ViewModel call from the item's state: 1 does the mission, 2
        // receives the reward, 3 confirms it. Any other state is ignored.
        adapter = MissionListAdapter {
            when (it.state) {
                1 -> {
                    missionViewModel.doMission(it.id)
                }
                2 -> {
                    missionViewModel.receiveReward(it.id)
                }
                3 -> {
                    missionViewModel.confirmMission(it.id)
                }
            }
        }
        missionListView.adapter = adapter
        // Retrying from the footer error reloads with the same argument 3 as onRefresh.
        adapter.setErrorListener {
            missionViewModel.loadMissions(3)
        }

        missionViewModel.missionPage().listStateObserve(this) {
            // Every state except 1 ends the pull-refresh spinner, so a sequence 1 then 0 stops it
            // only on the 0.
            if (it != 1) {
                refreshView.finishRefresh()
            }

            adapter.setFooterState(it)
        }

        missionViewModel.missionPage().observe(this) {
            adapter.submitList(it)
        }

        // The list is reloaded before the dialog appears, so the list shown behind the dialog
        // refreshes too.
        missionViewModel.rewardList().observe(this, androidx.lifecycle.Observer {
            missionViewModel.loadMissions(3)
            showRewardDialog(it)
        })

        // A failed receive still reloads the list before the error toast appears.
        missionViewModel.receiveError().observe(this, androidx.lifecycle.Observer {
            missionViewModel.loadMissions(3)
            activity?.toast(R.string.error_received)
        })

        observeBaseViewModel(missionViewModel)

        missionViewModel.missionTodo().observe(this, Observer {
            it.todo()
            if (it.close) {
                activity?.onBackPressed()
            }

        })

        // The first load runs only after every observer above is attached.
        onRefresh()
    }

    private fun showRewardDialog(list: List<MaterialUiModel>) {
        // With no attached activity, no dialog is shown.
        activity?.let { ctx ->
            RewardDialog(ctx, list).show()
        }
    }

    override fun onRefresh() {
        missionViewModel.loadMissions(3)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mission_center
    }
}
