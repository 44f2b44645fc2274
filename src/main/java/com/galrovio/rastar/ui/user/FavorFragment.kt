/*
 * Shows the favorites of one role as a paged list. newInstance stores roleId in the arguments,
 * onCreate reads it back, and bindViews wires the RecyclerView, the load-more listener and the
 * observers before asking for the first page. The view model is scoped to the host activity, so
 * fragments in the same activity share one instance. Any list state other than 1 invokes the
 * listener, so setLoadListener must be called before such a state arrives, otherwise the lateinit
 * access throws.
 */
package com.galrovio.rastar.ui.user

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.ThreadItemAdapter
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.viewmodel.MyFavorViewModel

import app.event.MessageEvent

/**
 * 我的收藏
 */
class FavorFragment : BaseFragment() {

    /**
     * Stays 0 when the fragment has no "roleId" argument, since getLong returns 0 for a missing
     * key.
     */
    private var roleId: Long = 0
    private val threadAdapter = ThreadItemAdapter(3, this)
    private val viewModel: MyFavorViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MyFavorViewModel::class.java)
    }
    lateinit var postListView: RecyclerView
    override fun getLayoutId(): Int {
        return R.layout.common_recyclerview
    }

    companion object {
        fun newInstance(roleId: Long): FavorFragment {
            val fragment = FavorFragment()
            val bundle = Bundle()
            bundle.putLong("roleId", roleId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Before the view exists the call is skipped, because bindViews issues its own first load.
     */
    override fun reloadData() {
        if (isViewCreated()) {
            viewModel.loadFavors(roleId, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            roleId = it.getLong("roleId")
        }
    }

    private lateinit var listener: () -> Unit
    fun setLoadListener(listener: () -> Unit){
        this.listener = listener
    }

    override fun handleEvent(event: MessageEvent) {
        threadAdapter.onEvent(event)
    }

    override fun bindViews(view: View) {
        postListView = view.findViewById(R.id.recycler_view)
        val linearLayoutManager = LinearLayoutManager(activity)
        postListView.layoutManager = linearLayoutManager
        // Passes the layout manager and the view model to the load-more listener.
        postListView.addOnScrollListener(OnLoadMoreScrollListener(linearLayoutManager, viewModel))
        // Retry reloads with the same true flag that the first load and reloadData use.
        threadAdapter.setErrorRetryAction {
            viewModel.loadFavors(roleId, true)
        }
        postListView.adapter = threadAdapter
        postListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {})
        // Each list state is first checked for the listener, then given to the adapter as the
        // footer state.
        viewModel.favors.listStateObserve(viewLifecycleOwner) {
            if (it != 1) {
                listener.invoke()
            }
            threadAdapter.setFooterState(it)
        }
        viewModel.favors.observe(viewLifecycleOwner) {
            threadAdapter.submitList(it)
        }
        viewModel.loadFavors(roleId, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
