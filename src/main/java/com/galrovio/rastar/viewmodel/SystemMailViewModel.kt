package com.galrovio.rastar.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.callback.Selectable
import app.image.transform.copyFrom
import app.net.error.ErrorUtils
import com.galrovio.rastar.data.event.MailEvent
import com.galrovio.rastar.data.model.EquipItemList
import com.galrovio.rastar.data.model.MailItem
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.UserRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.exception.ServiceError
import com.galrovio.repository.network.HttpClient
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import retrofit2.http.POST
import retrofit2.http.Query

/** Batch delete of read mails, which UserApiService lacks. */
private interface MailBatchApi {
    @POST("mail/read/delete")
    suspend fun deleteReadMails(@Query("type") type: Int): app.core.net.result.Result<Any>
}

/** A batch action waits while the mail list is still loading. */
fun PageLiveData<MailItem>.hasTmpSelect() = isLoading

class SystemMailViewModel : BaseViewModel(), Selectable {

    val mailItems = PageLiveData<MailItem>()

    val mailMaterials = MutableLiveData<List<MaterialUiModel>>()

    val materialGroups = MutableLiveData<List<List<MaterialUiModel>>>()

    val loading = MutableLiveData<Boolean>()

    val refreshing = MutableLiveData<Boolean>()

    private var pageNumber: Int = 1

    val claimResult = MutableLiveData<Boolean>()

    private var mailId = 0L

    private var mailRewards: Deferred<EquipItemList>? = null

    /** Reading the mail marks it read on the server and answers its rewards. */
    fun loadRewardList(mailId: Long) {
        this.mailId = mailId
        mailRewards = viewModelScope.async { UserRemoteDataSource.readMail(mailId) }
    }

    /** Once read, the lists mark the mail read and the red dots are fetched again. */
    fun refreshStatus() {
        viewModelScope.launch {
            if (runCatching { mailRewards?.await() }.isSuccess) {
                EventBus.getDefault().post(MailEvent(mailId.toInt(), 1))
                GlobalDataSource.getMessages()
            }
        }
    }

    fun loadRewards() = call { mailMaterials.value = mailRewards?.await()?.toUi() }

    fun claimReward() = call {
        mailMaterials.value = UserRemoteDataSource.receiveMail(mailId).toUi()
        claimResult.value = true
        EventBus.getDefault().post(MailEvent(mailId.toInt(), 2))
        GlobalDataSource.getMessages()
    }

    fun getMailData() = mailItems

    /** Claims each loaded mail not yet received; every mail's items make one reward group. */
    fun batchReceive() = call {
        materialGroups.value = mailItems.items.orEmpty().filter { !it.isReceive }.map { UserRemoteDataSource.receiveMail(it.mailId).toUi() }.filter { it.isNotEmpty() }
        refreshing.value = true
        GlobalDataSource.getMessages()
    }

    /** Deletes the read mails of this list's type (pageNumber holds it, see MailFragment) and reloads. */
    fun batchDelete() = call {
        HttpClient.createService(MailBatchApi::class.java).deleteReadMails(pageNumber).let { if (!it.isSuccess) throw ServiceError(it.msg, it) }
        refreshing.value = true
    }

    private fun EquipItemList.toUi() = items.map { MaterialUiModel().copyFrom(it) }

    private fun call(block: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                block()
            } catch (e: Exception) {
                ErrorUtils.toast(e)
            }
        }
    }

    override fun clearSelection() {
        // Reloads the last requested page, which getMailList stores in pageNumber.
        getMailList(pageNumber)
    }

    override fun isSelected(): Boolean {
        // Reports whether more mail pages can be loaded.
        return mailItems.canLoadMore()
    }

    fun getMailList(page: Int = 1, refresh: Boolean = false) {
        if (pageNumber != page) {
            pageNumber = page
        }
        getDataList(mailItems, refresh) {
            // Passes both the requested page and the page that mailItems holds.
            UserRemoteDataSource.getMyMailList(page, mailItems.page)
        }
    }
}
