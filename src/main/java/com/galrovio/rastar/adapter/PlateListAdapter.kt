/*
 * Shows a list of PlateItem rows, each with a name, an icon loaded through Glide, a follower count
 * and a checkbox that mirrors the item's selected flag. The adapter inflates item_post_plate_list
 * for each holder and binds it from items by position. The two comparison hooks decide identity by
 * id and change by full equality. Holders only render state and forward clicks: they call the
 * itemClick lambda from the constructor with the row's position, and nothing here changes
 * selection itself.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.PlateItem
import app.image.listener.JpgRetryListener
import app.image.transform.toImageUrl
import kotlin.jvm.internal.Ref

/**
 * Adapter for plate rows. A click reports the row's current adapter position to itemClick.
 */
class PlateListAdapter(private var itemClick: (Int) -> Unit) : BaseListAdapter<PlateItem, PlateListAdapter.PlateItemHolder>() {

    /**
     * Identity rests on id alone, so two items with equal ids are the same row even if their name,
     * icon or selection differ; those differences are left to areContentsTheSame2.
     */
    override fun areItemsTheSame2(oldItem: PlateItem, newItem: PlateItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame2(
        oldItem: PlateItem,
        newItem: PlateItem
    ): Boolean {
        // Relies on PlateItem's own equals, so whether a toggled selected flag or a new follower
        // count counts as a change depends on how that class defines equality.
        return oldItem == newItem
    }

    /**
     * Every holder gets the same itemClick lambda the adapter was built with.
     */
    override fun createDataViewHolder(parent: ViewGroup): PlateItemHolder {
        return PlateItemHolder(parent.inflate(R.layout.item_post_plate_list), itemClick)
    }

    /**
     * The position given to bindData is not what clicks report, because the click handler reads
     * adapterPosition again when it fires.
     */
    override fun bindDataViewHolder(holder: PlateItemHolder, position: Int) {
        holder.bindData(items[position], position)
    }

    class PlateItemHolder(view: View, private val itemClick: (Int) -> Unit) : RecyclerView.ViewHolder(view) {

        fun bindData(data: PlateItem, position: Int) {
            val tvName = itemView.findViewById<TextView>(R.id.plate_name)
            tvName.text = data.name

            val ivIcon = itemView.findViewById<ImageView>(R.id.plate_icon)
            val icon = data.icon
            val block: (RequestBuilder<Drawable>) -> Unit = {}
            var manager: RequestManager? = null
            // With no icon the drawable is cleared, so a recycled view does not keep showing the
            // icon of the item it held before.
            if (icon == null) {
                ivIcon.setImageDrawable(null)
            } else {
                val realUrl = Ref.ObjectRef<String>()
                realUrl.element = icon
                realUrl.element = icon.toImageUrl()
                val uri = Uri.parse(realUrl.element)
                val queryParameterNames = uri.queryParameterNames
                if (queryParameterNames != null && !queryParameterNames.isEmpty()) {
                }
                // Pick a request manager, skipping activities that are finishing or destroyed
                val context = ivIcon.context
                if ((context as Any) is Fragment) {
                    manager = Glide.with(context as Fragment)
                } else if (context is FragmentActivity) {
                    // A finishing or destroyed activity leaves manager null, so no load starts and
                    // the view keeps whatever drawable it already had.
                    if (!context.isFinishing && !context.isDestroyed) {
                        manager = Glide.with(context)
                    }
                } else if (context is Context) {
                    manager = Glide.with(context)
                }
                if (manager != null) {
                    val request: RequestBuilder<Drawable>? = manager.load(realUrl.element)
                    if (request != null) {
                        // The placeholder is the same error drawable that is passed to
                        // JpgRetryListener, and the listener gets a corner value of 0, in line
                        // with the plain CenterCrop.
                        request.placeholder(R.drawable.default_icon_error)
                        request.transform(CenterCrop())
                        request.listener(
                            JpgRetryListener(ivIcon, R.drawable.default_icon_error, null, 0, realUrl, block, ivIcon)
                        )
                        block.invoke(request)
                        // The load into ivIcon starts only after the placeholder, transform and
                        // listener are set on the builder.
                        request.into(ivIcon)
                    }
                }
            }

            val tvFocusNum = itemView.findViewById<TextView>(R.id.focus_num)
            // The follower count is shown as the raw number followed by a fixed label, with no
            // formatting for large values.
            tvFocusNum.text = "${data.followerNum} 关注"

            val selectBox = itemView.findViewById<AppCompatCheckBox>(R.id.select_box)
            // This is set on every bind, checked or not, so a recycled checkbox cannot carry the
            // previous item's state; nothing here writes back to data.selected.
            selectBox.isChecked = data.selected

            // The position is read when the row is clicked, so rows moved without a rebind still
            // report where they are now.
            itemView.setOnClick {
                // NO_POSITION comes back while the row is being removed or the data is pending an
                // update, and such clicks are dropped.
                val current = adapterPosition
                if (current != RecyclerView.NO_POSITION) {
                    itemClick.invoke(current)
                }
            }
        }
    }
}
