/*
 * Shows a grid of reward items in a dialog and runs a callback supplied by the caller once the
 * dialog is dismissed. initRes wires up the views and sizes the grid from the list length before
 * the list is submitted to the adapter. Tapping the background closes the dialog.
 */
package com.galrovio.rastar.ui.dialog

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.basic.BaseDialog
import com.galrovio.common.extensions.setupGrid
import com.galrovio.common.view.recycleview.GridItemSpaceDecoration
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.PopupResultAdapter
import com.galrovio.rastar.data.ui.MaterialUiModel

class RewardDialog(context: Context, private val rewardList: List<MaterialUiModel>, private val onDismiss: () -> Unit = {}) : BaseDialog(context) {
    private lateinit var dialogBackground: FrameLayout
    private lateinit var rewardListView: RecyclerView
    private val adapter = PopupResultAdapter()
    init {
        initRes()
        adapter.submitList(rewardList)
    }
    override fun getLayoutId() = R.layout.dialog_reward

    private fun initRes() {
        window?.setWindowAnimations(R.style.DialogAnimations)
        dialogBackground = findViewById(R.id.content)
        dialogBackground.setOnClickListener {
            dismiss()
        }
        rewardListView = findViewById(R.id.rewardList)
        // Uses at most four columns. For example, 2 rewards give 2 columns in a single row, while
        // 7 rewards give 4 columns, with a row of 4 followed by a row of 3.
        val columnCount = if (rewardList.size < 4) rewardList.size else 4
        rewardListView.setupGrid(adapter, columnCount)
        val horizontalSpace = rewardListView.resources.getDimensionPixelOffset(R.dimen.dp_4)
        val verticalSpace = rewardListView.resources.getDimensionPixelOffset(R.dimen.dp_4)
        val itemDecoration = GridItemSpaceDecoration(horizontalSpace, verticalSpace)
        itemDecoration.setIncludeEdge(true)
        rewardListView.addItemDecoration(itemDecoration)
    }
    // Each dismiss, including the one from the background tap, calls the caller's onDismiss after
    // the dialog itself has closed.
    override fun dismiss() {
        super.dismiss()
        onDismiss.invoke()
    }
}
