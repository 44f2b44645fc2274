package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.callback.Selectable
import app.image.transform.copyFrom
import app.net.error.ErrorUtils
import com.galrovio.rastar.data.model.EquipItemList
import com.galrovio.rastar.data.model.Message
import com.galrovio.rastar.data.model.MessageItem
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.repository.UserRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/** Message centre: the module list (MessageFragment) and one module's messages (MessageDetailActivity). */
class MessageViewModel : BaseViewModel(), Selectable {
    var moduleId = 0
    var messageType = 0
    val messageListPages = PageLiveData<MessageItem>()
    val messageDetailPages = PageLiveData<Message>()
    val messageItems = MutableLiveData<List<MaterialUiModel>>()
    val moduleItems = MutableLiveData<List<MaterialUiModel>>()
    private val changed = MutableLiveData<Boolean>()

    fun messageChanged(): LiveData<Boolean> = changed

    override fun isSelected(): Boolean = messageDetailPages.canLoadMore()

    override fun clearSelection() = loadMessageDetailList(false)

    fun loadMessageList() = getDataList(messageListPages, true) {
        UserRemoteDataSource.getMessageList(messageListPages.page, 10)
    }

    fun loadMessageDetailList(refresh: Boolean) = getDataList(messageDetailPages, refresh) {
        UserRemoteDataSource.getMessageDetailList(moduleId, messageType, messageDetailPages.page)
    }

    fun receiveRewardOfMessage(key: String) = call { messageItems.value = UserRemoteDataSource.receiveRewardOfMessage(key).toUi() }

    fun receiveRewardOfModule(moduleId: Int, type: Int) = call { moduleItems.value = UserRemoteDataSource.receiveRewardOfModule(moduleId, type).toUi() }

    fun deleteMessageOfAllModule(moduleId: Int, type: Int) = call { UserRemoteDataSource.deleteMessageOfAllModule(moduleId, type); changed.value = true }

    fun clearUnreadOfModule(moduleId: Int, type: Int) = call { UserRemoteDataSource.clearUnreadOfModule(moduleId, type); changed.value = true }

    fun clearUnreadOfAll() = call { UserRemoteDataSource.clearUnreadOfAll(); changed.value = true }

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
}
