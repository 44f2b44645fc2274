/*
 * Shows a module's discussion posts in a RecyclerView, fed by a PostListViewModel that is set up
 * from the fragment arguments for topic, keyword and sort order. bindViews wires up the adapter,
 * load-more scrolling and two LiveData observers. It then builds ten sample posts off the main
 * thread and requests the first page. The first real list sets realPostsReceived, so the samples
 * can no longer replace it. Sort changes go through applySort, which reloads only when the order
 * actually differs, and scroll or load-more signals are forwarded to the host activity when it
 * implements the state callback.
 */
package com.galrovio.rastar.ui.bbs

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.EventPoster
import app.event.MessageEvent
import app.callback.StateCallback as ListScrollHost
import com.galrovio.common.extensions.setupLoadMore
import com.galrovio.common.extensions.setupRecyclerView
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.ThreadItemAdapter
import com.galrovio.rastar.data.model.Author
import com.galrovio.rastar.data.model.ImageBean
import com.galrovio.rastar.data.model.PostInteractiveDetailModel
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.TagTypeModel
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.viewmodel.PostListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DiscussListFragment : BaseFragment() {
    companion object {
        /**
         * Packs the three values into the arguments Bundle so they survive fragment recreation;
         * onCreate reads them back under the same keys.
         */
        fun newInstance(moduleId: Int, filterId: String, sortType: String): DiscussListFragment {
            return DiscussListFragment().apply {
                arguments = Bundle().apply {
                    putInt("moduleId", moduleId)
                    putString("filterId", filterId)
                    putString("sortType", sortType)
                }
            }
        }
    }

    private var moduleId: Int = 0
    private var filterId: String = ""
    /**
     * Defaults to "time" when no argument is given. bindViews copies this value into the view
     * model, so the first applySort from onResume finds no change and does not reload.
     */
    private var sortType: String = "time"
    private lateinit var discussListView: RecyclerView
    private lateinit var postListViewModel: PostListViewModel
    private val threadAdapter = ThreadItemAdapter(4, this)
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Set by the first real post list and read on the main thread before sample posts are shown,
     * so samples never overwrite real data.
     */
    private var realPostsReceived = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            moduleId = it.getInt("moduleId")
            filterId = it.getString("filterId", filterId)
            sortType = it.getString("sortType", "time")
        }
    }

    override fun onResume() {
        super.onResume()
        // Applies a sort chosen while the fragment was hidden; this relies on bindViews having
        // already initialized postListViewModel.
        applySort(sortType)
    }

    override fun bindViews(view: View) {
        postListViewModel = ViewModelProvider(this).get(PostListViewModel::class.java)
        postListViewModel.topicId = moduleId
        postListViewModel.keyword = filterId
        postListViewModel.sortBy = sortType
        discussListView = view.findViewById(R.id.recycler_view)
        discussListView.setPadding(0, 0, 0, 0)
        discussListView.setupRecyclerView()
        layoutManager = LinearLayoutManager(activity)
        discussListView.layoutManager = layoutManager
        threadAdapter.setErrorRetryAction {
            reloadData()
        }
        threadAdapter.submitList(emptyList())
        discussListView.adapter = threadAdapter

        discussListView.addOnScrollListener(OnLoadMoreScrollListener(layoutManager, postListViewModel))
        // The first callback passes its flag through to notifyIfVisible; the second always
        // notifies with init set to true.
        discussListView.setupLoadMore({ init -> notifyIfVisible(init) }, { reload() })

        // Any list state other than 1 posts event 49 through showPrompt, and every state also
        // updates the adapter footer.
        postListViewModel.postList.listStateObserve(this) { state ->
            if (state != 1) showPrompt()
            threadAdapter.setFooterState(state)
        }
        postListViewModel.postList.observe(this) {
            // Drop posts whose id was already seen
            val distinctBy = HashSet<Long>()
            val postItems = ArrayList<PostItem>()
            // Keeps the first occurrence in the order received, so ids 5, 7, 5 yield 5, 7.
            for (k in it) {
                if (distinctBy.add(k.id)) {
                    postItems.add(k)
                }
            }
            realPostsReceived = true
            threadAdapter.submitList(postItems)
        }
        // Runs before the first request. If the real list reaches the main thread first, the
        // samples are skipped; if it comes later, it replaces them.
        createFakeData()
        postListViewModel.getPostList(true)
    }


    // Fills the list with sample posts until real data arrives
    private fun createFakeData() {
        GlobalScope.launch {
            val images = ArrayList<ImageBean>()
            images.add(ImageBean(
                2400,
                "https://images.example/post/202105/4489ac3e66b14d5da83d09a1978d16fc.jpg",
                1080,
                0.45
            ))

            val list = ArrayList<PostItem>()
            val typeBean1 = TagTypeModel(
                "大集会区",
                11,1,"",true
            )
            val author = Author("signature", "-1*11", "", 1L,"", emptyList(), emptyList(),1,1,-1)
            // Builds ten items with ids 79682 through 79691, all sharing one author, image list
            // and tag.
            for(x in 0..9) {
                list.add(
                    PostItem(
                        79682L + x,
                        "",
                        "c - o - n - t - e - n - t",
                        0,
                        0,
                        false,
                        author,
                        System.currentTimeMillis(),
                        11,
                        "大集会区",
                        1,
                        images,
                        emptyList(),
                        -1,
                        false,
                        false,
                        false,
                        listOf(typeBean1),
                        PostInteractiveDetailModel(),
                        3,
                    )
                )
            }
            // Switches to the main thread before touching the adapter and drops the samples if
            // real posts arrived while they were being built.
            GlobalScope.launch(Dispatchers.Main) {
                if (!realPostsReceived) {
                    threadAdapter.submitList(list)
                }
            }
        }
    }


    private fun reload() {
        notifyIfVisible(true)
    }

    private fun notifyIfVisible(init: Boolean) {
        if (isVisible) {
            notifyHost(activity, init)
        }
    }

    private fun notifyHost(activity: Activity?, init: Boolean) {
        if (activity == null || activity.isDestroyed) return
        // Hosts that do not implement the callback are skipped without notice.
        if (activity !is ListScrollHost) return
        // With the first visible item at position 1 or beyond, the host gets onFlagChanged. At the
        // top it gets onStateChanged(0, false) and then onStateChanged(1, init), in that order.
        if (layoutManager.findFirstVisibleItemPosition() >= 1) {
            activity.onFlagChanged(init)
        } else {
            activity.onStateChanged(0, false)
            activity.onStateChanged(1, init)
        }
    }

    fun showPrompt() {
        EventPoster.post(49)
    }

    fun setSortType(sortType: String) {
        this.sortType = sortType
        // Before the view exists or while hidden, the value is only stored, and onResume applies
        // it later.
        if (isVisible || isResumed) {
            applySort(sortType)
        }
    }

    private fun applySort(sortType: String) {
        if (postListViewModel.sortBy != sortType){
            postListViewModel.sortBy = sortType
            reloadData()
        }
    }

    override fun reloadData() {
        // Ignores calls that arrive before the view, and so discussListView, exists.
        if (!isViewCreated) return
        discussListView.scrollToPosition(0)
        postListViewModel.getPostList(true)
    }

    override fun handleEvent(event: MessageEvent) {
        when (event.what) {
            34 -> reloadData()
            37 -> {
                // The body must be an Int, or the cast throws a ClassCastException. Only position
                // 0 scrolls, to the index equal to the adapter's data count.
                val position = event.body as Int
                if (0 == position) {
                    discussListView.scrollToPosition(threadAdapter.dataCount)
                }
            }
            else -> {
                // Every other event code is handed on to the adapter.
                threadAdapter.onEvent(event)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.recyclerview_layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
