/*
 * Shows a list of UserGuide items in two row layouts: items whose type equals
 * ITEM_VIEW_TYPE_CONTENT get a content row with icon, name and selection marker, and other types
 * go to the base class, where createDataViewHolder builds avatar rows. Both holders build the same
 * image request: the item's URL is turned into an image URL, an OSS resize parameter is appended,
 * and Glide loads it with a crop chosen from a corner radius. Taps on either row report the
 * holder's current adapter position through the single onClick callback passed to the adapter.
 */
package com.galrovio.rastar.adapter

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
import app.context.dipToPx
import app.image.transform.toImageUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.getStringOf
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.showIf
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.UserGuide

/**
 * Receives the adapter position of the tapped row, not an item id.
 */
typealias OnClickListener = (Int)->Unit

class UserGuideAdapter(val onClick: OnClickListener) : BaseListAdapter<UserGuide, RecyclerView.ViewHolder>() {
    companion object {
        // 指南类型
        const val ITEM_VIEW_TYPE_CONTENT = 67
    }

    override fun getDataViewType(position: Int): Int {
        // The item's own type field is the view type, so only items whose type is 67 reach the
        // content layout branches below.
        return items[position].type
    }

    override fun areItemsTheSame2(oldItem: UserGuide, newItem: UserGuide): Boolean {
        // Because attentionState is part of identity, two entries with the same id but a different
        // attentionState count as different items, not as one item with changed contents.
        return oldItem.id == newItem.id && oldItem.attentionState == newItem.attentionState
    }

    override fun areContentsTheSame2(oldItem: UserGuide, newItem: UserGuide): Boolean {
        // Relies on UserGuide's equals, so every compared property must match for the contents to
        // count as unchanged.
        return oldItem == newItem
    }

    override fun createDataViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Every view type the base class routes here gets the avatar layout.
        return AvatarViewHolder(
            parent.inflate(
                R.layout.list_item_guide_avatar
            ),
            onClick
        )
    }

    override fun bindDataViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AvatarViewHolder -> {
                // The holder type check means a holder of any other class is left unbound.
                holder.bindItem(position, items[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only the content type is intercepted; all other types, including the avatar rows, are
        // created by the base class.
        return when (viewType) {
            ITEM_VIEW_TYPE_CONTENT -> {
                ContentViewHolder(
                    parent.inflate(
                        R.layout.list_item_guide_content
                    ),
                    onClick
                )
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is read again for this position, and the instance check below guards against a
        // holder that is not a ContentViewHolder.
        when (getItemViewType(position)) {
            ITEM_VIEW_TYPE_CONTENT -> {
                when (holder) {
                    is ContentViewHolder -> {
                        holder.bindItem(position, items[position])
                    }
                }
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }


    /**
     * 游戏导航
     */
    class ContentViewHolder(view: View, private val onClickAction: OnClickListener) : RecyclerView.ViewHolder(view) {
        fun bindItem(position: Int, data: UserGuide) {
            // Builds the icon request first, then sets the name, the selection marker and a fresh
            // click handler, so a recycled holder is fully rebound each time.
            val iconView = itemView.findViewById<ImageView>(R.id.content_icon)
            val url = data.icon
            val roundedCorner = itemView.context.dipToPx(12)
            val size = itemView.context.dipToPx(72)
            if (url == null) {
                // Clearing through Glide cancels any request still running for this recycled view,
                // so an earlier row's icon cannot arrive later; the drawable is then emptied.
                Glide.with(iconView.context.applicationContext).clear(iconView)
                iconView.setImageDrawable(null)
            } else {
                var realUrl = url.toImageUrl()
                // OSS resize parameter is appended to any existing query
                val separator = if (Uri.parse(realUrl).queryParameterNames.isNullOrEmpty()) "?" else "&"
                if (size != -1) {
                    realUrl = "$realUrl${separator}x-oss-process=image/resize,l_$size"
                }
                val host: Any = iconView.context
                var manager: RequestManager? = null
                // FragmentActivity is checked before the general Context case, so a finishing or
                // destroyed activity falls into neither branch and no request is started.
                if (host is Fragment) {
                    manager = Glide.with(host)
                } else if (host is FragmentActivity) {
                    if (!host.isFinishing && !host.isDestroyed) {
                        manager = Glide.with(host)
                    }
                } else if (host is Context) {
                    manager = Glide.with(host)
                }
                // When manager stays null, nothing is loaded, not even the placeholder, and the
                // view keeps whatever drawable it already had.
                manager?.load(realUrl)?.apply {
                    placeholder(R.drawable.ic_img_default)
                    // 0: square crop, > 0: rounded corners, -1: circle
                    when {
                        // A negative radius other than -1 matches no branch and the image is
                        // loaded without any transform.
                        roundedCorner == 0 -> transform(CenterCrop())
                        roundedCorner > 0 -> transform(CenterCrop(), RoundedCorners(roundedCorner))
                        roundedCorner == -1 -> transform(CircleCrop())
                    }
                    // Both callbacks return false, so Glide still applies its normal handling and
                    // sets the result or error on the target.
                    listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }
                    })
                    into(iconView)
                }
            }
            itemView.findViewById<TextView>(R.id.game_name).text = data.name
            showIf(itemView.findViewById<ImageView>(R.id.content_selected), data.selected)
            setOnClick(itemView) {
                // When autoAttentionState is 1, the tap shows a neutral toast with the item name
                // inserted into the string and the callback is not invoked.
                if (data.autoAttentionState == 1) {
                    val string =
                        itemView.getStringOf(R.string.text_wake_up_dialog_title, data.name)
                    AppToast.showNeutralToast(string)
                } else {
                    // The position is the holder's current adapter position at tap time.
                    val current = adapterPosition
                    if (current != RecyclerView.NO_POSITION) onClickAction.invoke(current)
                }
            }
        }
    }

    /**
     * 头像
     */
    class AvatarViewHolder(view: View, private val onClickAction: OnClickListener) : RecyclerView.ViewHolder(view) {
        fun bindItem(position: Int, data: UserGuide) {
            val avatarView = itemView.findViewById<ImageView>(R.id.avatar)
            val url = data.smallAvatar
            // The corner radius comes from a dimension resource in pixels, while the resize size
            // comes from dipToPx(65); the same crop rules as in ContentViewHolder then apply.
            val roundedCorner = itemView.resources.getDimensionPixelOffset(R.dimen.dp_8)
            val size = itemView.context.dipToPx(65)
            if (url == null) {
                // Same reason as for the content icon: the pending request is cleared so a
                // recycled avatar view shows no stale image.
                Glide.with(avatarView.context.applicationContext).clear(avatarView)
                avatarView.setImageDrawable(null)
            } else {
                var realUrl = url.toImageUrl()
                // OSS resize parameter is appended to any existing query
                val separator = if (Uri.parse(realUrl).queryParameterNames.isNullOrEmpty()) "?" else "&"
                if (size != -1) {
                    realUrl = "$realUrl${separator}x-oss-process=image/resize,l_$size"
                }
                // The avatar view's context decides the request manager, with the same order of
                // checks as in ContentViewHolder.
                val host: Any = avatarView.context
                var manager: RequestManager? = null
                if (host is Fragment) {
                    manager = Glide.with(host)
                } else if (host is FragmentActivity) {
                    if (!host.isFinishing && !host.isDestroyed) {
                        manager = Glide.with(host)
                    }
                } else if (host is Context) {
                    manager = Glide.with(host)
                }
                manager?.load(realUrl)?.apply {
                    placeholder(R.drawable.ic_img_default)
                    // 0: square crop, > 0: rounded corners, -1: circle
                    when {
                        roundedCorner == 0 -> transform(CenterCrop())
                        roundedCorner > 0 -> transform(CenterCrop(), RoundedCorners(roundedCorner))
                        roundedCorner == -1 -> transform(CircleCrop())
                    }
                    listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }
                    })
                    into(avatarView)
                }
            }
            showIf(itemView.findViewById<ImageView>(R.id.avatar_selected), data.selected)


            // Unlike content rows, avatar taps have no autoAttentionState check and always report
            // the position when it is valid.
            setOnClick(itemView) {
                val current = adapterPosition
                if (current != RecyclerView.NO_POSITION) onClickAction.invoke(current)
            }
        }
    }

}
