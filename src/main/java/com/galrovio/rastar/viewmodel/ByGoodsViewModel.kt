/*
 * Backs a mall goods screen: it loads goods detail, a paged exchange history and an exchange
 * reward, and it submits exchanges. Each request is launched in viewModelScope, runs the remote
 * call on Dispatchers.IO, and then sets the result on LiveData back in the launching coroutine.
 * The loading flag is set around the exchange and reward requests. The Selectable methods are
 * mapped onto the history list.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.callback.Selectable
import app.net.error.ErrorUtils
import app.tracking.AnalyticsTracker
import com.galrovio.rastar.data.model.ExchangeRecordModel
import com.galrovio.rastar.data.model.ExchangeRequestData
import com.galrovio.rastar.data.model.ExchangeRewardModel
import com.galrovio.rastar.data.model.ExtendInfoDto
import com.galrovio.rastar.data.model.GoodsDetail
import com.galrovio.rastar.repository.MallRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.exception.ServiceError
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 商城商品 viewModel
 */
class ByGoodsViewModel : BaseViewModel(), Selectable {
    /**
     * Kept private so observers only see the read-only exchangeRequest.
     */
    private val exchangeRequestState = MutableLiveData<ExchangeRequestData>()
    val exchangeRequest: LiveData<ExchangeRequestData>
        get() = exchangeRequestState

    val goodsDetailState = MutableLiveData<GoodsDetail>()

    private val rewardState = MutableLiveData<ExchangeRewardModel>()
    val reward: LiveData<ExchangeRewardModel>
        get() = rewardState

    val exchangeRecordList = PageLiveData<ExchangeRecordModel>()


    override fun clearSelection() {
        // Reloads history with the default isRefresh of false.
        getPurchaseHistoryList()
    }

    override fun isSelected(): Boolean {
        // Reports whether the history list can load more, not a selection state.
        return exchangeRecordList.canLoadMore()
    }

    /**
     * get history
     */
    fun getPurchaseHistoryList(isRefresh: Boolean = false) {
        getDataList(exchangeRecordList, isRefresh) {
            // The page number comes from the list itself, so the paging inside getDataList decides
            // which page is fetched.
            MallRemoteDataSource.getPurchaseHistoryList(exchangeRecordList.page)
        }
    }


    /**
     * 兑换商品
     * @param id 商品id
     * @param extendInfoDto 实物兑换用户收货信息
     */
    fun exchangeGoods(id: Long, extendInfoDto: ExtendInfoDto = ExtendInfoDto()) {
        setLoading(true)
        viewModelScope.launch {
            try {
                val exchangeRequestState = withContext(Dispatchers.IO) {
                    MallRemoteDataSource.exchangeGoods(id, extendInfoDto)
                }
                setLoading(false)
                this@ByGoodsViewModel.exchangeRequestState.value = ExchangeRequestData(true, exchangeRequestState)
                // The click is tracked after success and again in the catch, so each attempt is
                // tracked once.
                AnalyticsTracker.trackExchangeShopDetailsClick()
            } catch (it: Exception) {
                setLoading(false)
                // Only a ServiceError posts a failed result with its message. Other exceptions
                // just clear loading and leave exchangeRequest unchanged.
                if (it is ServiceError) {
                    this@ByGoodsViewModel.exchangeRequestState.value = ExchangeRequestData(false, it.message)
                }
                AnalyticsTracker.trackExchangeShopDetailsClick()
            }
        }
    }

    /**
     * 获取商品详情
     */
    fun getGoodsInfoById(id: Long) {
        viewModelScope.launch {
            try {
                val goodsDetail = withContext(Dispatchers.IO) {
                    MallRemoteDataSource.getGoodsInfoById(id)
                }
                // No loading flag is used here, and failures only show a toast.
                goodsDetailState.value = goodsDetail
            } catch (it: Exception) {
                ErrorUtils.toast(it)
            }
        }
    }

    /**
     * 获取兑换奖励
     */
    fun getExchangeReward(id: Long){
        setLoading(true)
        viewModelScope.launch{
            try {
                val reward = withContext(Dispatchers.IO) {
                    MallRemoteDataSource.getExchangeReward(id)
                }
                setLoading(false)
                rewardState.value = reward
            }catch (it :Exception){
                // On failure rewardState keeps its previous value.
                ErrorUtils.toast(it)
                setLoading(false)
            }
        }

    }
}
