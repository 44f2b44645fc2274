/*
 * Pages through the asset change history of one type into assets via getDataList, and drives
 * further loads through the Selectable overrides. The type is stored only on refresh. A later
 * non-refresh call with another type therefore does not change what clearSelection loads: it keeps
 * loading the type from the last refresh.
 */
package com.galrovio.rastar.viewmodel

import app.callback.Selectable
import com.galrovio.rastar.data.model.MaterialRecordItem
import com.galrovio.rastar.repository.MaterialRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel

class MyAssetsViewModel : BaseViewModel(), Selectable {

    private var assetType = 5

    // 资产列表
    val assets = PageLiveData<MaterialRecordItem>()

    // 次要数据列表
    private val secondaryAssets = PageLiveData<MaterialRecordItem>()

    // 加载资产变更历史
    fun loadAssetsHistory(type: Int, isRefresh: Boolean, pageSize: Int = 20) {
        if (isRefresh) assetType = type
        getDataList(assets, isRefresh) {
            MaterialRemoteDataSource.getMaterialHistory(assets.page, type, pageSize)
        }
    }

    override fun clearSelection() {
        // Always uses the default pageSize of 20, whatever size the earlier caller passed.
        loadAssetsHistory(assetType, false)
    }

    override fun isSelected(): Boolean {
        // With type 4 the answer comes from assets. Any other type reads assets as well.
        return if(assetType == 4) {
            assets.canLoadMore()
        } else {
            assets.canLoadMore()
        }
    }
}
