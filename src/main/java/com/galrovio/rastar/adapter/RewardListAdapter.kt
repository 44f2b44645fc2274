/*
 * Lists reward materials as an icon and a "name +num" label, and any row opens the backpack route
 * when tapped. The adapter takes no callback and keeps no selection state.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.ui.MaterialUiModel
import kotlinx.android.synthetic.main.layout_reward_list_item.view.*

class RewardListAdapter : SimpleBaseListAdapter<MaterialUiModel, RewardListAdapter.RewardItemHolder>() {

    override fun createViewHolder(parent: ViewGroup): RewardListAdapter.RewardItemHolder {
        return RewardListAdapter.RewardItemHolder(parent.inflate(R.layout.layout_reward_list_item, false))
    }

    override fun bindItemHolder(holder: RewardItemHolder, position: Int) {
        holder.bindData(items[position])
    }

    class RewardItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(myEquipInUi: MaterialUiModel) {
            itemView.reward_icon.show(myEquipInUi)
            // For example, name "Gold" with num 5 shows "Gold +5".
            itemView.reward_amount.text="${myEquipInUi.name} +${myEquipInUi.num}"
            // The listener is replaced on each bind and does not depend on the bound item.
            itemView.onClick {
                Router.navigate("/material/backpack")
            }
        }
    }
}
