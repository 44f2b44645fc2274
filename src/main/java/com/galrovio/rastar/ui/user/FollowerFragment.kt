/*
 * Shows a paged list of the followers of the role whose id comes from the fragment arguments,
 * backed by MyFollowerViewModel and FollowerAdapter. onCreate reads roleId first, then bindViews
 * builds the adapter, wires pull-to-refresh, error retry and scroll-driven paging, observes list
 * state and contents, and starts the first refresh load. reloadData and handleEvent reuse the
 * fields that bindViews sets. Follow-state events reach the adapter only when the list belongs to
 * the signed-in user.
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
import com.galrovio.rastar.adapter.FollowerAdapter
import com.galrovio.rastar.data.event.FollowStateEvent
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.viewmodel.MyFollowerViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class FollowerFragment : BaseFragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshView: SmartRefreshLayout
    private lateinit var myFollowerViewModel: MyFollowerViewModel
    private lateinit var adapter: FollowerAdapter
    /**
     * Stays -1 only if the fragment is created without arguments; newInstance always supplies a
     * value.
     */
    private var roleId: Long = -1

    companion object {
        /**
         * Passing roleId through the arguments Bundle lets it survive when the system re-creates
         * the fragment, which a constructor parameter would not.
         */
        fun newInstance(roleId: Long): FollowerFragment {
            val fragment = FollowerFragment()
            val args = Bundle()
            args.putLong("roleId", roleId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun reloadData() {
        // reloadData can run before bindViews; without this guard the lateinit view model would
        // throw.
        if (isViewCreated()) {
            myFollowerViewModel.loadFollowers(
                uid = roleId,
                isRefresh = true
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_fans
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getLong returns 0 when the key is absent but arguments exist.
            roleId = it.getLong("roleId")
        }
    }

    override fun bindViews(view: View) {
        val owner = GlobalDataSource.userInfo.value
        // If no user info is loaded, owner is null, the comparison is false, and the list is
        // treated as another user's.
        val isMe = owner?.id == roleId
        adapter = FollowerAdapter(isMe)
        myFollowerViewModel = ViewModelProvider(this).get(MyFollowerViewModel::class.java)
        recyclerView = view.findViewById(R.id.recycler_view)
        refreshView = view.findViewById(R.id.pull_to_refresh)
        refreshView.setOnRefreshListener {
            // Schedules the spinner to close after 10 s as a fallback in case no list state
            // arrives to close it sooner.
            refreshView.finishRefresh(10 * 1000)
            myFollowerViewModel.loadFollowers(
                uid = roleId,
                isRefresh = true
            )
        }
        adapter.setErrorRetryAction {
            // Omits isRefresh, so the retry uses loadFollowers' default instead of forcing a
            // refresh.
            myFollowerViewModel.loadFollowers(
                uid = roleId
            )
        }
        recyclerView.adapter = adapter
        val manager = LinearLayoutManager(activity)
        recyclerView.layoutManager = manager
        // The listener gets the view model so it can request the next page as the list nears its
        // end.
        recyclerView.addOnScrollListener(OnLoadMoreScrollListener(manager, myFollowerViewModel))
        myFollowerViewModel.followers.listStateObserve(this) {
            // state 1 means a refresh is still running
            if (it != 1) {
                refreshView.finishRefresh()
            }
            adapter.setFooterState(it)
        }
        myFollowerViewModel.followers.observe(this) {
            adapter.submitList(it)
        }
        // Initial load, run after all observers are registered.
        myFollowerViewModel.loadFollowers(
            uid = roleId,
            isRefresh = true
        )
    }

    override fun handleEvent(event: MessageEvent) {
        // Recomputed on every event rather than cached, so it follows the current user info.
        val owner = GlobalDataSource.userInfo.value
        val isMe = owner?.id == roleId
        if (isMe && event.body is FollowStateEvent) {
            adapter.onFollowStateChanged(event.body as FollowStateEvent)
        }
    }
}
