/*
 * Loads the home recommendation feed into a PageLiveData page by page, mixing post rows with
 * banner, hot-game and hot-topic rows on refresh. A refresh fetches banners, the current recommend
 * page, hot games and hot topics one after another on the IO dispatcher, puts the first pageSize
 * posts above the game and topic rows and the rest below. Later loads, including loadMore from the
 * paging handler, only append posts. The shared pages object holds the loading flag, page counter
 * and total; a failed extra row is reported and skipped, while a failed post fetch goes to
 * pages.onError.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.viewModelScope
import com.galrovio.rastar.data.model.TopicDatas
import com.galrovio.rastar.data.ui.RecommendOfHomeItem
import com.galrovio.rastar.livedata.PageLiveData
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.tencent.bugly.crashreport.CrashReport
import core.kit.data.repository.RepositoryProvider
import core.kit.ui.list.paging.LoadMoreHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max

class RecommendOfHomeViewModel : BaseViewModel(), LoadMoreHandler {

    // Cached repository instance, created and registered on first use
    private val remoteDataSource: BBSRemoteDataSource = run {
        val provider = RepositoryProvider
        var holder = provider.repositoryMap[BBSRemoteDataSource::class.java]
        if (holder == null) {
            holder = RepositoryProvider.Holder(BBSRemoteDataSource::class.java.newInstance())
            provider.repositoryMap[BBSRemoteDataSource::class.java] = holder
        }
        holder.repository as BBSRemoteDataSource
    }
    val pages = PageLiveData<RecommendOfHomeItem>()
    /**
     * Not sent to the server: only splits refresh posts, so with 5 posts the first 2 go above hot
     * games and topics and 3 below.
     */
    private val pageSize = 2

    override fun loadMore() {
        loadRecommend(false)
    }

    fun loadRecommend(isRefresh: Boolean) {
        // Checked before launching, so a call made while a load is running is dropped rather than
        // queued.
        if (pages.isLoading) {
            return
        }
        viewModelScope.launch {
            try {
                // Called before pages.page is read, so the fetch below uses the page number as
                // loadPage leaves it.
                pages.loadPage(isRefresh)
                val rows = mutableListOf<RecommendOfHomeItem>()
                if (isRefresh) {
                    // Counts non-post rows so the total includes them: 20 posts with a banner and
                    // hot games gives 22.
                    var extCount = 0

                    // top-banner
                    try {
                        val banners = withContext(Dispatchers.IO) {
                            remoteDataSource.fetchBanners(1)
                        }
                        // An empty banner list adds no row; the negative ids -1, -2 and -3 keep
                        // these rows apart from post ids.
                        if (banners.bannerInfos.isNotEmpty()) {
                            rows.add(
                                    RecommendOfHomeItem(
                                            -1,
                                            106,
                                            banners
                                    )
                            )
                            extCount++
                        }
                    } catch (e: Exception) {
                        // Wrapped with a label and reported; the refresh goes on without a banner
                        // row.
                        CrashReport.postCatchedException(Exception("Banner info", e))
                    }

                    // Has no try of its own, so a failure here skips to the outer catch and
                    // discards the whole refresh, banner included.
                    val records = withContext(Dispatchers.IO) {
                        remoteDataSource.fetchRecommend(pages.page)
                    }
                    val posts = records.records
                    // the first posts go before the hot games and topics, the rest after them
                    rows.addAll(posts.take(pageSize).map {
                        return@map RecommendOfHomeItem(
                                it.id.toInt(),
                                105,
                                it
                        )
                    })

                    // hot-games
                    try {
                        val hotGames = withContext(Dispatchers.IO) {
                            remoteDataSource.fetchHotGames()
                        }
                        if (hotGames.gameInfos.isNotEmpty()) {
                            rows.add(
                                    RecommendOfHomeItem(
                                            -2,
                                            103,
                                            hotGames
                                    )
                            )
                            extCount++
                        }

                    } catch (e: Exception) {
                        CrashReport.postCatchedException(Exception("hot games", e))
                    }

                    // hot-topic
                    try {
                        // Requests with arguments 1 and 3; an empty result adds no topic row.
                        val topic = withContext(Dispatchers.IO) {
                            remoteDataSource.fetchHotTopics(1, 3)
                        }
                        if (topic.records.isNotEmpty()) {
                            rows.add(
                                    RecommendOfHomeItem(
                                            -3,
                                            104,
                                            TopicDatas(topic.records)
                                    )
                            )
                            extCount++
                        }
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(Exception("hot topic", e))
                    }

                    rows.addAll(
                            posts.drop(
                                    pageSize
                            ).map {
                                return@map RecommendOfHomeItem(
                                        it.id.toInt(),
                                        105,
                                        it
                                )
                            }
                    )

                    pages.appendList(emptyList())
                    pages.total = records.total + extCount
                } else {
                    val records = withContext(Dispatchers.IO) {
                        remoteDataSource.fetchRecommend(pages.page)
                    }
                    // Later pages map every record to a type 105 row in the order returned.
                    rows.addAll(records.records.map {
                        return@map RecommendOfHomeItem(
                                it.id.toInt(),
                                105,
                                it
                        )
                    })
                }

                pages.appendList(rows)
                // Only advanced after a successful append, so a failed load leaves the page number
                // as it was and a retry asks for the same page.
                pages.page += 1
                pages.updateState()
            } catch (e: Exception) {
                // State is updated before the error is passed on, the same order as the success
                // path.
                pages.updateState()
                pages.onError(e)
            }
        }
    }

    override fun canLoadMore(): Boolean {
        return pages.canLoadMore()
    }
}
