/*
 * Loads the face list on the IO dispatcher into GlobalDataSource.faceListData; failures are
 * optionally toasted, then handed to onError, which can be FaceDataErrorHandler to clear the list.
 */
package com.galrovio.rastar.global

import app.net.error.ErrorUtils
import com.galrovio.rastar.repository.AppRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun requestFaceData(
    showError: Boolean,
    onError: ((Exception) -> Unit)?
) {
    try {
        // On failure, faceList keeps its old value unless onError clears it.
        GlobalDataSource.faceListData.value = withContext(Dispatchers.IO) {
            AppRemoteDataSource.loadFaceData()
        }
    } catch (e: Exception) {
        if (showError) {
            ErrorUtils.toast(e)
        }

        onError?.invoke(e)
    }
}
