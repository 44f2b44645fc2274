/*
 * A fragment that shows post search results for one search kind chosen by its "type" argument:
 * title, content or tag, judging by the tracked label and the SearchPostBody field used. The host
 * pushes the keyword through onText, and loadData sends it to SearchPostViewModel, whose posts
 * LiveData fills ThreadItemAdapter. The Selectable methods are repurposed for paging: isSelected
 * reports whether more posts can load, and clearSelection loads the next page without resetting.
 * The fragment itself is also passed to the OnLoadMoreScrollListener.
 */
package com.galrovio.rastar.ui.search

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.Selectable
import app.event.MessageEvent
import app.callback.TextCallback
import app.tracking.AnalyticsTracker
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.ThreadItemAdapter
import com.galrovio.rastar.data.body.SearchPostBody
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.viewmodel.SearchPostViewModel

class SearchPostFragment : BaseFragment(), Selectable, TextCallback {

    /**
     * Empty until onText supplies a keyword; an empty keyword makes loadData clear the list.
     */
    private var searchWord = ""
    private lateinit var searchListView: RecyclerView
    /**
     * Expected to be 0, 1 or 2; any other value makes loadData do nothing for a non-empty keyword.
     */
    private var type = 0
    private val adapter = ThreadItemAdapter(6, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type", 0)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_history
    }

    private lateinit var searchPostViewModel: SearchPostViewModel

    override fun clearSelection() {
        loadData(false)
    }

    /**
     * Before the view exists, searchPostViewModel is still an unassigned lateinit, and reading it
     * would throw, so false is returned instead.
     */
    override fun isSelected(): Boolean {
        if (isViewCreated()) {
            return searchPostViewModel.posts.canLoadMore()
        }
        return false
    }

    override fun initView(view: View) {
        searchPostViewModel = ViewModelProvider(this).get(SearchPostViewModel::class.java)
        searchListView = view.findViewById(R.id.recyclerView)
        val linearLayoutManager = LinearLayoutManager(context)
        searchListView.addOnScrollListener(OnLoadMoreScrollListener(linearLayoutManager, this))
        searchListView.layoutManager = linearLayoutManager
        searchListView.adapter = adapter
        adapter.setErrorRetryAction {
            loadData(true)
        }
        // The first load uses any keyword already stored by onText before the view was created.
        loadData(true)
        searchPostViewModel.posts.listStateObserve(this, adapter)
        searchPostViewModel.posts.observe(this) { postList ->
            adapter.submitList(postList)
        }
    }

    /**
     * cleanData true scrolls back to the top and is passed on to search; false continues the
     * current list.
     */
    fun loadData(cleanData: Boolean) {
        if (cleanData) {
            searchListView.smoothScrollToPosition(0)
        }
        if (searchWord.isNotEmpty()) {
            when (type) {
                0 -> {
                    AnalyticsTracker.trackPageSearch(getString(R.string.post_title), searchWord)
                    searchPostViewModel.search(SearchPostBody(searchWord), cleanData)
                }
                1 -> {
                    AnalyticsTracker.trackPageSearch(getString(R.string.post_content), searchWord)
                    searchPostViewModel.search(SearchPostBody(content = searchWord), cleanData)
                }
                2 -> {
                    AnalyticsTracker.trackPageSearch(getString(R.string.tag), searchWord)
                    searchPostViewModel.search(SearchPostBody(tag = searchWord), cleanData)
                }
            }
        } else {
            adapter.clear()
        }
    }

    /**
     * The keyword is always stored, but the search waits until the view exists; initView then runs
     * it.
     */
    override fun onText(searchWord: String) {
        this.searchWord = searchWord
        if (isViewCreated()) {
            loadData(true)
        }
    }

    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        adapter.onEvent(event)
    }

    companion object {
        /**
         * The type travels in the arguments bundle so onCreate can read it back.
         */
        fun newInstance(type: Int): SearchPostFragment {
            val userPostsFragment = SearchPostFragment()
            val data = Bundle()
            data.putInt("type", type)
            userPostsFragment.arguments = data
            return userPostsFragment
        }
    }
}
