/*
 * Backs the mission screens: each action launches a coroutine in viewModelScope, runs one
 * MissionRemoteDataSource call on the IO dispatcher, then publishes the result through LiveData or
 * passes the exception to ErrorUtils.toast. loadMissionList fills missionList and signInRecords
 * and records signInId, which dailySignIn and signInForMember send back, so it has to succeed
 * before those calls carry an id. updateRewardRedDot derives the global mission red dot from the
 * loaded lists.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.net.error.ErrorUtils
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.data.model.MissionList
import com.galrovio.rastar.data.model.MissionModel
import com.galrovio.rastar.data.model.MissionTaskModel
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.data.ui.fill
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.rastar.data.model.SigInRecordList
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.MissionRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MissionViewModel : BaseViewModel() {
    val missions = MutableLiveData<List<MissionModel>>()
    val signInRecords = MutableLiveData<SigInRecordList>()
    val missionList = MutableLiveData<MissionList>()
    /**
     * Empty until loadMissionList succeeds, then holds the sign-in mission's id for every sign-in
     * request.
     */
    private var signInId = ""
    /**
     * True once the remind setting reached the server, false after any failure, so observers can
     * tell the two apart.
     */
    val signInRemind = MutableLiveData<Boolean>()


     fun dailySignIn() {
         // Loading is cleared on both the success and the failure path below.
         setLoading(true)

        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    MissionRemoteDataSource.signIn(signInId)
                }
                setLoading(false)
                signInRecords.value = result
            } catch (ex: Exception) {
                ErrorUtils.toast(ex)
                setLoading(false)
            }
        }
     }

    fun signInRemind(remind: Boolean) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    MissionRemoteDataSource.signInRemind(remind)
                }
                signInRemind.value = true
            } catch (ex: Exception) {
                ErrorUtils.toast(ex)
                signInRemind.value = false
            }
        }
    }

/**
 * Sends index together with the stored signInId and publishes the response through the same
 * records LiveData as dailySignIn.
 */
fun signInForMember(index: String) {
    setLoading(true)

    viewModelScope.launch {
        try {
            val result = withContext(Dispatchers.IO) {
                MissionRemoteDataSource.signInForMember(index, this@MissionViewModel.signInId)
            }
            signInRecords.value = result
            setLoading(false)
            
        } catch (ex: Exception) {
            ErrorUtils.toast(ex)
            setLoading(false)
            // Re-assigning the current value notifies observers again, so views bound to the
            // records redraw from the unchanged data after a failed request.
            signInRecords.value = signInRecords.value
        }
    }
}

fun loadMissionList() {

        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    MissionRemoteDataSource.loadMissionList()
                }
                missionList.value = result
                // The sign-in part of the list is flagged manual = false in place before it is
                // published, then its id becomes signInId.
                this@MissionViewModel.signInRecords.value = result.signInMission.apply {
                    manual = false
                }
                this@MissionViewModel.signInId = result.signInMission.id

                // Called without an id, so no mission state changes; it only recomputes the red
                // dot from the freshly loaded lists.
                updateRewardRedDot()
            } catch (ex: Exception) {
                ErrorUtils.toast(ex)
            }
        }
    }

    companion object {
        const val MISSION_STATE_COMPLETE = "COMPLETE"
        const val MISSION_STATE_REWARD = "REWARD"
        private const val MESSAGE_TYPE_MISSION = 11
    }

    // Marks the given mission complete and syncs the mission red dot with whether any reward is pending
    fun updateRewardRedDot(id: String  = "") {
        // Runs in GlobalScope, so it is not cancelled when this view model is cleared.
        GlobalScope.launch {

            val allMissionList = mutableListOf<MissionModel>()
            missionList.value?.dailyMissionList?.let { dailyMissionList ->
                if (id.isNotEmpty()) {
                    val dailyMission = dailyMissionList.find { it.id == id }
                    dailyMission?.state = MISSION_STATE_COMPLETE
                }
                allMissionList.addAll(dailyMissionList)
            }

            missionList.value?.moreMissionList?.let { moreMissionList ->
                if (id.isNotEmpty()) {
                    val moreMission = moreMissionList.find { it.id == id }
                    moreMission?.state = MISSION_STATE_COMPLETE
                }
                allMissionList.addAll(moreMissionList)
            }

            val missionCanReward = allMissionList.find { it.state == MISSION_STATE_REWARD }
            // A missing entry counts as hidden.
            val lastRewardState = GlobalDataSource.notifyStates[MESSAGE_TYPE_MISSION] ?: false
            val missionReward = missionCanReward != null
            // Only a change is pushed: stored false plus one mission in REWARD gives true, so
            // showNotify runs; stored true with no REWARD mission left runs hideNotify; equal
            // values do nothing.
            if (missionReward != lastRewardState) {
                if (missionReward) {
                    GlobalDataSource.showNotify(MESSAGE_TYPE_MISSION)
                } else {
                    GlobalDataSource.hideNotify(MESSAGE_TYPE_MISSION)
                }
            }
        }
    }

    fun missionClick(missionId: String) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    MissionRemoteDataSource.missionClick(missionId)
                }
                Slog.info("click mission $missionId success")

            } catch (ex: Exception) {
                // Failures are only logged, never toasted.
                Slog.error("click mission $missionId failure")
            }
        }
    }


    private val missionTasks = PageLiveData<MissionTaskModel>()
    private val activeMissionData = MutableLiveData<List<MissionTaskModel>>()
    private val rewardData = MutableLiveData<List<MaterialUiModel>>()
    private val receivedPositionData = MutableLiveData<Int>()

    fun missionPage() = missionTasks
    fun activeMissions(): LiveData<List<MissionTaskModel>> = activeMissionData
    fun rewardList(): LiveData<List<MaterialUiModel>> = rewardData
    fun receivedPosition(): LiveData<Int> = receivedPositionData
    fun setMissions(list: List<MissionTaskModel>) = missionTasks.replaceData(list)

    // type: 4 战斗球任务
    fun loadMissions(type: Int) {
        // On success load-more is stopped, the fetched list is appended to existing data and the
        // page state refreshed; any exception goes to handleError instead.
        missionTasks.showLoading(true)
        viewModelScope.launch {
            try {
                val list = withContext(Dispatchers.IO) { MissionRemoteDataSource.loadMissionTasks(type) }
                missionTasks.stopLoadMore()
                missionTasks.appendData(list)
                missionTasks.updateState()
            } catch (ex: Exception) {
                missionTasks.handleError(ex)
            }
        }
    }

    fun loadActiveMissions() {
        viewModelScope.launch {
            try {
                // Set only on success; a failure keeps the previous list.
                activeMissionData.value = withContext(Dispatchers.IO) { MissionRemoteDataSource.loadActiveMissions() }
            } catch (ex: Exception) {
                ErrorUtils.toast(ex)
            }
        }
    }

    // 领取奖励，领到的物品交给 rewardList
    fun confirmMission(id: String) {
        viewModelScope.launch {
            try {
                val items = withContext(Dispatchers.IO) { MissionRemoteDataSource.receiveMissionTask(id) }
                // Each received item is copied into a new MaterialUiModel via fill, keeping the
                // server order.
                rewardData.value = items.map { MaterialUiModel().fill(it) }
            } catch (ex: Exception) {
                ErrorUtils.toast(ex)
            }
        }
    }

    // 领取列表第 position 项的战斗球任务，成功后交出 position
    fun receiveBattleMission(id: String, position: Int) {
        viewModelScope.launch {
            try {
                // Same receive call as confirmMission, but the returned items are discarded and
                // only position is published.
                withContext(Dispatchers.IO) { MissionRemoteDataSource.receiveMissionTask(id) }
                receivedPositionData.value = position
            } catch (ex: Exception) {
                ErrorUtils.toast(ex)
            }
        }
    }
}
