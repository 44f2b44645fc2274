/*
 * Lists recommended users with avatar and frame, name, follow button and follower count. Tapping a
 * row opens that user's info page by roleId. The adapter only inflates rows and binds items by
 * position, and each holder does all the view work.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.RecommendUser
import kotlinx.android.synthetic.main.item_recommend_user.view.*

class RecommendUserAdapter : SimpleBaseListAdapter<RecommendUser, RecommendUserAdapter.RecommendUserHolder>() {


    override fun createViewHolder(parent: ViewGroup): RecommendUserHolder {
        return RecommendUserHolder(parent.inflate(R.layout.item_recommend_user))
    }

    override fun bindItemHolder(holder: RecommendUserHolder, position: Int) {
        holder.bindData(items[position])
    }

    class RecommendUserHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(data: RecommendUser) {
            // Set on every bind, before the follow state is applied to the button.
            itemView.focus_bt.ignoreEvent = true
            // A user with no memberFrame passes an empty frame string, so the avatar still loads.
            itemView.user_icon.load(data.smallAvatar, data.memberFrame?.pictureFrame ?: "")
            itemView.user_name.text = data.nickName
            itemView.focus_bt.setFollowState(data.roleId, data.following, true)
            // fansNum is inserted into the focus-count label format.
            itemView.user_follower.text = itemView.resources.getString(R.string.label_focus_count, data.fansNum)
            // The click handler is rebuilt on each bind, so the roleId always belongs to the user
            // shown in this row.
            itemView.setOnClick {
                Router.instance.navigate("/user/info") {
                    withLong("roleId", data.roleId)
                }
            }
        }
    }
}
