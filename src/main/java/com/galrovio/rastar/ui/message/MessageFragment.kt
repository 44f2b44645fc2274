/*
 * Shows a message list as one header row built from low-type items, followed by pinned rows and
 * then unpinned rows, all in a single adapter. bindData wires the view-model observers. Each
 * loaded page is split by type, and by the pinned keys kept under "message_top", into headerItem,
 * topItems and normalItems. refreshList then rebuilds the adapter list from those three. Row
 * actions go through dispatchAction, which moves items between the lists, stores the pinned keys
 * and rebuilds.
 */
package com.galrovio.rastar.ui.message

import android.os.Build
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.setupAdapter
import com.galrovio.common.extensions.setupDefaults
import com.galrovio.common.storage.StorageManager
import com.galrovio.common.view.recycleview.LinearSpaceDecoration
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.MessageAdapter
import com.galrovio.rastar.data.model.MessageItem
import com.galrovio.rastar.data.model.MessageItems
import com.galrovio.rastar.data.push.NotifyMessage
import com.galrovio.rastar.data.ui.MessageData
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.viewmodel.MessageViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.event.MessageEvent
import app.net.result.page.Page
import java.util.function.Predicate

class MessageFragment : BaseFragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshView: SmartRefreshLayout
    /**
     * Row of view type 108 wrapping the header items; while it is null, refreshList leaves the
     * header out.
     */
    private var headerItem: MessageData? = null
    override fun getLayoutId(): Int = R.layout.fragment_message

    /**
     * The adapter hands each row action string to dispatchAction.
     */
    private val adapter = MessageAdapter(itemCallback = { data, action ->
        dispatchAction(data, action)
    })
    private val messageViewModel by lazy { ViewModelProvider(this).get(MessageViewModel::class.java) }
    /**
     * Pinned rows; together with normalItems this is the state refreshList renders, and the keys
     * of topItems are what saveTopKeys writes.
     */
    private val topItems = mutableListOf<MessageData>()
    private val normalItems = mutableListOf<MessageData>()

    override fun bindData() {
        adapter.setErrorRetryAction {
            messageViewModel.loadMessageList()
        }
        // The list state also becomes the adapter footer state; any state other than 1 stops the
        // pull-to-refresh spinner.
        messageViewModel.messageListPages.listStateObserve(this) {
            if (it != 1) {
                refreshView.finishRefresh()
            }
            adapter.footerState = it
        }
        // An empty page returns early, so the previous rows stay. Otherwise pinned flags are
        // restored from storage, types below 99 except 4 become the header in ascending type
        // order, and types above 99 become rows of view type 107. For example, types 2, 1, 4 and
        // 120 give a header of 1 then 2, plus one row for 120.
        messageViewModel.messageListPages.observe(this) { page ->
            if (page.isEmpty()) return@observe
            val topKeyList = getTopKeys()
            page.forEach { item ->
                item.messageTop = topKeyList.contains(item.key)
            }
            val config = page.filter {
                it.type < 99 && it.type != 4
            }.sortedWith(TypeComparator)
            headerItem = MessageData("", 108, MessageItems(config))
            topItems.clear()
            topItems.addAll(page.filter { it.messageTop && it.type > 99 }.map {
                MessageData(it.key, 107, it)
            })
            normalItems.clear()
            normalItems.addAll(page.filter { !it.messageTop && it.type > 99 }.map {
                MessageData(it.key, 107, it)
            })
            refreshList()
        }
        // Any change signal makes the global source fetch messages again; the Boolean value itself
        // is not read.
        messageViewModel.messageChanged().observe(this, GlobalStateObserver)
        messageViewModel.loadMessageList()
    }

    /**
     * A new list is built on every call: header first, then pinned rows, then unpinned rows, each
     * group sorted newest send time first.
     */
    private fun refreshList() {
        val original = mutableListOf<MessageData>()
        headerItem?.let {
            original.add(it)
        }
        original.addAll(topItems.sortedWith(TopSendTimeComparator))
        original.addAll(normalItems.sortedWith(NormalSendTimeComparator))
        adapter.submitList(original)
    }

    /**
     * Reads back the text written by saveTopKeys, which is a list's toString. Brackets and spaces
     * are stripped, then the text is split on commas, so "[a, b]" becomes "a,b" and then ["a",
     * "b"].
     */
    private fun getTopKeys(): List<String> {
        val topTxt = StorageManager.get("message_top", "")
        if (topTxt.isEmpty()) {
            return emptyList()
        }
        try {
            return topTxt.replace("[", "").replace("]", "").replace(" ", "").split(",")
        } catch (e: Exception) {
            //ignore
        }
        return emptyList()
    }

    /**
     * Writes the keys in topItems order, so callers update topItems before calling this.
     */
    private fun saveTopKeys() {
        StorageManager.putObject("message_top", topItems.map { it.key }.toString())
    }

    /**
     * On API 24 and later, removeIf drops every row with the key; the older loop removes only the
     * last matching index.
     */
    private fun removeTopItem(item: MessageItem) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            topItems.removeIf(TopKeyPredicate(item))
            return
        }
        var target = -1
        topItems.forEachIndexed { index, data ->
            if (item.key == data.key) {
                target = index
            }
        }
        if (target >= 0) {
            topItems.removeAt(target)
        }
    }

    private fun removeNormalItem(item: MessageItem) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            normalItems.removeIf(NormalKeyPredicate(item))
            return
        }
        var target = -1
        normalItems.forEachIndexed { index, data ->
            if (item.key == data.key) {
                target = index
            }
        }
        if (target >= 0) {
            normalItems.removeAt(target)
        }
    }

    /**
     * Every branch except "read" sets messageTop, moves or drops the row, stores pinned keys and
     * rebuilds. "read" only asks the view model to clear unread counts and leaves the lists
     * untouched.
     */
    private fun dispatchAction(item: MessageItem, action: String) {
        when (action) {
            "top" -> {
                //置顶
                item.messageTop = true
                removeNormalItem(item)
                topItems.add(MessageData(item.key, 107, item))
                saveTopKeys()
                refreshList()
            }
            "cancel_top" -> {
                //取消置顶
                item.messageTop = false
                removeTopItem(item)
                normalItems.add(MessageData(item.key, 107, item))
                saveTopKeys()
                refreshList()
            }
            "delete" -> {
                //删除
                messageViewModel.deleteMessageOfAllModule(item.moduleId, item.type)
                item.messageTop = false
                // Both lists are searched because the deleted item may be pinned or not.
                removeNormalItem(item)
                removeTopItem(item)
                saveTopKeys()
                refreshList()
            }
            "read" -> {
                //已读
                messageViewModel.clearUnreadOfModule(item.moduleId, item.type)
            }
        }
    }

    private class TopKeyPredicate(private val item: MessageItem) : Predicate<MessageData> {
        override fun test(t: MessageData): Boolean {
            return item.key == t.key
        }
    }
    private class NormalKeyPredicate(private val item: MessageItem) : Predicate<MessageData> {
        override fun test(t: MessageData): Boolean {
            return item.key == t.key
        }
    }

    private object GlobalStateObserver : Observer<Boolean> {
        override fun onChanged(it: Boolean?) {
            GlobalDataSource.getMessages()
        }
    }

    private object TypeComparator : Comparator<MessageItem> {
        override fun compare(o1: MessageItem, o2: MessageItem): Int {
            return compareValues(o1.type, o2.type)
        }
    }

    /**
     * The arguments are swapped so the later sendTime sorts first. compareValues ranks null below
     * any value, so after the swap, rows with no last message go to the end.
     */
    private object TopSendTimeComparator : Comparator<MessageData> {
        override fun compare(o1: MessageData, o2: MessageData): Int {
            return compareValues(
                (o2.data as MessageItem).lastMessage?.sendTime,
                (o1.data as MessageItem).lastMessage?.sendTime
            )
        }
    }

    private object NormalSendTimeComparator : Comparator<MessageData> {
        override fun compare(o1: MessageData, o2: MessageData): Int {
            return compareValues(
                (o2.data as MessageItem).lastMessage?.sendTime,
                (o1.data as MessageItem).lastMessage?.sendTime
            )
        }
    }

    override fun reloadData() {
        messageViewModel.loadMessageList()
    }

    /**
     * A NotifyMessage of type 9 reloads. For what 35, the body is a Boolean: true reloads and
     * false empties the page data. For what 62, all unread counts are cleared, but only once the
     * view exists.
     */
    override fun handleEvent(event: MessageEvent) {
        if (event.body is NotifyMessage) {
            val body = event.body as NotifyMessage
            if (body.type == 9) {
                messageViewModel.loadMessageList()
            }
        } else if (event.what == 35) {
            val isCloud = event.body as Boolean
            if (isCloud) {
                reloadData()
            } else {
                messageViewModel.messageListPages.replaceData(emptyList(), true)
            }
        } else if (event.what == 62 && isViewCreated) {
            messageViewModel.clearUnreadOfAll()
        }
    }

    override fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.setupAdapter(adapter, 1)
        val dp23 = recyclerView.resources.getDimensionPixelOffset(R.dimen.dp_23)
        val decoration = LinearSpaceDecoration(dp23)
        decoration.setIncludeEdge(false)
        recyclerView.addItemDecoration(decoration)
        recyclerView.setupDefaults()
        refreshView = view.findViewById(R.id.refresh_layout)
        // finishRefresh(10000) closes the spinner after at most 10000 ms as a fallback; the
        // list-state observer closes it sooner when a state other than 1 arrives.
        refreshView.setOnRefreshListener {
            refreshView.finishRefresh(10000)
            reloadData()
        }
    }
}
