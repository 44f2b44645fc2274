/*
 * Lists roles that can be mentioned, showing each one's avatar with frame, nickname and signature.
 * It hands the tapped Role to the itemClick callback given to the adapter. Items count as the same
 * when their ids match and as unchanged when they are equal.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.Role
import com.galrovio.rastar.view.image.AvatarView

class AtFollowerAdapter(val itemClick: (Role) -> Unit) :
  BaseListAdapter<Role, AtFollowerAdapter.AtFollowerItemHolder>() {

  override fun areItemsTheSame2(oldItem: Role, newItem: Role): Boolean = oldItem.id == newItem.id

  override fun areContentsTheSame2(oldItem: Role, newItem: Role): Boolean = oldItem == newItem

  override fun createDataViewHolder(parent: ViewGroup): AtFollowerItemHolder {
    return AtFollowerItemHolder(parent.inflate(R.layout.vh_search_at_follower_item), itemClick)
  }

  override fun bindDataViewHolder(holder: AtFollowerItemHolder, position: Int) {
    holder.bindData(items[position])
  }


  class AtFollowerItemHolder(view: View, val itemClick: (Role) -> Unit) :
    BaseListAdapter.DataViewHolder<Role>(view) {

    fun bindData(data: Role) {
      val userIcon = itemView.findViewById<AvatarView>(R.id.user_icon)
      // A missing member frame or frame picture falls back to an empty string, so load always gets
      // a non-null frame argument.
      userIcon.load(data.smallAvatar, data.memberFrame?.pictureFrame ?: "")

      val userName = itemView.findViewById<TextView>(R.id.user_name)
      userName.text = data.nickName
      val userSlogan = itemView.findViewById<TextView>(R.id.user_slogan)
      userSlogan.text = data.signature
      // The listener is set again on every bind, so a recycled holder reports the Role it was last
      // bound to.
      itemView.onClick {
        itemClick(data)
      }
    }

  }
}
