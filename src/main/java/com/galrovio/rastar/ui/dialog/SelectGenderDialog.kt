/*
 * A dialog fragment that lists gender options from a string array resource. When the user picks
 * one, it sends the selection to genderSelectedListener and closes. An outside tap closes the
 * dialog without a selection.
 */
package com.galrovio.rastar.ui.dialog

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.SelectGenderAdapter
import com.galrovio.rastar.ui.base.BaseDialogFragment

class SelectGenderDialog : BaseDialogFragment() {
    lateinit var dialogContent: ConstraintLayout
    lateinit var touchOutside: View

    lateinit var genderListView: RecyclerView

    /**
     * This must be assigned before the user picks an entry; otherwise the adapter callback throws
     * on the uninitialized lateinit.
     */
    lateinit var genderSelectedListener: (gender: Int) -> Unit

    override fun getLayoutRes(): Int {
        return R.layout.dialog_select_gender
    }

    override fun initView(view: View) {
        dialogContent = view.findViewById(R.id.selectGenderDialogContent)
        touchOutside = view.findViewById(R.id.touchOutside)

        touchOutside.setOnClickListener {
            dismiss()
        }
        dialogContent.setOnClickListener(ContentClickListener)

        genderListView = view.findViewById(R.id.genderListView)
        genderListView.layoutManager = LinearLayoutManager(context)
        val adapter = SelectGenderAdapter() {
            // The listener runs before dismiss, so it receives the value while the fragment is
            // still attached.
            genderSelectedListener(it)
            dismiss()
        }
        // The list order matches the gender string array resource.
        val items = resources.getStringArray(R.array.gender).toList()
        adapter.setItems(items)
        genderListView.adapter = adapter
    }

    // Consumes clicks on the dialog body so they don't reach the outside view
    object ContentClickListener : View.OnClickListener {
        override fun onClick(it: View?) {
        }
    }
}
