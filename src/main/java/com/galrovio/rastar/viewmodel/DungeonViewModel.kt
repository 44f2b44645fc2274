/*
 * Holds the dungeon screen's state as LiveData. Each value comes from a suspend call to
 * DungeonRemoteDataSource that runs on the IO dispatcher inside viewModelScope and is then
 * published back on the launching context. loadDungeonConfig must finish before selectBoss can
 * pick a boss, because selectBoss reads the cached boss list and main boss. Each boss posted by
 * selectBoss drives attackList through switchMap, which starts a new loadAttackList request. Plain
 * boolean flags are shared across these calls and changed in sequence, so the order of calls
 * decides their values.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import app.net.error.ErrorUtils
import com.galrovio.common.data.ui.State
import com.galrovio.rastar.data.model.AttackBean
import com.galrovio.rastar.data.model.BossConfigItem
import com.galrovio.rastar.data.model.DungeonConfigModel
import com.galrovio.rastar.data.model.DungeonOfflineRewardModel
import com.galrovio.rastar.data.model.MyEquipItem
import com.galrovio.rastar.repository.DungeonRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DungeonViewModel : BaseViewModel() {

    private var normalBossList: List<BossConfigItem>? = null
    private var mainBoss: BossConfigItem? = null

    private val dungeonConfigData: MutableLiveData<DungeonConfigModel> = MutableLiveData()

    val dungeonConfig: LiveData<DungeonConfigModel> = dungeonConfigData

    private val offlineRewardData: MutableLiveData<DungeonOfflineRewardModel> = MutableLiveData()

    val offlineReward: LiveData<DungeonOfflineRewardModel> = offlineRewardData

    private val equipListData: MutableLiveData<List<MyEquipItem>> = MutableLiveData()

    val equipList: LiveData<List<MyEquipItem>> = equipListData

    fun loadDungeonConfig() {
        viewModelScope.launch {
            try {
                val configModel = withContext(Dispatchers.IO) {
                    DungeonRemoteDataSource.getDungeonConfig()
                }
                normalBossList = configModel.normalBossList
                mainBoss = configModel.mainBoss
                dungeonConfigData.value = configModel
            } catch (e: Exception) {
                // On failure nothing is posted, so dungeonConfig and both boss caches keep their
                // previous values.
                offlineRewardClaimed = true
            }
        }
    }

    var rewardAvailable = false
    var pendingReset = false
    var mainBossSelected = false
    var rewardReceivable = false
    var attackListRefresh = false
    /**
     * Only this class writes this flag: loadAttackList clears it on success and sets it on
     * failure, and a failed config load also sets it.
     */
    var offlineRewardClaimed = false
        private set

    private val bossData: MutableLiveData<BossConfigItem> = MutableLiveData()
    val boss: LiveData<BossConfigItem> = bossData

    /**
     * Before the config has loaded, normalBossList is null and nothing is posted unless
     * mainBossSelected is set. In that case mainBoss is still null and null is posted.
     */
    fun selectBoss() {
        if (mainBossSelected) {
            bossData.value = mainBoss
        } else normalBossList?.let {
            val bossIndex = (0 until it.size).random()
            bossData.value = it[bossIndex]
        }
    }

    /**
     * Example: the main boss is chosen with mainBossSelected true, so the list for id 0 is
     * requested, mainBossSelected is cleared, and pendingReset and attackListRefresh are set. The
     * next boss finds pendingReset true, sets attackListRefresh, clears pendingReset and requests
     * that boss's own id.
     */
    val attackList: LiveData<List<AttackBean>> = Transformations.switchMap(boss) { currentBoss ->
        if (pendingReset) {
            attackListRefresh = true
            pendingReset = false
        }
        var targetId = currentBoss.id
        if (mainBossSelected) {
            mainBossSelected = false
            pendingReset = true
            targetId = 0
            attackListRefresh = true
        }

        return@switchMap loadAttackList(targetId)
    }

    private val ownedEquipData: MutableLiveData<List<MyEquipItem>> = MutableLiveData()

    val ownedEquip: LiveData<List<MyEquipItem>> = ownedEquipData

    private val rewardFlagData: MutableLiveData<Boolean> = MutableLiveData()
    val rewardFlag: LiveData<Boolean> = rewardFlagData

    /**
     * rewardFlag becomes true only after ownedEquip has been updated, and false on any failure.
     */
    fun loadDungeonReward() {
        viewModelScope.launch {
            try {
                val list = withContext(Dispatchers.IO) {
                    DungeonRemoteDataSource.getDungeonReward()
                }
                ownedEquipData.value = list
                rewardFlagData.value = true
            } catch (e: Exception) {
                rewardFlagData.value = false
            }
        }
    }

    fun receiveOfflineReward() {
        viewModelScope.launch {
            try {
                val reward = withContext(Dispatchers.IO) {
                    DungeonRemoteDataSource.receiveDungeonOfflineReward()
                }
                offlineRewardData.value = reward
            } catch (e: Exception) {
                // A failed claim only shows a toast, and offlineReward keeps its last value.
                ErrorUtils.toast(e)
            }
        }
    }

    fun loadOfflineRewardList() {
        // Loading is switched on before the launch, and both the success and failure paths switch
        // it off again.
        setLoading(true)
        viewModelScope.launch {
            try {
                val rewardList = withContext(Dispatchers.IO) {
                    DungeonRemoteDataSource.getDungeonOfflineReward()
                }
                setLoading(false)
                equipListData.value = rewardList
            } catch (e: Exception) {
                setLoading(false)
            }
        }
    }

    /**
     * Each call returns a new LiveData. When switchMap moves to a new source, it stops observing
     * the old one, so a late result for an earlier boss is not passed on. State goes to LOADING
     * first, then SUCCESS or ERROR.
     */
    fun loadAttackList(id: Int): LiveData<List<AttackBean>> {
        val attackListData: MutableLiveData<List<AttackBean>> = MutableLiveData()

        setState(State.LOADING)
        viewModelScope.launch {
            try {
                val attackList = withContext(Dispatchers.IO) {
                    DungeonRemoteDataSource.getDungeonAttackList(id)
                }
                offlineRewardClaimed = false
                setState(State.SUCCESS)
                attackListData.value = attackList
            } catch (e: Exception) {
                setState(State.ERROR)
                offlineRewardClaimed = true
            }
        }

        return attackListData
    }

}
