/*
 * Shows a list of game records where the user selects one row and, within each row, one area role
 * whose nickname, area and stats grid fill that row. Each holder binds its row, opens an area
 * popup and handles selection taps. The adapter's chosenRoles map, keyed by record id, keeps each
 * row's area choice across rebinds. Selecting a row clears select on every item, reports the row's
 * role through onSelectCallback and then redraws all rows.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setVisible
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.GameRoleModel
import com.galrovio.rastar.data.ui.VillagerGameData
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.ui.popup.AreaListPopupWindow
import kotlinx.android.synthetic.main.item_villager_game.view.*
import app.context.dipToPx
import kotlin.math.max

class VillagerPKAdapter(
    private val onSelectCallback: (GameRoleModel) -> Unit
) : BaseListAdapter<VillagerGameData, VillagerPKAdapter.RoleItemHolder>() {

    /**
     * Keyed by gameRecordModel.id, so the area a user picked survives rebinds and view recycling;
     * a stored role that is no longer in the record's roleDataList is ignored when binding.
     */
    private val chosenRoles = mutableMapOf<Any?, GameRoleModel>()

    override fun areItemsTheSame2(oldItem: VillagerGameData, newItem: VillagerGameData): Boolean {
        // Rows match by record id, so a refreshed record with the same id is treated as a change
        // to an existing row rather than a new one.
        return oldItem.gameRecordModel.id == newItem.gameRecordModel.id
    }

    override fun areContentsTheSame2(oldItem: VillagerGameData, newItem: VillagerGameData): Boolean {
        return oldItem == newItem
    }

    override fun createDataViewHolder(parent: ViewGroup): RoleItemHolder {
        return RoleItemHolder(parent.inflate(R.layout.item_villager_game), onSelectCallback)
    }

    override fun bindDataViewHolder(holder: RoleItemHolder, position: Int) {
        holder.bindData(this, items, position)
    }

    class RoleItemHolder(
        itemView: View,
        val onSelectCallback: (GameRoleModel) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * The corner radius is converted to pixels once per holder and reused for both the icon
         * and the background image.
         */
        private val cornerRadius = itemView.context.dipToPx(10)

        fun bindData(adapter: VillagerPKAdapter, dataList: List<VillagerGameData>, position: Int) {
            val item = dataList[position]
            val gameRecordModel = item.gameRecordModel
            itemView.game_icon.load(
                gameRecordModel.icon,
                R.drawable.shape_default_circle_placeholder,
                null,
                cornerRadius
            )
            itemView.game_bg.load(
                gameRecordModel.listBgImg,
                R.drawable.shape_default_circle_placeholder,
                null,
                cornerRadius
            )
            itemView.game_name.text = gameRecordModel.name
            itemView.game_item_name.text = gameRecordModel.name
            itemView.game_item_icon.load(gameRecordModel.icon, -1, null, 0)
            // A new PlayDataAdapter is created on each bind and shared by bindRole and the popup
            // callback, so picking an area updates this row's own grid.
            val infoAdapter = PlayDataAdapter()
            itemView.play_data_list.adapter = infoAdapter
            // Picking an area rebinds that role's data and reports the role
            itemView.area_container.setOnClickListener {
                AreaListPopupWindow(it, gameRecordModel.roleDataList.map {
                    it.distName
                }, {
                    // The popup index maps straight into roleDataList because the area names were
                    // built from that list in the same order.
                    val model = gameRecordModel.roleDataList[it]
                    adapter.chosenRoles[gameRecordModel.id] = model
                    bindRole(model, infoAdapter)
                    onSelectCallback(model)
                })
            }
            // Throws NoSuchElementException if roleDataList is empty; a bind starts from the area
            // picked before, or from the first role if none was picked.
            val roleModel = adapter.chosenRoles[gameRecordModel.id]
                ?.takeIf { it in gameRecordModel.roleDataList }
                ?: gameRecordModel.roleDataList.first()
            bindRole(roleModel, infoAdapter)
            itemView.select_box.isChecked = item.select
            // Only the selected row shows its details.
            itemView.game_details.setVisible(item.select)
            itemView.select_box.setOnClickListener {
                // The box is forced back to checked, so tapping the already selected row can't
                // clear it; selection only moves when another row is chosen.
                itemView.select_box.isChecked = true
                if (!item.select) {
                    dataList.forEach {
                        it.select = false
                    }
                    // Reports the role chosen from the area popup, or the first role.
                    onSelectCallback(adapter.chosenRoles[gameRecordModel.id] ?: roleModel)
                    item.select = true
                    // The whole list is redrawn because the previously selected row can be
                    // anywhere in it and must now show as unchecked.
                    adapter.notifyDataSetChanged()
                }
            }
            // A tap anywhere on the row behaves the same as tapping the checkbox.
            itemView.setOnClickListener {
                itemView.select_box.isChecked = true
                if (!item.select) {
                    dataList.forEach {
                        it.select = false
                    }
                    onSelectCallback(adapter.chosenRoles[gameRecordModel.id] ?: roleModel)
                    item.select = true
                    adapter.notifyDataSetChanged()
                }
            }
        }

        private fun bindRole(roleModel: GameRoleModel, infoAdapter: PlayDataAdapter) {
            val context = itemView.context
            itemView.user_name.text = roleModel.nickname
            itemView.area_name.text = roleModel.distName
            // The span count equals the number of stats, so they all fit on one line; max(…, 1)
            // keeps it at least 1, which GridLayoutManager requires, so an empty dataList gives
            // one column.
            itemView.play_data_list.layoutManager = GridLayoutManager(
                context,
                max(roleModel.dataList.size, 1)
            )
            infoAdapter.submitList(roleModel.dataList)
        }
    }
}
