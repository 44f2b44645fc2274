/*
 * Holds two pieces of member state for one screen: the user's level info, exposed read-only
 * through levelData, and a paged list of score records filled through getDataList. The Selectable
 * overrides route paging through loadLevelDetail: clearSelection requests a non-refresh load, and
 * isSelected reports whether scoreRecords can load more.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.callback.Selectable
import com.galrovio.rastar.data.model.ScoreRecordModel
import com.galrovio.rastar.data.model.UserLevelModel
import com.galrovio.rastar.repository.MembersDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MemberLevelViewModel : BaseViewModel(), Selectable {

    private val mutableLevelData = MutableLiveData<UserLevelModel>()
    val levelData: LiveData<UserLevelModel>
        get() = mutableLevelData

    // 积分记录
    val scoreRecords = PageLiveData<ScoreRecordModel>()

    /**
     * 获取用户会员信息
     */
    fun loadUserLevelInfo() {
        viewModelScope.launch {
            try {
                // The request runs on the IO dispatcher, and the result comes back to
                // viewModelScope's main-thread context, so the plain value setter below is called
                // on the main thread. On any exception levelData keeps whatever value it already
                // had.
                val data = withContext(Dispatchers.IO) {
                    MembersDataSource.getVipLevelInfo()
                }
                mutableLevelData.value = data
            } catch (e: Exception) {
                // 请求失败时不做处理
            }
        }
    }

    /**
     * 分页获取积分记录
     */
    fun loadLevelDetail(isRefresh: Boolean = false) {
        getDataList(scoreRecords, isRefresh) {
            MembersDataSource.getMemberLevelDetail(scoreRecords.page)
        }
    }

    override fun clearSelection() {
        loadLevelDetail()
    }

    override fun isSelected(): Boolean {
        return scoreRecords.canLoadMore()
    }
}
