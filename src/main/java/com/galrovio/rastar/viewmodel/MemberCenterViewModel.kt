/*
 * ViewModel that fetches member-center data (level info, banner, life rights, regular and limited
 * game rights) and publishes each result to its own LiveData for the screen to observe. Each
 * loader launches in viewModelScope, runs the data-source call under Dispatchers.IO, then sets the
 * LiveData back on the main dispatcher. Failure handling differs by loader: some publish a
 * fallback value, some only log or toast and leave the previous value. Claiming a right also
 * drives the shared loading flag and reports the outcome through receiveState.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.model.receive.ReceiveState
import com.galrovio.rastar.data.model.GameRightsReceived
import app.net.error.ErrorUtils
import app.net.result.page.Page
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.clampInt
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.data.model.BannerInfos
import com.galrovio.rastar.data.model.GameRights
import com.galrovio.rastar.data.model.GoodsData
import com.galrovio.rastar.data.model.MemberLevels
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.rastar.repository.MembersDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MemberCenterViewModel : BaseViewModel() {
    val memberLevels = MutableLiveData<MemberLevels>()

    /**
     * 限时游戏权益
     */
    val limitedGameRights = MutableLiveData<List<GameRights>>()

    val gameRights = MutableLiveData<List<GameRights>>()

    val receiveState = MutableLiveData<ReceiveState>()

    val lifeRights = MutableLiveData<List<GoodsData>>()

    val banner = MutableLiveData<BannerInfos>()

    companion object

    /**
     * On failure an empty BannerInfos is published, so observers still receive a value instead of
     * waiting.
     */
    fun loadBanner(){
        viewModelScope.launch {
            try {
               val bannerInfo = withContext( Dispatchers.IO){
                    BBSRemoteDataSource.getBannerInfo(11)

                }
                banner.value = bannerInfo
            }catch (e:Exception){
                banner.value = BannerInfos()
            }
        }
    }

    /**
     * Only the exchangeItemList of the response is published; on failure nothing is set, so
     * lifeRights keeps its earlier value.
     */
    fun loadLifeRights() {
        viewModelScope.launch {
            try {
                val goodsList = withContext(Dispatchers.IO) {
                    MembersDataSource.loadLifeRights()
                }
                lifeRights.value = goodsList.exchangeItemList
            } catch (e: Exception) {
                Slog.debug("right/livingRight failure ,e:$e ")
            }
        }
    }

    /**
     * Failures are shown to the user through a toast as well as logged; memberLevels is left
     * unchanged.
     */
    fun loadMemberLevelInfo() {
        viewModelScope.launch {
            try {
                val levels = withContext(Dispatchers.IO) {
                    MembersDataSource.loadMemberLevelInfo()
                }
                memberLevels.value = levels
            } catch (e: Exception) {
                ErrorUtils.toast(e)
                Slog.debug("right/levelRight request error ,e:$e")
            }
        }
    }

    /**
     * Clears the animation on the level object already held in memberLevels in place, without
     * setting a new value, then notifies the server through the data source.
     */
    fun showAnimationCallBack() {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    memberLevels.value?.animation = null
                    BBSRemoteDataSource.showAnimationCallBack()
                }
                Slog.info("showAnimationCallBack success")
            } catch (it: Exception) {
                Slog.error("showAnimationCallBack : $it")
            }
        }
    }

    /**
     * The state is clamped to 0..3 (5 becomes 3, -1 becomes 0), and only page 1 with size 100 is
     * requested, so at most the first 100 records arrive.
     */
    fun loadGameRightsList(state: Int) {
        viewModelScope.launch {
            try {
                val pageList: Page<GameRights> = withContext(Dispatchers.IO) {
                    MembersDataSource.loadGameRightsList(state.clampInt(0, 3), 1, 100)
                }
                gameRights.value = pageList.records
            } catch (e: Exception) {
                // Publishing null lets observers tell a failed request apart from an empty list.
                gameRights.value = null
                Slog.debug("user/rights/game/right/list ,e:$e ")
            }
        }
    }

    /**
     * 领取游戏权益
     * @param rightId 权益id
     */
    fun receiveGameRight(rightId: Int) {
        // The loading flag is set before the coroutine starts so it shows at once, and both
        // outcome branches clear it before publishing the state.
        setLoading(true)
        viewModelScope.launch {
            try {
                val received = withContext(Dispatchers.IO) {
                    MembersDataSource.receiveGameRight(rightId)
                }
                setLoading(false)
                receiveState.value = ReceiveState(State.SUCCESS, rightId, received)
            } catch (e: Exception) {
                setLoading(false)
                // An error state carries only the message, not rightId; result is the empty default.
                receiveState.value = ReceiveState(State.ERROR, e.message, GameRightsReceived())
            }
        }
    }

    /**
     * Same request as loadGameRightsList, but results go to limitedGameRights and a failure keeps
     * the previous list.
     */
    fun loadGameRightsLimitedList(state:Int){
        viewModelScope.launch {
            try{
                val pageList : Page<GameRights> = withContext(Dispatchers.IO){
                    MembersDataSource.loadGameRightsList(state.clampInt(0, 3), 1, 100)
                }
                limitedGameRights.value = pageList.records
            }catch (e:Exception){
                Slog.debug("user/rights/game/right/list error , e:$e")
            }
        }
    }
}
