/*
 * A user search tab: the keyword arrives through onText, loadData tracks it and queries
 * RoleSearchModel, and the model's plates LiveData supplies FollowerAdapter's items and footer
 * state. An empty keyword clears the list instead of searching.
 */
package com.galrovio.rastar.ui.search

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.TextCallback
import app.tracking.AnalyticsTracker
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.FollowerAdapter
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.viewmodel.RoleSearchModel

class SearchRoleFragment : BaseFragment(), TextCallback {

    private var searchWord = ""
    private lateinit var roleSearchModel: RoleSearchModel

    private lateinit var searchListView: RecyclerView
    private lateinit var adapter: FollowerAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_history
    }

    override fun initView(view: View) {
        roleSearchModel =
                ViewModelProvider(this).get(RoleSearchModel::class.java)
        adapter = FollowerAdapter(true)
        searchListView = view.findViewById(R.id.recyclerView)
        val linearLayoutManager = LinearLayoutManager(context)
        searchListView.layoutManager = linearLayoutManager
        searchListView.adapter = adapter
        adapter.setErrorRetryAction {
            loadData(true)
        }
        loadData(true)
        roleSearchModel.plates.observe(this) {
            adapter.submitList(it)
        }
        roleSearchModel.plates.listStateObserve(this) {
            adapter.setFooterState(it)
        }
    }

    /**
     * Each non-empty keyword is recorded with the analytics tracker before the model is queried.
     */
    fun loadData(cleanData: Boolean) {
        if (searchWord.isNotEmpty()) {
            AnalyticsTracker.trackPageSearch(getString(R.string.user), searchWord)
            roleSearchModel.getPlateList(searchWord)
        } else {
            adapter.clear()
        }
    }

    /**
     * As in the post tab, the keyword is stored even before the view exists, and initView's
     * loadData(true) then searches it.
     */
    override fun onText(searchWord: String) {
        this.searchWord = searchWord
        if (isViewCreated()) {
            loadData(true)
        }
    }
}
