/*
 * Shows a paged list of the roles that the role given in the arguments follows, backed by
 * MyFollowingViewModel and FollowingAdapter. onCreate reads roleId, bindViews wires
 * pull-to-refresh, error retry, scroll paging and the adapter's item callback, then observes list
 * state and contents and starts the first refresh load. reloadData reruns that refresh once the
 * view exists.
 */
package com.galrovio.rastar.ui.user

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.FollowingAdapter
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.viewmodel.MyFollowingViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class FollowingFragment : BaseFragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshView: SmartRefreshLayout
    private lateinit var myFollowingViewModel: MyFollowingViewModel
    private lateinit var adapter: FollowingAdapter
    private var roleId: Long = -1

    companion object {
        fun newInstance(roleId: Long): FollowingFragment {
            val fragment = FollowingFragment()
            val args = Bundle()
            args.putLong("roleId", roleId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun reloadData() {
        // Guards against calls made before bindViews has set the lateinit view model.
        if (isViewCreated()) {
            myFollowingViewModel.getMyFollowingList(
                id = roleId,
                isRefresh = true
            )
        }
    }

    override fun getLayoutId(): Int {
        // Reuses the followers layout; bindViews relies on it containing recycler_view and
        // pull_to_refresh.
        return R.layout.fragment_my_fans
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            roleId = it.getLong("roleId")
        }
    }

    override fun bindViews(view: View) {
        myFollowingViewModel = ViewModelProvider(this).get(MyFollowingViewModel::class.java)
        val owner = GlobalDataSource.userInfo.value
        // A null owner makes this false, so the adapter treats the list as belonging to someone
        // else.
        val isMe = owner?.id == roleId
        recyclerView = view.findViewById(R.id.recycler_view)
        refreshView = view.findViewById(R.id.pull_to_refresh)
        refreshView.setOnRefreshListener {
            // Closes the spinner after 10 s even if no list state arrives.
            refreshView.finishRefresh(10 * 1000)
            myFollowingViewModel.getMyFollowingList(
                id = roleId,
                isRefresh = true
            )
        }
        // The item callback forwards only the tapped entry's id to notifySomeoneMoment.
        adapter = FollowingAdapter(isMe, {
            myFollowingViewModel.notifySomeoneMoment(it.id)
        })
        adapter.setErrorRetryAction {
            // Leaves isRefresh at getMyFollowingList's default instead of forcing a refresh.
            myFollowingViewModel.getMyFollowingList(
                id = roleId
            )
        }
        recyclerView.adapter = adapter

        val manager = LinearLayoutManager(activity)
        recyclerView.layoutManager = manager
        recyclerView.addOnScrollListener(OnLoadMoreScrollListener(manager, myFollowingViewModel))
        myFollowingViewModel.page.listStateObserve(this) {
            // state 1 means a refresh is still running
            if (it != 1) {
                refreshView.finishRefresh()
            }
            adapter.setFooterState(it)
        }
        myFollowingViewModel.page.observe(this) {
            adapter.submitList(it)
        }
        // First load, issued after the observers so the initial state and page are delivered.
        myFollowingViewModel.getMyFollowingList(
            id = roleId,
            isRefresh = true
        )
    }
}
