/*
 * Lists game records, each row showing a game's icon, background and name plus the stats of one of
 * its roles. RoleItemHolder.bindData fills the game fields, attaches a new PlayDataAdapter to the
 * row's nested list and binds the first role through bindRole. Tapping the area container opens a
 * BottomOptionDialog of role area names and rebinds the chosen role into that same adapter.
 * bindRole sets nickname and area, gives the grid one column per stat and submits the stats. For
 * diffing, records with equal id count as the same item, and their contents are compared with
 * equals.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.view.widget.ColorfulConstraintLayout
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.GameRecordModel
import com.galrovio.rastar.data.model.GameRoleModel
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.view.widget.BottomOptionDialog
import kotlin.math.max

class MyGameDataListAdapter : BaseListAdapter<GameRecordModel, MyGameDataListAdapter.RoleItemHolder>() {

    class RoleItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The radius is read once per holder and truncated to whole pixels; it rounds only the
         * game icon's corners.
         */
        private val cornerRadius = itemView.context.resources.getDimension(R.dimen.dp12).toInt()
        fun bindData(playGameModel: GameRecordModel) {
            itemView.findViewById<ImageView>(R.id.game_icon).load(
                playGameModel.icon,
                R.drawable.icon_default_pic_m, roundedCorner = cornerRadius
            )
            itemView.findViewById<ImageView>(R.id.game_bg).load(
                playGameModel.listBgImg, R.drawable.icon_default_pic
            )
            itemView.findViewById<TextView>(R.id.game_name).text =
                playGameModel.name

            // A new adapter is made on every bind, so stats from a record shown earlier in a
            // recycled row don't carry over; the click handler below captures this same instance.
            val roleAdapter = PlayDataAdapter()
            itemView.findViewById<RecyclerView>(R.id.play_data_list).adapter = roleAdapter
            // lets the user pick which role (by area) is shown
            itemView.findViewById<ColorfulConstraintLayout>(R.id.area_container).onClick {
                // With no roles, the tap does nothing; the dialog options follow roleDataList
                // order, so the chosen index maps straight back into that list.
                if (playGameModel.roleDataList.isNotEmpty()) {
                    BottomOptionDialog(itemView.context,
                        playGameModel.roleDataList.map { it.distName }
                    ) {
                        // it is the index of the option picked in the dialog.
                        val data = playGameModel.roleDataList[it]
                        bindRole(data, roleAdapter)
                    }.show()
                }
            }

            // The first role is shown by default. With no roles, the name and area views are
            // cleared and the fresh stats adapter stays empty.
            if (playGameModel.roleDataList.isNotEmpty()) {
                val data = playGameModel.roleDataList[0]
                bindRole(data, roleAdapter)
            } else {
                itemView.findViewById<TextView>(R.id.user_name).text = ""
                itemView.findViewById<TextView>(R.id.area_name).text = ""
            }
        }

        private fun bindRole(
            data: GameRoleModel,
            roleAdapter: PlayDataAdapter
        ) {
            val context = itemView.context
            itemView.findViewById<TextView>(R.id.user_name).text =
                data.nickname
            itemView.findViewById<TextView>(R.id.area_name).text = data.distName
            itemView.findViewById<RecyclerView>(R.id.play_data_list).layoutManager =
                GridLayoutManager(context, max(data.dataList.size, 1))
            roleAdapter.submitList(data.dataList)
        }
    }


    override fun createDataViewHolder(parent: ViewGroup): RoleItemHolder {
        return RoleItemHolder(parent.inflate(R.layout.item_play_game))
    }

    override fun areItemsTheSame2(oldItem: GameRecordModel, newItem: GameRecordModel): Boolean {
        // Identity rests on the id alone, so a record whose other fields changed is still treated
        // as the same item.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame2(oldItem: GameRecordModel, newItem: GameRecordModel): Boolean {
        // Contents are compared with the model's equals, so whether a row counts as changed
        // depends on the fields that equals covers.
        return oldItem == newItem
    }

    override fun bindDataViewHolder(holder: RoleItemHolder, position: Int) {
        holder.bindData(items[position])
    }
}
