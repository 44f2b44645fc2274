/*
 * Shows each MaterialUiModel in dataList as a material icon tile and opens the material detail
 * route when a tile is tapped. SimpleBaseListAdapter calls createViewHolder to inflate a tile and
 * bindItemHolder to fill it for a position.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.type.MaterialType
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.view.image.MaterialsImageView

class BackpackListAdapter : SimpleBaseListAdapter<MaterialUiModel, BackpackListAdapter.BackpackItemHolder>() {

    override fun createViewHolder(parent: ViewGroup): BackpackItemHolder {
        return BackpackItemHolder(parent.inflate(R.layout.item_material_icon))
    }

    override fun bindItemHolder(holder: BackpackItemHolder, position: Int) {
        holder.bindData(dataList[position])
    }

    class BackpackItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        fun bindData(data: MaterialUiModel) {
            itemView.findViewById<MaterialsImageView>(R.id.material_icon).show(data)
            itemView.findViewById<ColorfulTextView>(R.id.amount).apply {
                text = data.num.toString()
                // The count badge appears only for stacks above one, so a num of 1 shows the icon
                // alone and a num of 3 shows "3".
                setVisible(data.num > 1)
            }
            itemView.findViewById<ImageView>(R.id.checked_icon).setVisible(data.state == 1)
            // The new marker needs both the flag and a type equal to the EQUIP ordinal, so a
            // flagged item of any other type shows no marker.
            itemView.findViewById<ImageView>(R.id.new_frag).setVisible(data.newFlag && data.type == MaterialType.EQUIP.ordinal)

            itemView.onClick {
                // The tapped item itself is passed to the detail screen under the "material" key.
                Router.navigate("/material/detail") {
                    withParcelable("material", data)
                }
            }
        }
    }
}
