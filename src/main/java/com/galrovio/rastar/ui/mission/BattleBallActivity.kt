/*
 * Runs the battle mission screen: an active-mission bar sorted by progress, a separate secret box,
 * and a list showing at most four battle missions. initViews creates the view model and adapter
 * and wires the click and error callbacks. bindData then observes active missions, the mission
 * page, its list state, rewards and received positions, and finally starts the first load. Clicks
 * on the bar or the secret box go through handleMissionClick. bindData reads the lateinit fields
 * set in initViews, so initViews must run first.
 */
package com.galrovio.rastar.ui.mission

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.context.showToast as toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.BattleMissionAdapter
import com.galrovio.rastar.data.model.MissionTaskModel
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.common.extensions.setupAdapter as setupListAdapter
import com.galrovio.rastar.ui.base.BaseCommonDialogActivity
import com.galrovio.rastar.ui.dialog.RewardDialog
import com.galrovio.rastar.view.widget.ActiveMissionLayout
import com.galrovio.rastar.viewmodel.MissionViewModel
import kotlinx.android.synthetic.main.activity_battle_ball_layout.*

@Route(path = "/mission/battle")
class BattleBallActivity : BaseCommonDialogActivity(),
    ActiveMissionLayout.OnMissionClickListener {

    // Assigned in initViews; reading it or the adapter before then throws
    // UninitializedPropertyAccessException.
    lateinit var missionViewModel: MissionViewModel
    lateinit var adapter: BattleMissionAdapter

    override fun initViews() {
        super.initViews()
        missionViewModel = ViewModelProvider(this).get(MissionViewModel::class.java)
        setTitle(R.string.battle_ball)
        active_layout.onMissionClickListener = this
        // The removal callback rebuilds the page's items without this mission (see removeMission).
        adapter = BattleMissionAdapter { data, i ->
            removeMission(data)
        }
        // A list error retries by reloading both the active missions and the page.
        adapter.errorListener = {
            loadMissions()
        }
        mission_list.setupListAdapter(this.adapter)
    }

    // Casts both arguments to MissionTaskModel; any other element type throws ClassCastException.
    class ProgressComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as MissionTaskModel).progress.total, (o2 as MissionTaskModel).progress.total)
        }
    }

    // The secret box goes through the same handler as the bar, so a given state gets the same
    // response from either place.
    private fun showSecretMission(data: MissionTaskModel) {
        unknown_mission.visibility = View.VISIBLE
        unknown_mission.bindMission(data)
        unknown_mission.onMissionClick = {
            handleMissionClick(it)
        }
    }

    override fun bindData() {
        missionViewModel.activeMissions()
            .observe(this, Observer {
                // Ascending by progress total; the bar leaves off the last (highest) box, which
                // shows as the secret box.
                val sortedList = it.sortedWith(ProgressComparator())
                active_layout.setMissionList(sortedList)
                // Precondition: the emitted list must not be empty, as last() throws on an empty
                // list.
                showSecretMission(sortedList.last())
            })
        // Only the first four items reach the adapter; for example, a page of 6 shows items 0 to
        // 3. Only item 0 is checked, and if its state is 3, receiveBattleMission is called with
        // its id and 0 without a click.
        missionViewModel.missionPage().observe(this) {
            val newData = it
            if (newData.isNotEmpty()) {
                adapter.submitList(newData.subList(0, Math.min(4, newData.size)))
                val data = newData[0]
                if (data.state == 3) {
                    missionViewModel.receiveBattleMission(data.id, 0)
                }
            } else {
                adapter.submitList(newData)
            }
        }
        missionViewModel.missionPage().listStateObserve(this) {
            // States 1 and 4 are shown as they are; any other picks the footer by whether the list is empty
            if (it != 1 && it != 4) {
                // For example, state 0 with no items sets footer 2, and state 0 with items sets
                // footer 0.
                if (adapter.items.isEmpty()) {
                    adapter.setFooterState(2)
                } else {
                    adapter.setFooterState(0)
                }
            } else {
                adapter.setFooterState(it)
            }
        }
        // Each reward list opens a dialog and then reloads the active missions.
        missionViewModel.rewardList()
            .observe(this, Observer {
                showRewardDialog(it)
                missionViewModel.loadActiveMissions()
            })
        // The emitted value is used as an adapter position and must lie inside adapter.items, or
        // indexing throws. Only that row is set to state 4 and redrawn, while the bar is reloaded
        // separately.
        missionViewModel.receivedPosition().observe(this, Observer {
            missionViewModel.loadActiveMissions()
            val data = adapter.items
            data[it].state = 4
            adapter.notifyItemChanged(it)
        })
        loadMissions()
    }

    // Used for the first load and for the list's error retry; the page is always requested with 4.
    private fun loadMissions() {
        missionViewModel.loadActiveMissions()
        missionViewModel.loadMissions(4)
    }

    private fun showRewardDialog(newData: List<MaterialUiModel>) {
        RewardDialog(this, newData)
            .show()
    }

    // Copies the page's current items into a new list. remove matches by equals, so a mission that
    // is not found leaves the list unchanged before it goes to setMissions.
    private fun removeMission(data: MissionTaskModel) {
        val list = ArrayList<MissionTaskModel>()
        missionViewModel.missionPage().items?.let { list.addAll(it) }
        if (list.isNotEmpty()) {
            list.remove(data)
        }
        missionViewModel.setMissions(list)
    }

    override fun onMissionClick(data: MissionTaskModel) {
        handleMissionClick(data)
    }

    private fun handleMissionClick(data: MissionTaskModel) {
        // Only state 3 calls the view model; state 4 and every other state only show different
        // toasts.
        when (data.state) {
            3 -> {
                missionViewModel.confirmMission(data.id)
            }
            4 -> {
                toast(R.string.battle_ball_tips_get_tips)
            }
            else -> {
                toast(R.string.battle_ball_tips)
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_battle_ball_layout
    }
}
