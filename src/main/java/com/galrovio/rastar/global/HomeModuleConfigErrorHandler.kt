package com.galrovio.rastar.global

import com.galrovio.common.extensions.AppToast

object HomeModuleConfigErrorHandler : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        handleError(it)
    }

    /**
     * Resets homeList to null instead of keeping the last loaded value.
     */
    private fun handleError(it: Exception) {
        GlobalDataSource.homeListData.setValue(null)

        AppToast.showNeutralToast("服务器开小差了！")
    }
}
