/*
 * Shows a dialog for picking exactly maxSelect pieces of unused equipment that share one itemId,
 * and passes them to the listener. Each material emission resets flags, keeps equip-type items
 * with state 0 and quantity 1 or 2, and lists higher quantity first. The first check disables rows
 * with other ids. Unchecking the last row enables all rows again. After each tap the rows are
 * re-sorted with checked rows first. Closing the dialog by OK or by cancel clears the equipment
 * new-item dots when any listed row carries newFlag.
 */
package com.galrovio.rastar.ui.material

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.rounded.MaterialListener
import com.galrovio.rastar.ui.base.BaseCommonDialogFragment
import com.galrovio.common.extensions.AppToast
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.SelectEquipListAdapter
import com.galrovio.rastar.data.type.MaterialType
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource

class SelectEquipDialog : BaseCommonDialogFragment() {

    /**
     * If this is still null when OK is pressed, the selection goes nowhere.
     */
    var listener: MaterialListener? = null

    private lateinit var equipListView: RecyclerView
    private lateinit var okButton: TextView

    private lateinit var adapter: SelectEquipListAdapter

    /**
     * OK only enables, and the listener is only called, when exactly this many rows are checked.
     */
    var maxSelect = 2

    override fun onTitleDoubleClick() {
        equipListView.smoothScrollToPosition(0)
    }

    override val contentLayoutId: Int get() {
        return R.layout.dialog_select_material_list
    }

    override fun initView(view: View) {
        super.initView(view)

        setTitleRes(R.string.select_equip_dialog_title)

        equipListView = findContentView(R.id.materialListView) as RecyclerView

        equipListView.layoutManager = LinearLayoutManager(context)

        adapter = SelectEquipListAdapter { material ->
            toggleItem(material)
        }

        equipListView.adapter = adapter

        okButton = findContentView(R.id.okButton) as TextView
        okButton.isEnabled = false
        okButton.setOnClickListener(OkClickListener())

        observeEquipList()
    }

    private inner class OkClickListener : View.OnClickListener {

        override fun onClick(it: View) {
            notifyIfSelectionComplete()
            dismiss()
        }
    }

    /**
     * OK also comes through here, so the new-item dots are cleared on that path as well as on
     * cancel.
     */
    override fun dismiss() {
        super.dismiss()
        clearNewFlags()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        clearNewFlags()
    }

    /**
     * Calls into GlobalDataSource only when a listed row has newFlag, so an empty list or one with
     * no new rows changes nothing.
     */
    private fun clearNewFlags() {
        val list = adapter.items
        if (list.any { it.newFlag }) {
            GlobalDataSource.clearMaterialDots(MaterialType.EQUIP.ordinal)
        }
    }

    private fun notifyIfSelectionComplete() {
        val selectedList = mutableListOf<MaterialUiModel>()
        adapter.items.filterTo(selectedList) {
            it.checked
        }

        // Kept as an exact match to the rule that enables the OK button.
        if (selectedList.size == maxSelect) {
            listener?.onMaterialsLoaded(selectedList)
        }
    }

    private fun observeEquipList() {
        val dataSource = GlobalDataSource
        dataSource.material.observe(this, Observer {

            for (item in it) {
                item.checked = false
                item.isEnabled = true
            }

            // Unused equipment of quantity 1..2, highest quantity first
            val outputList = mutableListOf<MaterialUiModel>()
            // Quantities outside 1..2 are never shown, including 0.
            outputList.addAll(it.filter { it ->
                (it.state == 0) && (it.type == MaterialType.EQUIP.ordinal) && (it.quantity in 1..2)
            })

            // Highest quantity first, so quantity-2 rows come before quantity-1 rows.
            adapter.addItems(outputList.sortedWith(SelectEquipQuantityComparator()))
        })
    }

    private fun toggleItem(material: MaterialUiModel) {
        val checkedList = mutableListOf<MaterialUiModel>()
        adapter.items.filterTo(checkedList) {
            it.checked
        }

        var okEnabled = checkedList.size

        if (!material.checked) {
            // The first pick restricts the choice to items with the same id
            if (okEnabled == 0) {
                disableItemsExcept(material.itemId)
            }

            // At maxSelect the tap is refused with a toast, and the row stays unchecked.
            if (okEnabled < maxSelect) {
                material.checked = true
                okEnabled += 1
            } else {
                AppToast.showNeutralToast(R.string.select_one_weapon_tip)
            }
        } else {
            material.checked = false
            okEnabled -= 1

            // When the last check is removed, the itemId restriction is lifted.
            if (okEnabled == 0) {
                enableAllItems()
            }
        }

        // With maxSelect 2, one checked row leaves OK disabled and two enable it.
        okButton.isEnabled = (okEnabled == maxSelect)

        adapter.items.apply {
            if (size > 1) {
                // A stable sort, so checked rows move to the top and keep their order among
                // themselves. The list is then scrolled to the top so they can be seen.
                sortWith(SelectEquipCheckedComparator())
            }
        }

        adapter.notifyDataSetChanged()

        equipListView.scrollToPosition(0)
    }

    private fun enableAllItems() {
        for ((_, item) in adapter.items.withIndex()) {
            item.isEnabled = true
        }
        adapter.notifyDataSetChanged()
    }

    private fun disableItemsExcept(itemId: Int) {
        val otherItems = mutableListOf<MaterialUiModel>()
        adapter.items.filterTo(otherItems) {
            it.itemId != itemId
        }

        for ((_, other) in otherItems.withIndex()) {
            other.isEnabled = false
        }

        adapter.items.apply {
            if (size > 1) {
                // Enabled rows of the chosen id move above the disabled ones.
                sortWith(SelectEquipEnabledComparator())
            }
        }

        adapter.notifyDataSetChanged()
    }

    /**
     * The arguments are swapped in compareValues, which gives descending order: true before false,
     * larger before smaller, and null values last. The other two comparators follow the same
     * pattern.
     */
    private class SelectEquipCheckedComparator : Comparator<MaterialUiModel?> {

        override fun compare(left: MaterialUiModel?, right: MaterialUiModel?): Int {
            return compareValues(right?.checked, left?.checked)
        }
    }

    private class SelectEquipEnabledComparator : Comparator<MaterialUiModel?> {

        override fun compare(left: MaterialUiModel?, right: MaterialUiModel?): Int {
            return compareValues(right?.isEnabled, left?.isEnabled)
        }
    }

    private class SelectEquipQuantityComparator : Comparator<MaterialUiModel?> {

        override fun compare(left: MaterialUiModel?, right: MaterialUiModel?): Int {
            return compareValues(right?.quantity, left?.quantity)
        }
    }
}
