/*
 * Binds message rows, each showing a title, a formatted send time, body text, an optional
 * background image, an optional gift list with a receive button, an optional gift code with a copy
 * button and an optional tap target. The outer ViewHolder owns one nested MaterialAdapter per row
 * and refills it on every bind. Every optional view is reset to hidden or to a set label before
 * being shown, because recycled rows keep the state of the message they showed last. Clicking
 * receive reports the message to the callback, marks it received and redraws only that row.
 */
package com.galrovio.rastar.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.context.copyToClipboard
import app.context.formatTodayOrDate
import app.image.listener.JpgRetryListener
import app.image.transform.copyFrom
import app.image.transform.toImageUrl
import app.router.RouteNavigator
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.bindAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.recycleview.BetterRecyclerView
import com.galrovio.common.view.recycleview.LinearSpaceDecoration
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.Message
import com.galrovio.rastar.data.model.MyEquipItem
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.view.image.MaterialsImageView
import kotlin.jvm.internal.Ref

/**
 * onClickCallback is invoked with the bound Message each time its receive button is pressed,
 * before the row is marked received.
 */
class MessageDetailAdapter(
    private val onClickCallback: (Message) -> Unit
) : BaseListAdapter<Message, MessageDetailAdapter.ViewHolder>() {

    /**
     * Rows count as the same item when their keys are equal, even if other fields have changed.
     */
    override fun areItemsTheSame2(oldItem: Message, newItem: Message): Boolean {
        return oldItem.key == newItem.key
    }

    /**
     * Contents match only when the two messages are equal by their equals method.
     */
    override fun areContentsTheSame2(oldItem: Message, newItem: Message): Boolean =
        oldItem == newItem

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The gift list and its adapter live as long as the holder, so each bind only swaps the
         * adapter's items.
         */
        private val recyclerView: BetterRecyclerView =
            itemView.findViewById(R.id.material_list)
        private val materialAdapter = MaterialAdapter()
        /**
         * Runs once per holder, so the adapter binding and the spacing decoration are added once
         * and do not stack when the row is rebound.
         */
        init {
            recyclerView.bindAdapter(materialAdapter, 0)
            val itemGap =
                recyclerView.resources.getDimensionPixelOffset(R.dimen.dp_5)
            val decoration =
                LinearSpaceDecoration(itemGap)
            decoration.includeEdge = false
            recyclerView.addItemDecoration(decoration)
        }

        /**
         * position is passed in but unused; the receive click reads adapterPosition at click time,
         * so it stays correct after rows move.
         */
        fun bindData(data: Message, position: Int) {
            itemView.run {
                findViewById<TextView>(R.id.title_view).text = data.title
                findViewById<TextView>(R.id.time_view).text = data.sendTime.formatTodayOrDate()
                findViewById<TextView>(R.id.content_view).text = data.content
                // The image view is hidden when the URL is null or empty; an empty string is still
                // non-null, so the load block below can run for it.
                findViewById<ImageView>(R.id.image_view).setVisible(!data.backgroundImg.isNullOrEmpty())
                data.backgroundImg?.let {
                    val imageView = findViewById<ImageView>(R.id.image_view)
                    val radius =
                        findViewById<ImageView>(R.id.image_view).resources.getDimensionPixelOffset(R.dimen.dp_15)
                    val config: RequestBuilder<Drawable>.() -> Unit = {}
                    var manager: RequestManager? = null
                    // Holds the URL after toImageUrl; the same reference object is passed to
                    // JpgRetryListener together with the view, radius and config used for this
                    // load.
                    val realUrl = Ref.ObjectRef<String>()
                    realUrl.element = it
                    realUrl.element = it.toImageUrl()
                    val uri = Uri.parse(realUrl.element)
                    // result is not used
                    uri.queryParameterNames?.isEmpty()
                    // Glide.with is called only when a manager can be obtained; a finishing or
                    // destroyed activity leaves manager null and skips the load entirely.
                    val context: Any = imageView.context
                    if (context is Fragment) {
                        manager = Glide.with(context)
                    } else if (context is FragmentActivity) {
                        if (!context.isFinishing && !context.isDestroyed) {
                            manager = Glide.with(context)
                        }
                    } else if (context is Context) {
                        manager = Glide.with(context)
                    }
                    if (manager != null) {
                        val builder = manager.load(realUrl.element)
                        // 0: center crop, > 0: rounded corners, -1: circle
                        if (radius == 0) {
                            builder.transform(CenterCrop())
                        } else if (radius > 0) {
                            builder.transform(CenterCrop(), RoundedCorners(radius))
                        } else if (radius == -1) {
                            builder.transform(CircleCrop())
                        }
                        // config is an empty block here, so calling it on the builder changes
                        // nothing before into starts the load.
                        builder.listener(JpgRetryListener(imageView, -1, null, radius, realUrl, config, imageView))
                        config(builder)
                        builder.into(imageView)
                    }
                }
                // Hiding both gift views first clears what a recycled row showed for its previous
                // message.
                findViewById<RecyclerView>(R.id.material_list).setVisible(false)
                findViewById<TextView>(R.id.material_receive).setVisible(false)

                if (!data.giftBagList.isNullOrEmpty()) {
                    findViewById<RecyclerView>(R.id.material_list).setVisible(true)
                    findViewById<TextView>(R.id.material_receive).setVisible(true)
                    // The non-null assertion holds because the list was just checked to be
                    // non-empty; notifyDataSetChanged redraws the whole nested list.
                    materialAdapter.items = data.giftBagList!!
                    materialAdapter.notifyDataSetChanged()
                }
                // Both branches set the label and the enabled flag, so a recycled row never keeps
                // the other state's text or disabled look.
                if (data.receiveState) {
                    findViewById<TextView>(R.id.material_receive).text =
                        findViewById<TextView>(R.id.material_receive).resources.getString(
                            R.string.gift_already_received
                        )
                    findViewById<TextView>(R.id.material_receive).isEnabled = false
                } else {
                    findViewById<TextView>(R.id.material_receive).text =
                        findViewById<TextView>(R.id.material_receive).resources.getString(
                            R.string.gift_module_receive_button
                        )
                    findViewById<TextView>(R.id.material_receive).isEnabled = true
                    findViewById<TextView>(R.id.material_receive).setOnClick {
                        onClickCallback(data)
                        // Marking the message received before rebinding makes the row redraw with
                        // the disabled "already received" label; the click uses the row's current
                        // adapter position.
                        data.receiveState = true
                        val currentPosition = adapterPosition
                        if (currentPosition != RecyclerView.NO_POSITION) {
                            notifyItemChanged(currentPosition)
                        }
                    }
                }

                // Reset for the same recycling reason as the gift views above.
                findViewById<TextView>(R.id.gift_bag_code).setVisible(false)
                findViewById<TextView>(R.id.gift_bag_code_copy).setVisible(false)
                if (!data.gameCodeList.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.gift_bag_code).setVisible(true)
                    findViewById<TextView>(R.id.gift_bag_code_copy).setVisible(true)
                    // Only the first code in the list is shown and copied; for a list of three
                    // codes, the second and third are never displayed.
                    findViewById<TextView>(R.id.gift_bag_code).text = data.gameCodeList!![0].code
                    findViewById<TextView>(R.id.gift_bag_code_copy).setOnClick {
                        it.context.copyToClipboard(
                            "gift_code",
                            data.gameCodeList!![0].code
                        )
                    }
                }

                // The whole row becomes tappable only when actionUrl is non-null.
                if (data.actionUrl != null) {
                    isClickable = true
                    setOnClick {
                        // A URL starting with "ltcapp" goes to RouteNavigator; any other, such as
                        // an https link, opens the "/web/detail" route with the URL passed as the
                        // "url" string.
                        if(data.actionUrl!!.startsWith("ltcapp")) {
                            RouteNavigator.navigate(data.actionUrl!!)
                        }
                        else {
                            Router.navigate("/web/detail") {
                                withString("url", data.actionUrl)
                            }
                        }
                    }
                } else {
                    isClickable = false
                }
            }
        }

        /**
         * Inner class of the holder, so each row's gift list has its own adapter instance.
         */
        inner class MaterialAdapter: RecyclerView.Adapter<MaterialAdapter.MaterialViewHolder>() {

            /**
             * Replaced wholesale by bindData; the caller must call notifyDataSetChanged after
             * assigning it.
             */
            var items: List<MyEquipItem> = emptyList()

            override fun getItemCount(): Int {
                return items.size
            }

            override fun onBindViewHolder(holder: MaterialViewHolder, position: Int) {
                holder.bindItem(items[position])
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): MaterialViewHolder {
                return MaterialViewHolder(parent.inflate(R.layout.layout_material_item, false))
            }

            /**
             * Each cell shows an icon, a name and a quantity for one gift item.
             */
            inner class MaterialViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

                @SuppressLint("SetTextI18n")
                fun bindItem(data: MyEquipItem) {
                    itemView.run {
                        // The model is filled from a new MyEquipItem carrying only itemId, so the
                        // icon and name come from the id alone, while the quantity still comes
                        // from the original data.
                        val model = MaterialUiModel().apply {
                            copyFrom(
                                MyEquipItem(
                                    itemId = data.itemId,
                                )
                            )
                        }
                        findViewById<MaterialsImageView>(R.id.resources_icon).show(model)
                        findViewById<TextView>(R.id.res_name).text = model.name
                        // A num of 3 is shown as "+3".
                        findViewById<TextView>(R.id.res_size).text = "+" + data.num.toString()
                    }
                }
            }
        }
    }

    /**
     * Every row uses item_custom_message; its views must include every id that bindData looks up.
     */
    override fun createDataViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_custom_message))
    }

    /**
     * Reads the item from getItems at the given position and binds it.
     */
    override fun bindDataViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItems()[position], position)
    }
}
