/*
 * Shows a paged list of interactive messages in a vertical RecyclerView, with the list contents
 * and the load status coming from a fragment-scoped view model. Loading is started in three
 * places: an initial refresh at the end of initView, the adapter's retry action (loadMessages),
 * and onRefresh, which also scrolls back to the top. Two observers on the same LiveData split the
 * work: one sends the status to the adapter and the host activity, and the other submits the list
 * items.
 */
package com.galrovio.rastar.ui.user

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.InteractiveMessageListAdapter
import com.galrovio.rastar.extensions.setupListStates
import com.galrovio.rastar.ui.base.BaseMainFragment
import com.galrovio.rastar.view.behavior.BottomSheetBehavior
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.viewmodel.InteractiveMessageViewModel

class InteractiveMessageFragment : BaseMainFragment(), BottomSheetBehavior.NestedScrollingDetector {

    private lateinit var messageListView: RecyclerView

    private lateinit var interactiveMessageViewModel: InteractiveMessageViewModel

    private val adapter = InteractiveMessageListAdapter()

    /**
     * Checking isViewCreated first means the lateinit field is never read before initView assigns
     * it, since reading it then would throw UninitializedPropertyAccessException.
     */
    override fun getListView() = if (isViewCreated()) messageListView else null

    override fun getLayoutId() = 2131558588

    override fun initView(view: View) {
        interactiveMessageViewModel =
            ViewModelProvider(this).get(InteractiveMessageViewModel::class.java)
        messageListView = view.findViewById(R.id.recycler_view)
        adapter.setOnRetryListener {
            interactiveMessageViewModel.loadMessages()
        }
        messageListView.adapter = adapter
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        messageListView.layoutManager = layoutManager
        // The view model is passed to the scroll listener together with the layout manager, so
        // further pages are requested from the view model as the list scrolls.
        messageListView.addOnScrollListener(
            OnLoadMoreScrollListener(
                layoutManager,
                interactiveMessageViewModel
            )
        )
        messageListView.setupListStates({}, {})
        // Every status reaches the adapter. The activity is notified for every status except 1.
        interactiveMessageViewModel.messageListData.observeStatus(this) {
            if (it != 1) {
                notifyActivity()
            }
            adapter.setLoadStatus(it)
        }
        interactiveMessageViewModel.messageListData.observe(this) {
            adapter.submitList(it)
        }
        // Runs last, after both observers are attached.
        interactiveMessageViewModel.refreshMessages(true)
    }

    override fun onRefresh() {
        if (isViewCreated()) {
            // Scrolls to the top before refreshing, so the first page shows from its start.
            messageListView.scrollToPosition(0)
            interactiveMessageViewModel.refreshMessages(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
