/*
 * Fetches text from the base URL plus url and publishes it through liveData. Set url before
 * calling getData; the request runs on the IO dispatcher.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galrovio.common.utils.Slog
import com.galrovio.repository.network.HttpClient
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.IOException

class BaseModuleViewModel : BaseViewModel() {

    /**
     * Appended directly to the client's base URL; if empty, getData only logs.
     */
    var url: String = ""

    private val mutableLiveData = MutableLiveData<String>()
    val liveData: LiveData<String> get() = mutableLiveData

    private val httpClient = HttpClient.apiCreator.request

    fun getData() {
        if (url.isEmpty()) {
            Slog.error("BaseModuleViewModel url is null !!!")
            return
        }
        viewModelScope.launch {
            try {
                val result: String? = withContext(Dispatchers.IO) {
                    val baseUrl = HttpClient.apiCreator.baseUrl
                    val request =  Request.Builder().url(baseUrl + url).build()
                    // A non-success status throws, so liveData keeps its old value; a missing body
                    // yields null.
                    httpClient.newCall(request).execute().use { response ->
                        if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                        response.body?.string()
                    }
                }
                // Set with value, not postValue, because execution is back on viewModelScope's
                // main thread here.
                mutableLiveData.value = result
            } catch (e: Exception) {
                // Request failures are silently ignored.
            }
        }
    }

}
