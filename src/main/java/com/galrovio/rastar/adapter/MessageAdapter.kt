package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.context.formatTodayOrDate
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.initGrid
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.recycleview.GridItemSpaceDecoration
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.MessageItem
import com.galrovio.rastar.data.model.MessageItems
import com.galrovio.rastar.data.ui.MessageData
import com.galrovio.rastar.data.ui.PostOperateItem
import com.galrovio.rastar.view.widget.BottomOptionDialog
import com.galrovio.rastar.view.widget.stickydot.MessageImageLayout

class MessageAdapter(private val itemCallback: (message: MessageItem, action: String) -> Unit) :
    BaseListAdapter<MessageData, RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_ITEM = 107
        const val TYPE_ITEMS = 108
    }

    /**
     * The row's own type field picks the holder, so a MessageData must carry TYPE_ITEM or
     * TYPE_ITEMS to be shown by this adapter.
     */
    override fun getDataViewType(position: Int): Int {
        return getItem(position).type
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ITEM -> createNormalItemHolder(parent)
            TYPE_ITEMS -> createHeadItemHolder(parent)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    fun createHeadItemHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return HeadItemHolder(parent.inflate(R.layout.item_system_message_head))
    }

    fun createNormalItemHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return NormalItemHolder(parent.inflate(R.layout.item_message), itemCallback)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_ITEM -> bindNormalItem(holder as NormalItemHolder, position)
            TYPE_ITEMS -> bindHeadItem(holder as HeadItemHolder, position)
            else -> super.onBindViewHolder(holder, position)
        }

    }

    fun bindNormalItem(holder: NormalItemHolder, position: Int) {
        val data = getItem(position)
        // A TYPE_ITEM row must hold a MessageItem, or this cast throws ClassCastException.
        holder.bindItem(data.data as MessageItem, position)
    }

    fun bindHeadItem(holder: HeadItemHolder, position: Int) {
        val data = getItem(position)
        // A TYPE_ITEMS row must hold MessageItems, or this cast throws.
        holder.bindItems(data.data as MessageItems)
    }

    override fun createDataViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Only TYPE_ITEM and TYPE_ITEMS rows are built in onCreateViewHolder, and other types go
        // to super, so this throws if a data row carries any other type.
        throw IllegalStateException("Unsupported View type")
    }

    override fun bindDataViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }


    override fun areItemsTheSame2(oldItem: MessageData, newItem: MessageData): Boolean {
        return oldItem.key == newItem.key
    }

    override fun areContentsTheSame2(oldItem: MessageData, newItem: MessageData): Boolean {
        // Always false, so every row whose key still matches is rebound on each list update; this
        // is how changes to mutable fields such as redTipCount reach the screen.
        return false
    }


    inner class HeadItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
        private val headAdapter = HeadItemAdapter()
        /**
         * Grid and decoration are set once per holder, because binding again on reuse would stack
         * another decoration each time.
         */
        init {
            recyclerView.initGrid(headAdapter,4)
            val spaceDecoration = GridItemSpaceDecoration(0, 0)
            spaceDecoration.setIncludeEdge(false)
            recyclerView.addItemDecoration(spaceDecoration)
        }
        fun bindItems(data: MessageItems) {
            headAdapter.items = data.messageItems
            // The whole list is replaced with no diffing, so every cell is redrawn.
            headAdapter.notifyDataSetChanged()
        }

        /**
         * Inner so that cells can reach itemCallback and call notifyItemChanged on this nested
         * adapter.
         */
        inner class HeadItemAdapter : RecyclerView.Adapter<HeadItemAdapter.ViewHolder>() {

            var items: List<MessageItem> = emptyList()

            override fun getItemCount(): Int {
                return items.size
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                holder.bindItem(items[position], position)
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return ViewHolder(parent.inflate(R.layout.item_system_message, false))
            }


            inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

                fun bindItem(data: MessageItem, position: Int) {
                    itemView.findViewById<MessageImageLayout>(R.id.image_layout).setImage(data.icon)
                    itemView.findViewById<MessageImageLayout>(R.id.image_layout).setNotifySize(data.redTipCount)
                    itemView.findViewById<TextView>(R.id.title_view).text = data.title
                    itemView.onClick {
                        // The count is cleared before notifyItemChanged so the rebind draws the
                        // cleared badge.
                        data.redTipCount=0
                        itemCallback(data, "read")
                        notifyItemChanged(position)
                        // Type 1 opens the reply screen with only a title; every other type opens
                        // the detail screen with moduleId, type and title.
                        if (data.type == 1) {
                            Router.navigate("/message/reply") {
                                withString("title", data.title)
                            }
                        } else {
                            Router.navigate("/message/detail") {
                                withInt("moduleId", data.moduleId)
                                    .withInt("type", data.type)
                                    .withString("title", data.title)
                            }
                        }
                    }
                    // Dismissing the badge by drag marks the item read without navigating.
                    itemView.findViewById<MessageImageLayout>(R.id.image_layout).setDraggable(onDismiss = Runnable {
                        data.redTipCount = 0
                        itemCallback(data, "read")
                    })
                }
            }
        }

    }

    inner class NormalItemHolder(itemView: View, private val callback: (message: MessageItem, action: String) -> Unit) :
        RecyclerView.ViewHolder(itemView) {

        fun bindItem(data: MessageItem, position: Int) {
            itemView.findViewById<ImageView>(R.id.message_top).setVisible(data.messageTop)
            itemView.findViewById<MessageImageLayout>(R.id.image_layout).setImage(data.icon)
            itemView.findViewById<MessageImageLayout>(R.id.image_layout).setNotifySize(data.redTipCount)
            itemView.findViewById<TextView>(R.id.title_view).text = data.title
            itemView.findViewById<TextView>(R.id.content_view).text = data.lastMessage?.title
            itemView.findViewById<TextView>(R.id.time_view).text =
                data.lastMessage?.sendTime?.formatTodayOrDate()
            itemView.findViewById<ImageView>(R.id.game_item_more).onClick {
                showBottomOptions(data)
            }
            itemView.onClick {
                    // Cleared before the rebind below so the badge shows zero.
                    data.redTipCount = 0
                    callback(data, "read")

                notifyItemChanged(position)
                Router.navigate("/message/detail") {
                    withInt("moduleId", data.moduleId)
                        .withInt("type", data.type)
                        .withString("title", data.title)
                }
            }
            itemView.findViewById<MessageImageLayout>(R.id.image_layout).setDraggable(onDismiss = Runnable {
                data.redTipCount = 0
                callback(data, "read")
            })
        }

        private fun showBottomOptions(data: MessageItem) {
            val list = mutableListOf<PostOperateItem>()
            // The first option toggles pinning according to messageTop.
            if (data.messageTop) {
                list.add(PostOperateItem(R.string.cancel_top, null, "cancel_top"))
            } else {
                list.add(PostOperateItem(R.string.top, null, "top"))
            }
            // Delete is offered only for type 103.
            if (data.type == 103) {
                list.add(PostOperateItem(R.string.delete, null, "delete"))
            }

            // Labels are mapped in list order, so the index the dialog returns selects the
            // matching action.
            BottomOptionDialog(itemView.context, list.map { itemView.context.getString(it.name) }) {
                callback(data, list[it].action)
            }.show()
        }


    }

}
