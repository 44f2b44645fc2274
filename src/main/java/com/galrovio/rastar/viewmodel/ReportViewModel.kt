/*
 * Sends a report reason to BBSRemoteDataSource on the IO dispatcher from viewModelScope, and
 * exposes the outcome through the read-only loading LiveData, which receives true only after the
 * call returns without throwing.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.net.error.ErrorUtils
import com.galrovio.rastar.data.body.ReportReason
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReportViewModel : BaseViewModel() {

    // Set to true once the report has been sent successfully.
    private val loadingState = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingState

    fun report(reportReason: ReportReason) {
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.report(reportReason)
                }
                setLoading(false)
                loadingState.value = true
            } catch (e: Exception) {
                // On failure loading is left unchanged and the exception is shown as a toast
                // through ErrorUtils; setLoading(false) runs on both paths.
                ErrorUtils.toast(e)
                setLoading(false)
            }
        }
    }

}
