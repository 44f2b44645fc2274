package com.galrovio.rastar.global

import com.galrovio.common.extensions.AppToast

object FaceDataErrorHandler : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        handleError(it)
    }

    /**
     * Resets faceList to null instead of keeping the last loaded value.
     */
    private fun handleError(it: Exception) {
        GlobalDataSource.faceListData.setValue(null)

        AppToast.showNeutralToast("服务器开小差了！")
    }
}
