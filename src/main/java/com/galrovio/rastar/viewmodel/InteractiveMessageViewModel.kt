/*
 * Loads comment messages one page at a time into commentMessages. The fetch runs on the IO
 * dispatcher, and the result or error is handed back to that paged LiveData on the view-model
 * scope.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.viewModelScope
import app.callback.Selectable
import com.galrovio.rastar.data.model.CommentMessageItem
import com.galrovio.rastar.repository.UserRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InteractiveMessageViewModel : BaseViewModel(), Selectable{

    val commentMessages = PageLiveData<CommentMessageItem>()

    fun getCommentMessageList(scrollToTop: Boolean = false){
        // Ignores the call while a load is in flight, so repeated triggers cannot start
        // overlapping requests.
        if (commentMessages.isLoading){
            return
        }
        commentMessages.showLoading(refresh = scrollToTop)

        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO){
                    // The page is read after showLoading, so it reflects any reset that a refresh
                    // applied.
                    UserRemoteDataSource.getCommentMessageList(commentMessages.page)
                }
                commentMessages.onPageLoaded(data)

            }catch (error: Exception){
                commentMessages.handleError(error)
            }
        }
    }


    /**
     * clearSelection requests the next page without a refresh.
     */
    override fun clearSelection() {
        getCommentMessageList()
    }

    override fun isSelected(): Boolean  = commentMessages.canLoadMore()


}
