/*
 * Fetches the agreement on the IO dispatcher and publishes it to GlobalDataSource.agreementData,
 * or null when versionNo is 0; any exception is optionally toasted, then passed to onError.
 */
package com.galrovio.rastar.global

import app.net.error.ErrorUtils
import com.galrovio.rastar.data.model.AgreementModel
import com.galrovio.rastar.repository.AppRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun requestAgreementData(
    showError: Boolean,
    onError: ((Exception) -> Unit)?
) {
    try {
        // Only the fetch runs on IO; the assignment below runs back in the caller's context.
        val model: AgreementModel = withContext(Dispatchers.IO) {
            AppRemoteDataSource.getAgreementData()
        }
        // A version number of 0 means there is no agreement to show
        GlobalDataSource.agreementData.value = if (model.versionNo == 0L) null else model
    } catch (e: Exception) {
        if (showError) {
            ErrorUtils.toast(e)
        }

        onError?.invoke(e)
    }
}
