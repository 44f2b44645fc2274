/*
 * Drives the PK post screens by running each BBSRemoteDataSource call on Dispatchers.IO inside
 * viewModelScope, then publishing the result on the main thread through a private MutableLiveData
 * that is exposed as read-only LiveData. Push and award actions turn the shared loading flag on
 * before the call and off on both success and failure, and they toast any exception. The status
 * query ignores failures. challengeId is the one piece of mutable state: loadCampWinList updates
 * it, and the Selectable overrides reuse it to page the camp win list.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.image.transform.copyFrom
import app.tracking.AnalyticsTracker
import app.net.error.toast
import app.callback.Selectable
import com.galrovio.rastar.data.body.CampPKChallengeData
import com.galrovio.rastar.data.body.PKPostBody
import com.galrovio.rastar.data.body.VillagerPKChallengeData
import com.galrovio.rastar.data.model.CampWinRole
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PKPostViewModel : BaseViewModel(), Selectable {
    /**
     * Stays 0 until loadCampWinList runs, so a clearSelection before that pages the list for id 0.
     */
    var challengeId = 0L

    private val _postSuccess = MutableLiveData<Boolean>()
    val postSuccessData: LiveData<Boolean> = _postSuccess

    private val _pkStatus = MutableLiveData<Int>()
    val pkStatusData: LiveData<Int> = _pkStatus

    private val _challengeSuccess = MutableLiveData<Boolean>()
    val challengeSuccessData: LiveData<Boolean> = _challengeSuccess

    private val _villagerChallengeSuccess = MutableLiveData<Boolean>()
    val villagerChallengeSuccessData: LiveData<Boolean> = _villagerChallengeSuccess

    val campWinList = PageLiveData<CampWinRole>()
    private val _materialList = MutableLiveData<List<MaterialUiModel>>()
    val materialListData: LiveData<List<MaterialUiModel>> = _materialList

    fun pushPkPost(pkPostBody: PKPostBody) {
        setLoading(true)
        viewModelScope.launch {
            try {
                val pkPost = withContext(Dispatchers.IO) { BBSRemoteDataSource.pkPostPush(pkPostBody) }
                AnalyticsTracker.trackPost(pkPost)
                // The pushed post is handed to GlobalDataSource before observers see success, and
                // the published-post slot is reset with null only afterwards.
                GlobalDataSource.setPostItem(pkPost)
                setLoading(false)
                _postSuccess.value = true
                GlobalDataSource.updatePublishedPost(null)
            } catch (e: Exception) {
                e.toast()
                setLoading(false)
            }
        }
    }

    fun fetchPkPostStatus() {
        viewModelScope.launch {
            try {
                // Only a successful query emits, so on failure pkStatusData keeps whatever value
                // it last held.
                val status = withContext(Dispatchers.IO) { BBSRemoteDataSource.getPKPostStatus() }
                _pkStatus.value = status
            } catch (e: Exception) {
                // Failures are silently ignored for the status query
            }
        }
    }

    /**
     * Requests more of the camp win list for the current challengeId; because the id is unchanged,
     * this call never refreshes.
     */
    override fun clearSelection() {
        loadCampWinList(challengeId)
    }

    /**
     * Reports whether campWinList still has pages to load rather than any selection state.
     */
    override fun isSelected(): Boolean {
        return campWinList.canLoadMore()
    }

    fun loadCampWinList(id: Long) {
        // With challengeId 5, a call with 7 stores 7 and refreshes the list, while a second call
        // with 7 passes refresh false and continues from campWinList.page.
        val isNewChallenge = challengeId != id
        if (isNewChallenge) {
            challengeId = id
        }
        getDataList(campWinList, refresh = isNewChallenge) {
            BBSRemoteDataSource.getPKPostWinList(id, campWinList.page)
        }
    }

    fun receivePKPostAward(id: Long) {
        setLoading(true)
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { BBSRemoteDataSource.receivePKPostAward(id) }
                setLoading(false)
                // Each returned item is copied into a fresh MaterialUiModel, and an empty items
                // list publishes an empty list.
                _materialList.value = result.items.map { item ->
                    MaterialUiModel().apply { copyFrom(item) }
                }

            } catch (e: Exception) {
                e.toast()
                setLoading(false)
            }
        }
    }

    fun pushCampChallenge(challengePostDto: CampPKChallengeData) {
        setLoading(true)
        viewModelScope.launch {
            try {
                // The response is discarded; only normal completion marks the challenge as
                // successful.
                withContext(Dispatchers.IO) { BBSRemoteDataSource.campChallengePush(challengePostDto) }
                setLoading(false)
                _challengeSuccess.value = true
            } catch (e: Exception) {
                e.toast()
                setLoading(false)
            }
        }
    }

    fun pushVillagerChallenge(villagerPKChallengeData: VillagerPKChallengeData) {
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { BBSRemoteDataSource.villagerChallengePush(villagerPKChallengeData) }
                setLoading(false)
                _villagerChallengeSuccess.value = true
            } catch (e: Exception) {
                e.toast()
                setLoading(false)
            }
        }
    }

}
