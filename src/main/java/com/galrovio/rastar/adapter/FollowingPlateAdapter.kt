/*
 * Lists game modules in a RecyclerView whose rows can be reordered by dragging, with custom
 * layouts for two footer types. Each holder loads the module icon through Glide with a
 * placeholder, a 12dp rounded-corner transform and a thumbnail listener, sets the name, and opens
 * the plate detail route on click. Pressing the edit_order_flag handle passes the holder to
 * onStartDrag so the owner can begin a drag. onHide and onShow raise and reset the row's
 * elevation. The adapter reports diffing as disabled.
 */
package com.galrovio.rastar.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.GameModule
import app.callback.LifecycleListener
import app.context.dipToPx
import app.image.thumb.ThumbnailImageListener
import app.image.transform.toImageUrl
import kotlin.jvm.internal.Ref

class FollowingPlateAdapter(
    private val onStartDrag: (viewHolder: RecyclerView.ViewHolder) -> Unit
) : BaseListAdapter<GameModule, FollowingPlateAdapter.FollowingItemHolder>() {
    /**
     * Footer view type 2 maps to the no-more layout and 4 to the loading layout; any other type
     * falls back to the base adapter's layout.
     */
    override fun getFooterLayoutRes(footerViewType: Int): Int {
        return when (footerViewType) {
            2 -> R.layout.plate_item_no_more
            4 -> R.layout.plate_item_loading
            else -> super.getFooterLayoutRes(footerViewType)
        }
    }

    override fun areItemsTheSame2(oldItem: GameModule, newItem: GameModule): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame2(oldItem: GameModule, newItem: GameModule): Boolean {
        return oldItem == newItem
    }

    override fun createDataViewHolder(parent: ViewGroup): FollowingItemHolder {
        return FollowingItemHolder(
            parent.inflate(R.layout.following_plate_item), onStartDrag
        )
    }

    override fun bindDataViewHolder(holder: FollowingItemHolder, dataPosition: Int) {
        holder.bindData(items[dataPosition])
    }

    /**
     * Answers false to the base adapter's diff switch; the id and equality checks above remain,
     * and how they are used then is up to the base class.
     */
    override fun isDiffEnabled(): Boolean {
        return false
    }

    /**
     * Extends plain RecyclerView.ViewHolder rather than the base DataViewHolder, and implements
     * LifecycleListener for the elevation changes in onHide and onShow.
     */
    class FollowingItemHolder(
        itemView: View,
        private val onStartDrag: (viewHolder: RecyclerView.ViewHolder) -> Unit
    ) : RecyclerView.ViewHolder(itemView), LifecycleListener {
        @SuppressLint("ClickableViewAccessibility")
        fun bindData(item: GameModule) {
            val iconView = itemView.findViewById<ImageView>(R.id.island_icon)
            val icon = item.icon
            val context = itemView.context
            // 12dp converted to pixels is positive, so of the transform branches below the
            // rounded-corner one is taken.
            val roundedCorner = context.dipToPx(12)
            val requestBlock: RequestBuilder<Drawable>.() -> Unit = {}
            var manager: RequestManager? = null
            // A null icon clears the image, so a reused row does not keep the previous module's
            // icon, and no Glide request is made.
            if (icon == null) {
                iconView.setImageDrawable(null)
            } else {
                // The converted URL is held in an ObjectRef, so the request and
                // ThumbnailImageListener share the same holder object.
                val realUrl = Ref.ObjectRef<String>()
                realUrl.element = icon
                realUrl.element = icon.toImageUrl()
                val uri = Uri.parse(realUrl.element)
                if (!uri.queryParameterNames.isNullOrEmpty()) {
                }
                // Skip loading into views whose activity is finishing or destroyed
                val viewContext: Any = iconView.context
                if (viewContext is Fragment) {
                    manager = Glide.with(viewContext)
                } else if (viewContext is FragmentActivity) {
                    if (!viewContext.isFinishing && !viewContext.isDestroyed) {
                        manager = Glide.with(viewContext)
                    }
                } else if (viewContext is Context) {
                    manager = Glide.with(viewContext)
                }
                if (manager != null) {
                    val request: RequestBuilder<Drawable>? = manager.load(realUrl.element)
                    if (request != null) {
                        request.placeholder(R.drawable.plate_icon_placeholder)
                        // 0: center crop, > 0: rounded corners, -1: circle
                        if (roundedCorner == 0) {
                            request.transform(CenterCrop())
                        } else if (roundedCorner > 0) {
                            request.transform(CenterCrop(), RoundedCorners(roundedCorner))
                        } else if (roundedCorner == -1) {
                            request.transform(CircleCrop())
                        }
                        request.listener(
                            ThumbnailImageListener(
                                iconView, R.drawable.plate_icon_placeholder, null, roundedCorner, realUrl, requestBlock, iconView
                            )
                        )
                        request.requestBlock()
                        // into is called last, so the placeholder, transform, listener and
                        // requestBlock are all set on the request before it starts.
                        request.into(iconView)
                    }
                }
            }

            itemView.findViewById<TextView>(R.id.following_plate_name).text = item.name

            // Only ACTION_DOWN starts the drag, so it begins as soon as the handle is pressed;
            // returning false leaves the touch unconsumed for other handling.
            itemView.findViewById<ImageView>(R.id.edit_order_flag).setOnTouchListener { view, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    // this is the holder itself, which the drag callback needs in order to know
                    // which row to move.
                    onStartDrag.invoke(this)
                }

                false
            }

            // Passes the module id as the int extra plateId.
            itemView.setOnClick {
                Router.instance.navigate("/bbs/plate/detail") {
                    withInt("plateId", item.id)
                }
            }
        }

        /**
         * Raises elevation and translationZ to 10 so this row draws above rows at 0; onShow sets
         * both back to 0.
         */
        override fun onHide() {
            itemView.elevation = 10.0f
            itemView.translationZ = 10.0f
        }

        override fun onShow() {
            itemView.elevation = 0.0f
            itemView.translationZ = 0.0f
        }
    }
}
