/*
 * Shows one type of mail in a paged list, where the type comes from the arguments set by
 * newInstance and is read again in initView. initView gets a SystemMailViewModel, wires the
 * adapter and the load-more scroll listener to it, observes items and list state, and then starts
 * the first load. The refreshing signal and the MailEvent bus subscriber both act on the same
 * adapter list. The read and received flags are changed in place, without reloading.
 */
package com.galrovio.rastar.ui.user

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.MailListAdapter
import com.galrovio.common.event.EventRegister
import com.galrovio.rastar.data.event.MailEvent
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.viewmodel.SystemMailViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MailFragment : BaseFragment() {

    private lateinit var mailViewModel: SystemMailViewModel

    private lateinit var adapter: MailListAdapter
    private lateinit var mailListView: RecyclerView
    /**
     * Kept as a field because the list-state and refreshing observers read it through this.type
     * after initView has set it.
     */
    private var type = 1

    companion object Factory {
        fun newInstance(type: Int): MailFragment {
            val fragment =
                MailFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    fun getScrollView(): View? {
        // Returns null until initView has run, because reading the lateinit mailListView before
        // then would throw.
        return if (isViewCreated()) mailListView else null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mail_list
    }

    override fun initView(view: View) {
        val arguments = arguments
        // Falls back to 1 only when there is no arguments bundle at all; a bundle without the key
        // gives 0 from getInt.
        type = if (arguments != null) arguments.getInt("type") else 1
        // Type 1 shares its view model with the hosting activity
        mailViewModel = ViewModelProvider(if (type == 1) requireActivity() else this).get(
            SystemMailViewModel::class.java
        )
        mailListView = view.findViewById(R.id.mailListView)
        val manager = LinearLayoutManager(activity)
        mailListView.layoutManager = manager

        adapter =
            MailListAdapter(type == 1)
        mailListView.adapter = adapter
        // When the adapter reports an error, the list scrolls back to the top and reloads from the
        // first page.
        adapter.setErrorListener { onRefresh() }
        mailListView.addOnScrollListener(OnLoadMoreScrollListener(manager, mailViewModel))

        mailViewModel.mailItems.observe(this) { list ->
            adapter.submitList(list)
        }
        // The lambda parameter type shadows the fragment field, so the fragment's own mail type
        // has to be read as this.type.
        mailViewModel.mailItems.listStateObserve(this) { type ->
            // Once everything is loaded and no mail is unread, clear the unread badge
            if (type == 32) {
                if (mailViewModel.mailItems.items.orEmpty().filter { !it.isRead }.isEmpty()) {
                    // Type 1 clears notify flag 1, and any other type clears 8; for example, the
                    // type 2 fragment clears 8.
                    GlobalDataSource.hideNotify(if (this.type == 1) 1 else 8)
                }
            }
            adapter.setFooterState(type)
        }
        // Only the type 1 fragment reacts, because only it shares the activity's view model, whose
        // batch actions emit refreshing.
        mailViewModel.refreshing.observe(this) {
            if (this.type == 1) {
                onRefresh()
                GlobalDataSource.hideNotify(1)
            }
        }
        observeLoading(mailViewModel)

        mailViewModel.getMailList(type, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Attaches EventRegister to this lifecycle ahead of super.onCreate; onEvent below is an
        // EventBus subscriber for MailEvent.
        lifecycle.addObserver(EventRegister(this))
        super.onCreate(savedInstanceState)
    }

    fun onRefresh() {
        // Guards the lateinit list, since the adapter's error listener or a caller may invoke this
        // before the view exists.
        if (isViewCreated()) {
            mailListView.scrollToPosition(0)
            mailViewModel.getMailList(type, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MailEvent) {
        // Compares each item's mailId with the event's id converted to Long; every matching item
        // is updated and rebound.
        val list = adapter.getItems()
        run {
            list.forEachIndexed { index, mailItem ->
                if (mailItem.mailId == event.mailId.toLong()) {
                    // 1: mail was read, 2: attachment was received
                    when (event.type) {
                        1 -> {
                            mailItem.isRead = true
                        }
                        2 -> {
                            mailItem.isReceive = true
                        }
                    }
                    // Adapter positions count header rows first; for example, item index 3 with
                    // one header is rebound at position 4.
                    adapter.notifyItemChanged(index + adapter.getHeaderCount())
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
