/*
 * Shows a dialog that lists unused bag boxes and lets the user check up to maxSelect of them, then
 * hands the checked rows to the listener. Each emission of GlobalDataSource.material clears the
 * check and enabled flags, keeps bag-type items with state 0 and expands each into num rows. Taps
 * on rows go through toggleItem, which enforces the cap and enables OK while at least one row is
 * checked. OK reports the checked rows and closes the dialog.
 */
package com.galrovio.rastar.ui.material

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.rounded.MaterialListener
import com.galrovio.rastar.ui.base.BaseCommonDialogFragment
import com.galrovio.common.extensions.AppToast
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.SelectBoxListAdapter
import com.galrovio.rastar.data.type.MaterialType
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource

/**
 * maxSelect caps how many rows may be checked at once; listener receives the checked rows when OK
 * is pressed.
 */
class SelectBoxDialog(private val maxSelect: Int, private val listener: MaterialListener) : BaseCommonDialogFragment() {

    private lateinit var boxListView: RecyclerView
    private lateinit var okButton: TextView

    private lateinit var adapter: SelectBoxListAdapter

    override fun onTitleDoubleClick() {
        boxListView.smoothScrollToPosition(0)
    }

    override val contentLayoutId: Int get() {
        return R.layout.dialog_select_material_list
    }

    override fun initView(view: View) {
        super.initView(view)

        setTitleRes(R.string.select_box_dialog_title)

        boxListView = findContentView(R.id.materialListView) as RecyclerView

        boxListView.layoutManager = LinearLayoutManager(context)

        // Every row tap comes back here, so toggleItem is the only path that changes checked
        // state.
        adapter = SelectBoxListAdapter { material ->
            toggleItem(material)
        }

        boxListView.adapter = adapter

        okButton = findContentView(R.id.okButton) as TextView
        // OK starts disabled because nothing is checked until toggleItem runs.
        okButton.isEnabled = false
        okButton.setOnClickListener(OkClickListener())

        observeMaterials()
    }

    private inner class OkClickListener : View.OnClickListener {

        override fun onClick(it: View) {
            notifySelection()
            dismiss()
        }
    }

    private fun observeMaterials() {
        val dataSource = GlobalDataSource
        // Observed with the dialog as lifecycle owner, so the list is rebuilt on each emission
        // while the dialog is active.
        dataSource.material.observe(this, Observer {

            // Clears flags on the source items so every emission starts with no selection.
            for (item in it) {
                item.checked = false
                item.isEnabled = true
            }

            // Unused boxes in the bag, one list entry per unit
            val sortedList = it.filter {
                (it.state == 0) && (it.type == MaterialType.BAG.ordinal)
            }.asSequence().let { sequence ->
                val outputList = mutableListOf<MaterialUiModel>()

                // One row per unit: an entry with num 3 adds three copies, and num 0 adds none.
                for (material in sequence) {
                    repeat(material.num) {
                        outputList.add(material.copy())
                    }
                }

                outputList
            }

            adapter.addItems(sortedList)
        })
    }

    /**
     * Counts checked rows before the tap, applies the change and uses the new count to enable OK.
     * With maxSelect 2 and one row checked, tapping an unchecked row makes two, and OK stays
     * enabled.
     */
    private fun toggleItem(material: MaterialUiModel) {
        val checkedList = mutableListOf<MaterialUiModel>()
        adapter.items.filterTo(checkedList) {
            it.checked
        }

        var okEnabled = checkedList.size

        if (!material.checked) {
            if (checkedList.size < maxSelect) {
                material.checked = true
                okEnabled += 1
            } else {
                // At the cap the tapped row stays unchecked and only the toast appears.
                AppToast.showNeutralToast(R.string.select_one_weapon_tip)
            }
        } else {
            material.checked = false
            okEnabled -= 1
        }

        // okEnabled holds the checked count after this tap, so OK turns off when the last row is
        // unchecked.
        okButton.isEnabled = (okEnabled > 0)

        adapter.notifyDataSetChanged()
    }

    private fun notifySelection() {
        val selectedList = mutableListOf<MaterialUiModel>()
        adapter.items.filterTo(selectedList) {
            it.checked
        }

        // Over the cap nothing is reported, but the dialog is still dismissed by the OK handler.
        if (selectedList.size <= maxSelect) {
            listener.onMaterialsLoaded(selectedList)
        }
    }
}
