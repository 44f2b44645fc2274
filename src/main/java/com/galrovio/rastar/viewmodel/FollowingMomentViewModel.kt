/*
 * Loads a feed of posts from followed users, a list of recommended users and the posts of a
 * recommended user, and publishes each through LiveData. getMoments requests posts and, on a
 * refresh, recommended users concurrently on GlobalScope. It splices a recommended-users item into
 * the post list, wraps the result in a Page and delivers it on the main thread through
 * momentPages.onPageLoaded. The loading flag of momentPages keeps requests from overlapping, and
 * currentPage lets clearSelection repeat the last request. Any failed request yields null, which
 * becomes an empty list or an empty Page.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.MutableLiveData
import app.callback.Selectable
import app.net.result.page.Page
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.RecommendUser
import com.galrovio.rastar.data.ui.FollowingMomentItem
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.rastar.repository.UserRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.math.max

class FollowingMomentViewModel : BaseViewModel(), Selectable {

    private val momentPages: PageLiveData<FollowingMomentItem> = PageLiveData()
    private val recommendUsers = MutableLiveData<List<RecommendUser>>()

    /**
     * Last page value passed to getMoments; clearSelection reloads it.
     */
    private var currentPage = 0

    /**
     * Number of posts placed before the recommended-users item in a refreshed page.
     */
    private val recommendInsertIndex = 2

    /**
     * getMoments compares the requested page against this value; a page equal to 2 gets no
     * recommended-users item and no extra count in total.
     */
    private val pageSize = 2

    private val recommendPosts = MutableLiveData<List<PostItem>>() // 推荐用户贴子列表

    override fun clearSelection() {
        // Reloads without the refresh flag, so no recommended-users item is inserted.
        getMoments(currentPage)
    }

    override fun isSelected(): Boolean {
        return momentPages.canLoadMore()
    }

    fun resetPageState() {
        momentPages.onPageLoaded(Page())
    }

    fun getRecommendUsers(): MutableLiveData<List<RecommendUser>> {
        return recommendUsers
    }

    fun getRecommendPosts(): MutableLiveData<List<PostItem>> {
        return recommendPosts
    }

    fun getMomentPages(): PageLiveData<FollowingMomentItem> {
        return momentPages
    }

    fun getRecommendUserItems(refresh: Boolean = true) {
        GlobalScope.launch {
            // Fetches again when refresh is set or nothing is cached; otherwise it republishes the
            // cached list.
            val data = if (refresh || recommendUsers.value.isNullOrEmpty()) {
                try {
                    UserRemoteDataSource.getRecommendUserList()
                } catch (e: Exception) {
                    null
                }
            } else {
                recommendUsers.value
            }
            // LiveData.value may only be set on the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                recommendUsers.value = data ?: emptyList()
            }
        }
    }

    fun getMoments(page: Int, isRefresh: Boolean = false) {
        // currentPage is updated before the loading check, so a call skipped as busy still changes
        // what clearSelection reloads.
        if (currentPage != page) {
            currentPage = page
        }
        if (momentPages.isLoading) {
            return
        }
        // Marks loading before launching, so a second call returns early at the isLoading check.
        momentPages.showLoading(isRefresh)
        GlobalScope.launch {
            val insertRecommendItem = page != pageSize
            // Both requests run concurrently and are awaited together below.
            val recommendUserDeferred = async {
                if (insertRecommendItem && isRefresh) {
                    try {
                        val recommendUsers = UserRemoteDataSource.getRecommendUserList()
                        FollowingMomentItem(-1, 0, recommendUsers)
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
            }
            val momentsDeferred = async {
                try {
                    BBSRemoteDataSource.getFollowingPostList(page, momentPages.page)
                } catch (e: Exception) {
                    null
                }
            }

            val recommendUser = recommendUserDeferred.await()
            val data = momentsDeferred.await()?.let { momentPage ->
                val momentData = momentPage.records?.map {
                    FollowingMomentItem(
                        it.id,
                        it.postType,
                        it,
                    )
                } ?: emptyList()
                // With 5 posts, the order is posts 0–1, then the recommended item, then posts 2–4.
                // With 1 post, takeLast gets max(1-2,0)=0, so the recommended item comes last. If
                // the user request failed, only the posts remain.
                val records = if (insertRecommendItem && isRefresh) {
                    val records = mutableListOf<FollowingMomentItem>()
                    records.addAll(momentData.take(recommendInsertIndex))
                    if (recommendUser != null) {
                        records.add(recommendUser)
                    }
                    records.addAll(momentData.takeLast(max(momentData.size - recommendInsertIndex, 0)))
                    records
                } else {
                    momentData
                }
                // total gains one whenever insertRecommendItem holds, even without a refresh. The
                // size argument counts only posts, not the inserted item.
                Page(
                    momentPage.total + if (insertRecommendItem) 1 else 0,
                    momentPage.current,
                    momentPage.pages,
                    momentData.size,
                    records,
                    false
                )
            }
            GlobalScope.launch(Dispatchers.Main) {
                // A failed post request still delivers an empty Page.
                momentPages.onPageLoaded(data ?: Page())
            }
        }
    }

    fun getRecommendUserPosts(position: Int) {
        GlobalScope.launch {
            // An exception and a null result both publish an empty list.
            val data = try {
                BBSRemoteDataSource.getRecommendUserPost(position)
            } catch (e: Exception) {
                null
            } ?: emptyList()
            GlobalScope.launch(Dispatchers.Main) {
                recommendPosts.value = data
            }
        }
    }
}
