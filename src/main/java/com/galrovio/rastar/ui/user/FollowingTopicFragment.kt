/*
 * Shows a paged list of the topics followed by the user whose id arrives as the "roleId" argument.
 * newInstance stores that id in the arguments bundle, and onCreate reads it back. initView then
 * builds the view model and the adapter, wires pull-to-refresh, load-more and the two page
 * observers, and requests the first page. Every call to the view model depends on initView having
 * assigned it, which is why reloadData checks isViewCreated first. Follow-state events from the
 * message bus are passed to the adapter.
 */
package com.galrovio.rastar.ui.user

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.MessageEvent
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.TopicListAdapter
import com.galrovio.rastar.data.event.FollowPlateStateEvent
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.viewmodel.MyFollowingTopicViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class FollowingTopicFragment : BaseFragment() {
    companion object {
        /**
         * The bundle keeps roleId across fragment recreation; onCreate reads it back under the
         * same "roleId" key.
         */
        fun newInstance(roleId: Long): FollowingTopicFragment {
            val args = Bundle()
            args.putLong("roleId", roleId)
            val fragment = FollowingTopicFragment()
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var recyclerView: RecyclerView
    lateinit var refreshView: SmartRefreshLayout
    lateinit var myFollowingViewModel: MyFollowingTopicViewModel
    lateinit var adapter: TopicListAdapter

    /**
     * Stays -1 only when the fragment has no arguments bundle at all.
     */
    private var roleId: Long = -1

    override fun reloadData() {
        // myFollowingViewModel is lateinit and assigned only in initView, so calling this before
        // the view exists would throw.
        if(isViewCreated) {
            myFollowingViewModel.getMyFollowingList(roleId, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getLong returns 0 if the bundle exists but lacks the key.
            roleId = it.getLong("roleId")
        }
    }

    override fun initView(view: View) {
        myFollowingViewModel = ViewModelProvider(this).get(MyFollowingTopicViewModel::class.java)

        val finalRoleId = roleId
        // True only when the logged-in user's id equals roleId; a null userInfo compares null to a
        // Long and gives false.
        val isSelf = GlobalDataSource.userInfo.value?.id == finalRoleId

        recyclerView = view.findViewById(R.id.recycler_view)
        refreshView = view.findViewById(R.id.swipe_layout)
        refreshView.setOnRefreshListener {
            // SmartRefreshLayout closes the indicator after a 10000 ms delay as a fallback; the
            // list-state observer closes it sooner once any state other than 1 arrives.
            refreshView.finishRefresh(10000)
            myFollowingViewModel.getMyFollowingList(roleId, true)
        }

        adapter = TopicListAdapter(isSelf).apply {
            // A row reported as changed is removed locally, and the list jumps to the top before
            // the whole list is fetched again.
            itemChangedListener = { position ->
                removeItemAt(position)
                recyclerView.scrollToPosition(0)
                reloadData()
            }

            setErrorRetryAction {
                // Retry omits the refresh flag, so it takes the view model's default.
                myFollowingViewModel.getMyFollowingList(roleId)
            }
        }

        recyclerView.adapter = adapter
        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager

        // The listener gets the view model so it can ask for further pages as the user scrolls
        // toward the end.
        recyclerView.addOnScrollListener(
            OnLoadMoreScrollListener(
                layoutManager,
                myFollowingViewModel
            )
        )

        myFollowingViewModel.page.listStateObserve(this) {
            if (it != 1) {
                refreshView.finishRefresh()
            }

            adapter.setFooterState(it)
        }

        // Every topic is marked as followed before display, whatever the payload says.
        myFollowingViewModel.page.observe(this) {
            for (topic in it) {
                topic.isFollow = true
            }

            adapter.submitList(it)
        }

        // The first page is fetched with refresh set to true once all observers are attached.
        myFollowingViewModel.getMyFollowingList(roleId, true)
    }

    override fun handleEvent(event: MessageEvent) {
        if(event.body is FollowPlateStateEvent) {
            adapter.onFollowPlateStateChanged(event.body as FollowPlateStateEvent)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_following_topic
}
