/*
 * Shows a list of ScoreAcquireModel entries, each with a title, a description and an action
 * button, and tapping the button opens the entry's actionUrl. The adapter only inflates and binds,
 * and all per-item work, including the navigation choice, happens in the view holder's bindData.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.router.RouteNavigator
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.ScoreAcquireModel

class AddLevelAdapter :
  SimpleBaseListAdapter<ScoreAcquireModel, AddLevelAdapter.AddLevelViewHolder>() {

  override fun createViewHolder(parent: ViewGroup): AddLevelViewHolder {
    return AddLevelViewHolder(parent.inflate(R.layout.vh_add_level_item))
  }

  override fun bindItemHolder(holder: AddLevelViewHolder, position: Int) {
    holder.bindData(items[position])
  }


  class AddLevelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bindData(scoreAcquireModel: ScoreAcquireModel) {
      val titleView = itemView.findViewById<TextView>(R.id.title_view)
      titleView.text = scoreAcquireModel.title
      val contentView = itemView.findViewById<TextView>(R.id.content_view)
      contentView.text = scoreAcquireModel.des

      val buttonView = itemView.findViewById<TextView>(R.id.button_view)
      buttonView.text = scoreAcquireModel.actionDes

      // The prefix check is case-sensitive. A URL starting with "ltcapp" goes to RouteNavigator
      // unchanged, and any other URL, including an empty one, is passed as the "url" extra of the
      // "/web/detail" route.
      buttonView.onClick {
        if (scoreAcquireModel.actionUrl.startsWith("ltcapp")) {
          // native route
          RouteNavigator.navigate(scoreAcquireModel.actionUrl)
        } else {
          // web route
          Router.navigate("/web/detail") {
            withString("url", scoreAcquireModel.actionUrl)
          }
        }
      }
    }
  }
}
