/*
 * Fetches the gift keys for a game identity from a server on the API host, keeps only keys whose
 * expiry is later than now, and publishes them with a numeric status. getGiftList sets status 1
 * and signs the request. It then runs the fetch on the IO dispatcher and sets status 0 with the
 * filtered list. It sets 2 when the request fails or no key is left, and 4 after an exception.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.context.md5
import app.net.error.ErrorUtils
import com.galrovio.rastar.data.model.StatusResult
import com.galrovio.rastar.data.model.SecretKey
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.network.HttpClient
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class GiftKeyViewModel : BaseViewModel() {
    private val mutableGiftKeys = MutableLiveData<List<SecretKey>>()
    val giftKeys: LiveData<List<SecretKey>> = mutableGiftKeys
    // the gift-key server: on the host of the API base URL (the backend replacement serves it)
    private val giftListUrl get() = HttpClient.apiCreator.baseUrl.substringBefore("/api/") + "/client/api/getGiftList"

    private val mutableStatus = MutableLiveData<Int>()
    val status: LiveData<Int> = mutableStatus


    fun getGiftList(ltGameIdentity: String) {
        mutableStatus.value = 1
        // Request signature: MD5 of the identity followed by the salt
        val sign = (ltGameIdentity + "YOUR_SIGN_SALT").md5()
        viewModelScope.launch {
            try {
                val result2: StatusResult<List<SecretKey>> = withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.getSecretKeys(giftListUrl, ltGameIdentity, sign)
                }
                setLoading(false)
                if (result2.isSuccess) {
                    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    val currentDate = format.format(Calendar.getInstance().time)
                    // Plain string comparison works here because the zero-padded year-to-second
                    // pattern makes text order match time order, provided expired_date uses the
                    // same pattern; a key expiring exactly now is dropped.
                    val toList = result2.message.filter {
                        it.expired_date.compareTo(currentDate) > 0
                    }
                    // With status 2, giftKeys keeps whatever list it held before.
                    if (toList.isEmpty()) {
                        mutableStatus.value = 2
                    } else {
                        mutableStatus.value = 0
                        mutableGiftKeys.value = toList
                    }
                } else {
                    mutableStatus.value = 2
                }
            } catch (e: Exception) {
                ErrorUtils.toast(e)
                mutableStatus.value = 4
            }
        }
    }


}
