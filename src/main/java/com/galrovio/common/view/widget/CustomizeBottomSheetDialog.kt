/*
 * Shows a bottom sheet that lists the given strings as tappable options above a cancel button.
 * Tapping an option cancels the sheet and, 200 ms later, passes that option's index in dataList to
 * onItemClick. The nested OptionAdapter and OptionsViewHolder draw each string and report the
 * tapped row's position back through the callback chain.
 */
package com.galrovio.common.view.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.R
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflateLayout
import com.galrovio.common.extensions.launchAfterDelay
import com.galrovio.common.extensions.setOnSafeClickListener
import com.galrovio.common.view.recycleview.BetterRecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.GlobalScope

open class CustomizeBottomSheetDialog(
    context: Context,
    private val dataList: List<String>,
    private val onItemClick: (Int) -> Unit,
    theme: Int
) : BottomSheetDialog(context, theme) {

    init {
        // setContentView inside initRes has to run before any findViewById call, because those
        // lookups are forced with !! and would throw if the layout were not set yet.
        initRes()
        dismissWithAnimation = true
    }

    private fun initRes() {
        setContentView(R.layout.dialog_bottom_options)
        val adapter = OptionAdapter { index ->
            cancel()
            // The callback runs on GlobalScope 200 ms after cancel(), so the sheet is already
            // closing when the caller acts on the choice; the launch is not bound to the dialog's
            // lifetime.
            GlobalScope.launchAfterDelay(200L) {
                onItemClick(index)
            }
        }
        findViewById<BetterRecyclerView>(R.id.option_dialog_ops)!!.let { view ->
            view.layoutManager = LinearLayoutManager(view.context)
            view.adapter = adapter
            // The list is submitted once, so changes to dataList after construction are not shown.
            adapter.submitList(dataList)
        }
        // The cancel button only dismisses the sheet and never calls onItemClick.
        findViewById<ColorfulTextView>(R.id.option_dialog_cancel)!!.let { it.setOnSafeClickListener { cancel() } }
        setCancelable(true)
        // The label is taken from the string resource and replaces any text set in the layout.
        findViewById<ColorfulTextView>(R.id.option_dialog_cancel)!!.setText(R.string.cancel)
    }

    class OptionAdapter(val onItemClick: (Int) -> Unit) :
        BaseListAdapter<String, OptionAdapter.OptionsViewHolder>() {
        /**
         * Items are compared by plain string equality, so two equal labels count as the same item.
         */
        override fun areItemsTheSame2(oldItem: String, newItem: String) = oldItem == newItem

        override fun areContentsTheSame2(oldItem: String, newItem: String) = oldItem == newItem

        override fun createDataViewHolder(parent: ViewGroup): OptionsViewHolder {
            return OptionsViewHolder(parent.inflateLayout(R.layout.single_textview), onItemClick)
        }

        override fun bindDataViewHolder(holder: OptionsViewHolder, position: Int) {
            // items is forced with !!, so binding before a list has been submitted throws.
            holder.bindData(items!![position], position)
        }

        class OptionsViewHolder(view: View, private val onItemClick: (Int) -> Unit) :
            RecyclerView.ViewHolder(view) {
            fun bindData(contentStr: String, position: Int) {
                // Only row 0 gets rounded top corners. The dimension is truncated to whole pixels,
                // so 8.75 becomes 8.
                if (position == 0) {
                    itemView.context.resources.getDimension(R.dimen.default_round_corner).toInt()
                        .let {
                            itemView.findViewById<ColorfulTextView>(R.id.options_text)
                                .setBackgroundRightTopCorner(it)
                            itemView.findViewById<ColorfulTextView>(R.id.options_text)
                                .setBackgroundLeftTopCorner(it)
                        }
                }
                itemView.findViewById<TextView>(R.id.options_text)!!.apply {
                    text = contentStr
                }
                itemView.setOnSafeClickListener {
                    // The position captured at bind time is the index reported, which matches
                    // dataList because the list is never reordered here.
                    onItemClick(position)
                }
            }

        }

        override fun isDiffEnabled(): Boolean = false

    }

}
