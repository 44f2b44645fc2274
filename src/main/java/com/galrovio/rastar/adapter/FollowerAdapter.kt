/*
 * Lists roles with avatar, nickname, signature and follow button, and a tap opens the user info
 * page with the role's id. Diffing treats rows with the same id as the same item and compares
 * contents with Role's equals. onFollowStateChanged changes only the data: rows show the new
 * follow state the next time they are bound.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setClickListener
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.event.FollowStateEvent
import com.galrovio.rastar.data.model.Role
import com.galrovio.rastar.view.image.AvatarView
import com.galrovio.rastar.view.widget.FollowButton

class FollowerAdapter(
        val showFollowButton: Boolean
) : BaseListAdapter<Role, FollowerAdapter.FollowerItemHolder>() {

    override fun areItemsTheSame2(oldItem: Role, newItem: Role): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame2(oldItem: Role, newItem: Role): Boolean {
        // Relies on Role's equals, so it is only as precise as that implementation.
        return oldItem == newItem
    }

    override fun createDataViewHolder(parent: ViewGroup): FollowerItemHolder {
        return FollowerItemHolder(parent.inflate(R.layout.follower_item), showFollowButton)
    }

    override fun bindDataViewHolder(holder: FollowerItemHolder, position: Int) {
        val data = items[position]
        holder.bindData(data)
    }

    fun onFollowStateChanged(event: FollowStateEvent) {
        // Every role whose id matches is updated, including duplicates. For example, an event with
        // oldState true sets isFollow to false.
        items.forEachIndexed { index, role ->
            if (role.id == event.roleId) {
                role.isFollow = !event.oldState
            }
        }
    }

    class FollowerItemHolder(view: View, val showFollowButton: Boolean) : BaseListAdapter.DataViewHolder<Role>(view) {
        fun bindData(data: Role) {
            run {
                val view = itemView.findViewById<AvatarView>(R.id.user_icon)
                // A missing member frame or picture frame is passed as an empty string.
                view.load(data.smallAvatar, data.memberFrame?.pictureFrame ?: "")
            }

            itemView.findViewById<TextView>(R.id.user_name).text = data.nickName
            itemView.findViewById<TextView>(R.id.user_slogan).text = data.signature
            // When showFollowButton is false, the button is disabled but its follow state is not
            // set, and it stays visible.
            if (showFollowButton) {
                itemView.findViewById<FollowButton>(R.id.focus_bt).setFollowState(data.id, data.isFollow)
            } else {
                itemView.findViewById<FollowButton>(R.id.focus_bt).isEnabled = false
            }

            // The route carries the id as a Long under roleId.
            itemView.setClickListener {
                Router.navigate("/user/info") {
                    withLong("roleId", data.id)
                }
            }
        }
    }
}
