/*
 * Holds the mall screen's data: tab info and banners in read-only LiveData, and a paged goods list
 * filtered by the selected tab and sub-tab. The tab and banner fetches run on the IO dispatcher
 * and swallow errors, so a failure leaves the previous value in place. Goods paging goes through
 * getDataList. Set selectedTabId and selectedSubTabId before calling getGoodsList.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.callback.Selectable
import com.galrovio.rastar.data.model.BannerInfos
import com.galrovio.rastar.data.model.GoodsData
import com.galrovio.rastar.data.model.TabInfos
import com.galrovio.rastar.repository.MallRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MallViewModel : BaseViewModel(), Selectable {

    /**
     * Both ids default to 0 and are read only when a goods request runs, so a change applies to
     * the next fetch.
     */
    var selectedTabId: Int = 0
    var selectedSubTabId: Int = 0
    /**
     * The public LiveData views wrap private mutable holders, so only this class can set banner
     * and tab values.
     */
    private val bannerLiveData = MutableLiveData<BannerInfos>()
    val banners: LiveData<BannerInfos> = bannerLiveData

    private val tabInfoLiveData = MutableLiveData<TabInfos>()
    val tabInfos: LiveData<TabInfos> = tabInfoLiveData

    val goodsList = PageLiveData<GoodsData>()


    /**
     * clearSelection fetches the next goods page without a refresh.
     */
    override fun clearSelection() {
        getGoodsList()
    }

    override fun isSelected(): Boolean {
        return goodsList.canLoadMore()
    }


    fun getTabInfoData(){
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO){
                    MallRemoteDataSource.getTabInfoData()
                }
                tabInfoLiveData.value = data
            } catch (e: Exception) {
                // Failures are ignored silently.
            }
        }
    }

    fun getBannerData(){
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO){
                    MallRemoteDataSource.getBannerInfo(bannerType = 3)
                }
                bannerLiveData.value = data
            } catch (e: Exception) {
                // Failures are ignored silently.
            }
        }
    }

    fun getGoodsList(scrollToTop: Boolean = false){
        // The lambda reads goodsList.page and the selected ids when getDataList invokes it, not
        // when getGoodsList is called. scrollToTop is forwarded as refresh.
        getDataList(goodsList, refresh = scrollToTop){
            MallRemoteDataSource.getGoodsList(tabId = selectedTabId, subTabId = selectedSubTabId, page = goodsList.page)
        }
    }




}
