/*
 * Backs a tag picker: loadTagList fetches every tag plus the user's post tags off the main thread,
 * turns each tag into a TopicVO marked selected when its id is among the post tags, and publishes
 * them through tagPages, while addTagToPost saves the chosen ids and reports success through
 * addResultData.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.net.error.toast
import com.galrovio.rastar.data.ui.TopicVO
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddTagViewModel : BaseViewModel() {

    val tagPages = PageLiveData<TopicVO>()

    private val addResult = MutableLiveData<Boolean>()
    val addResultData: LiveData<Boolean> = addResult

    fun loadTagList(userId: Long) {
        //防止重复加载数据
        if (tagPages.isLoading) return
        //显示加载更多
        tagPages.showLoading()
        //开始加载数据
        viewModelScope.launch {
            try {
                // The two requests run one after the other on the IO dispatcher; if either throws,
                // nothing is appended and the exception goes to handleError.
                val result = withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.getTagList()
                }
                val selectList = withContext(Dispatchers.IO) {
                    val postTagList = BBSRemoteDataSource.getPostTagList(userId)
                    postTagList.map { it.id }
                }
                // For tags with ids 1, 2, 3 and post tag ids [2], the selected flags come out
                // false, true, false.
                val anyResult = result.map {
                    TopicVO(it.name, it.id, selectList.contains(it.id))
                }

                tagPages.appendData(anyResult)
                // The whole list comes from one request, so load-more is stopped right after the
                // append.
                tagPages.stopLoadMore()
                //刷新状态
                tagPages.updateState()
            } catch (e: Exception) {
                tagPages.handleError(e)
            }
        }
    }


    fun addTagToPost(blogId: Int, userId: Long, tagIds: List<Int>) {
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.setPostTags(blogId, userId, tagIds)
                }
                setLoading(false)
                // Only success is posted; on failure addResult keeps its old value and the error
                // is shown as a toast.
                addResult.value = true
            } catch (e: Exception) {
                e.toast()
                setLoading(false)
            }
        }
    }


}
