/*
 * Shows a list of followed users, one following_item row per item, matched by id and compared by
 * full equality. Each holder fills the avatar, nickname and signature. When showNewPostCount is
 * true it also shows a new-post badge, a mutual-follow tag and a notify toggle drawn from the
 * item's watch flag; otherwise those views are hidden. Tapping the toggle flips the flag, redraws
 * it and then calls itemClick. Tapping the row opens the user info route.
 */
package com.galrovio.rastar.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setDrawable
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.FollowingItem
import com.galrovio.rastar.view.image.AvatarView

class FollowingAdapter(
    private val showNewPostCount: Boolean,
    private val itemClick: (item: FollowingItem) -> Unit
) : BaseListAdapter<FollowingItem, FollowingAdapter.FollowingItemHolder>() {
    /**
     * Identity check: two items count as the same row when their ids match, even if other fields
     * differ.
     */
    override fun areItemsTheSame2(oldItem: FollowingItem, newItem: FollowingItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame2(oldItem: FollowingItem, newItem: FollowingItem): Boolean {
        // Content check uses FollowingItem's equals, so whatever that equality covers decides when
        // a matched row counts as changed.
        return oldItem == newItem
    }

    override fun createDataViewHolder(parent: ViewGroup): FollowingItemHolder {
        return FollowingItemHolder(
            parent.inflate(R.layout.following_item),
            showNewPostCount,
            itemClick
        )
    }

    override fun bindDataViewHolder(holder: FollowingItemHolder, dataPosition: Int) {
        // dataPosition is used directly as the index into items.
        holder.bindData(items[dataPosition])
    }

    class FollowingItemHolder(
        itemView: View,
        private val showNewPostCount: Boolean,
        private val itemClick: (item: FollowingItem) -> Unit
    ) : BaseListAdapter.DataViewHolder<FollowingItem>(itemView) {
        fun bindData(item: FollowingItem) {
            // A missing member frame is passed as an empty string rather than null.
            itemView.findViewById<AvatarView>(R.id.user_icon).load(
                item.attentionRole.smallAvatar,
                item.attentionRole.memberFrame?.pictureFrame ?: ""
            )
            itemView.findViewById<TextView>(R.id.user_name).text = item.attentionRole.nickName
            itemView.findViewById<TextView>(R.id.user_slogan).text = item.attentionRole.signature
            if (showNewPostCount) {
                // The badge container shows only for a positive count; with 0 it is hidden, though
                // the count text below is still filled in.
                itemView.findViewById<LinearLayout>(R.id.new_post_count_container).setVisible(item.newPostNum > 0)
                itemView.findViewById<TextView>(R.id.new_post_count).text =
                    itemView.context.getString(R.string.new_post_count, item.newPostNum)
                itemView.findViewById<TextView>(R.id.watch_container).setVisible(item.isAttentionTogether)
                // The handler reads isWatchPost after toggleNotifyMoment, so the checked state and
                // icon show the new value, and itemClick receives the item already toggled.
                itemView.findViewById<ColorfulTextView>(R.id.notify_new_post).setOnClick {
                    item.toggleNotifyMoment()
                    itemView.findViewById<ColorfulTextView>(R.id.notify_new_post)
                        .setChecked(item.isWatchPost)
                    if (item.isWatchPost) {
                        itemView.findViewById<ColorfulTextView>(R.id.notify_new_post)
                            .setDrawable(R.drawable.ic_following_watched, Gravity.START)
                    } else {
                        itemView.findViewById<ColorfulTextView>(R.id.notify_new_post)
                            .setDrawable(R.drawable.ic_following_not_watch, Gravity.START)
                    }

                    itemClick.invoke(item)
                }
                // Binding repeats the click branch's drawing, so both the checked flag and the
                // START drawable follow isWatchPost and a reused holder does not keep another
                // item's toggle look.
                itemView.findViewById<ColorfulTextView>(R.id.notify_new_post)
                    .setChecked(item.isWatchPost)
                if (item.isWatchPost) {
                    itemView.findViewById<ColorfulTextView>(R.id.notify_new_post)
                        .setDrawable(R.drawable.ic_following_watched, Gravity.START)
                } else {
                    itemView.findViewById<ColorfulTextView>(R.id.notify_new_post)
                        .setDrawable(R.drawable.ic_following_not_watch, Gravity.START)
                }
            } else {
                // showNewPostCount is fixed for the adapter and passed to every holder, so in this
                // mode these three views stay hidden and the toggle never gets a listener.
                itemView.findViewById<LinearLayout>(R.id.new_post_count_container).setVisible(false)
                itemView.findViewById<TextView>(R.id.watch_container).setVisible(false)
                itemView.findViewById<ColorfulTextView>(R.id.notify_new_post).setVisible(false)
            }

            // The row click only navigates by role id; itemClick is reached only through the
            // notify toggle.
            itemView.setOnClick {
                Router.instance.navigate("/user/info") {
                    withLong("roleId", item.attentionRole.id)
                }
            }
        }
    }
}
