/*
 * Shows topic search results for a keyword that arrives through onText. bindViews connects the
 * list to TopicSearchModel. refresh either logs the search and asks the model to search, or clears
 * the adapter when the keyword is empty. The model's topicPages then pushes page lists and footer
 * states back into the adapter. Follow-state events from the bus go straight to the adapter,
 * whatever the keyword.
 */
package com.galrovio.rastar.ui.search

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.MessageEvent
import app.callback.TextCallback
import app.tracking.AnalyticsTracker
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.TopicListAdapter
import com.galrovio.rastar.data.event.FollowPlateStateEvent
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.viewmodel.TopicSearchModel

class SearchTopicFragment : BaseFragment(), TextCallback {

    lateinit var searchListView: RecyclerView
    /**
     * Starts empty, so the refresh at the end of bindViews only clears the list until onText
     * supplies a word.
     */
    private var searchKeyword = ""
    lateinit var topicSearchModel: TopicSearchModel
    private lateinit var adapter: TopicListAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_topic
    }

    override fun bindViews(view: View) {
        topicSearchModel = ViewModelProvider(this).get(TopicSearchModel::class.java)
        adapter = TopicListAdapter()
        searchListView = view.findViewById(R.id.searchListView)
        val gridLayoutManager = LinearLayoutManager(context)
        searchListView.layoutManager = gridLayoutManager
        searchListView.adapter = adapter
        adapter.setErrorRetryAction {
            // Retrying after an error repeats the whole search for the current keyword, so with an
            // empty keyword it only clears the list again.
            refresh(true)
        }
        refresh(true)
        topicSearchModel.topicPages.observe(this) {
            adapter.submitList(it)
        }
        topicSearchModel.topicPages.listStateObserve(this) {
            adapter.setFooterState(it)
        }
    }

    private fun refresh(toTop: Boolean) {
        if (searchKeyword.isNotEmpty()) {
            AnalyticsTracker.trackPageSearch(
                getString(R.string.topic),
                searchKeyword
            )
            topicSearchModel.searchTopics(searchKeyword)
        } else {
            adapter.clear()
        }
    }

    /**
     * The word is stored even before the view exists, and bindViews later runs refresh with it, so
     * an early call is not lost.
     */
    override fun onText(searchWord: String) {
        searchKeyword = searchWord
        if (isViewCreated()) {
            refresh(true)
        }
    }

    override fun handleEvent(event: MessageEvent) {
        if (event.body is FollowPlateStateEvent) {
            adapter.onFollowPlateStateChanged(event.body as FollowPlateStateEvent)
        }
    }
}
