/*
 * Builds the item list for a paged discussion feed and publishes it through a PageLiveData that
 * tracks the loading state, the page counter and the total count. Each call to getDiscussData runs
 * in viewModelScope, fetches posts on the IO dispatcher and appends them. A refresh also adds
 * header items for navigation data, official posts and the keyword, then inserts a banner block
 * among the posts. A failed navigation or official-post fetch is reported to CrashReport and only
 * drops that item, while a failed post fetch ends the load through onError. Paging callers reach
 * the next page through loadMore and hasMore.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.viewModelScope
import app.core.inject.container.Injector
import app.core.ui.error.MaterialUiFiller
import app.core.ui.list.paging.ICanLoadMore
import com.galrovio.rastar.data.model.BannerModels
import com.galrovio.rastar.data.model.NavigationData
import com.galrovio.rastar.data.type.ResponseCode
import com.galrovio.rastar.data.ui.DiscussChildItem
import com.galrovio.rastar.exception.ServiceError
import com.galrovio.rastar.livedata.PageLiveData
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max

class DiscussViewModel : BaseViewModel(), ICanLoadMore {

    /**
     * Passed as the first argument to every data source call and copied into moduleId of the
     * official-post data.
     */
    var page: Int = 0
    private val dataSource: BBSRemoteDataSource

    init {
        // Reuse the shared data source instance, creating it on first use
        var holder = Injector.instances[BBSRemoteDataSource::class.java]
        if (holder == null) {
            holder = Injector.Holder(BBSRemoteDataSource::class.java.newInstance())
            Injector.instances[BBSRemoteDataSource::class.java] = holder
        }
        dataSource = holder.instance as BBSRemoteDataSource
    }

    /**
     * How many posts come before the banner item on refresh; it is not the size of the request.
     */
    private val PAGE_SIZE = 3
    val discussLiveData = PageLiveData<DiscussChildItem>()
    /**
     * Becomes the data of the keyword item added on refresh.
     */
    var keyword = ""

    fun getDiscussData(refresh: Boolean) {
        // Skips the call while a load is in progress, so two coroutines never fetch the same page
        // or append twice.
        if (discussLiveData.isLoading) return
        viewModelScope.launch {
            try {
                discussLiveData.loadPage(refresh)
                val dicussList = ArrayList<DiscussChildItem>()
                val discussRaw = withContext(Dispatchers.IO) {
                    // The page counter of discussLiveData picks the batch; it is incremented only
                    // after a successful append.
                    dataSource.getDiscussPage(page, discussLiveData.page)
                }
                if (!refresh) {
                    discussRaw.records.forEach {
                        dicussList.add(DiscussChildItem(it.id, it.postType, it))
                    }
                } else {
                    // Starts at 1 to count the keyword item, which is always added.
                    var total = 1
                    var navigationData: NavigationData? = null
                    try {
                        navigationData = withContext(Dispatchers.IO) {
                            dataSource.getNavigation(page)
                        }
                        dicussList.add(
                            DiscussChildItem(
                                -1,
                                100,
                                navigationData
                            )
                        )
                        total++
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(Exception("navigation data", e))
                    }
                    val banners = navigationData?.advertisements.orEmpty()
                    try {
                        val postOfficials = withContext(Dispatchers.IO) {
                            dataSource.getPostOfficials(page)
                        }
                        if (postOfficials.postOfficials.isNotEmpty()) {
                            postOfficials.moduleId = page
                            dicussList.add(
                                DiscussChildItem(
                                    -2,
                                    101,
                                    postOfficials
                                )
                            )
                            total++
                        }
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(Exception("official list data", e))
                    }
                    dicussList.add(DiscussChildItem(-3, 102, keyword))
                    discussLiveData.appendList(listOf())
                    // For example, if navigation and official posts both load and the server
                    // reports 20 posts, total is 1 + 1 + 1 + 20 = 23.
                    discussLiveData.total = total + discussRaw.total
                    // The banner block sits after the first PAGE_SIZE posts
                    discussRaw.records.take(PAGE_SIZE).forEach {
                        dicussList.add(DiscussChildItem(it.id, it.postType, it))
                    }
                    if (banners.isNotEmpty()) {
                        dicussList.add(
                            DiscussChildItem(
                                -4,
                                103,
                                BannerModels(banners)
                            )
                        )
                    }
                    // Takes the posts after the first PAGE_SIZE; with 5 records this is the last
                    // 2, and with 2 records max clamps the count to 0.
                    discussRaw.records.takeLast(max(discussRaw.records.size - PAGE_SIZE, 0))
                        .forEach {
                            dicussList.add(DiscussChildItem(it.id, it.postType, it))
                        }
                }
                discussLiveData.appendList(dicussList)
                discussLiveData.page++
                discussLiveData.updateState()
            } catch (e: Exception) {
                // Only DATA_ERROR service errors go to MaterialUiFiller, but every failure still
                // updates the state and reaches onError.
                if (e is ServiceError && e.originResult.code == ResponseCode.DATA_ERROR.code) {
                    MaterialUiFiller.handleError(e)
                }
                discussLiveData.updateState()
                discussLiveData.onError(e)
            }
        }
    }

    /**
     * Paging callback that loads the next page and keeps the existing items.
     */
    override fun loadMore() {
        getDiscussData(false)
    }

    /**
     * Delegates to discussLiveData, which compares loaded items with the total set on refresh.
     */
    override fun hasMore(): Boolean = discussLiveData.canLoadMore()
}
