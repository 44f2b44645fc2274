/*
 * A dialog fragment that shows a battle log as a vertical list. The caller fills attackRounds
 * before the view is created. initView then flattens those rounds into list items, with a round
 * header followed by that round's process descriptions.
 */
package com.galrovio.rastar.ui.dialog

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.FightingHistoryAdapter
import com.galrovio.rastar.data.model.AttackBean
import com.galrovio.rastar.data.ui.FightingHistoryItem
import com.galrovio.rastar.ui.base.BaseCommonDialogFragment

class FightingHistoryDialog : BaseCommonDialogFragment() {
    /**
     * Must be set before the fragment's view is built, or initView throws when it reads this
     * field.
     */
    lateinit var attackRounds: List<List<AttackBean>>
    private lateinit var listView: RecyclerView
    override val contentLayoutId: Int
        get() = R.layout.dialog_fighting_history

    override fun initView(view: View) {
        super.initView(view)
        (dialogContent.background as GradientDrawable).setColor(ContextCompat.getColor(requireContext(), R.color.bg_dialog))
        setTitleRes(R.string.dialog_fighting_history_title)

        listView = view.findViewById(R.id.historyList)
        listView.layoutManager = LinearLayoutManager(context)

        val adapter = FightingHistoryAdapter()
        adapter.setItems(buildHistoryItems(attackRounds))
        listView.adapter = adapter
    }

    /**
     * Each inner list restarts numbering at 1. For example, [[a, b], [c]] produces header 1, a's
     * steps, header 2, b's steps, header 1, c's steps. Empty input gives an empty list.
     */
    private fun buildHistoryItems(attackRounds: List<List<AttackBean>>): List<FightingHistoryItem> {
        val items = ArrayList<FightingHistoryItem>()
        attackRounds.forEach {
            it.forEachIndexed { index, attackBean ->
                items.add(FightingHistoryItem(requireActivity().getString(R.string._round, index + 1), true))
                attackBean.process.forEach {
                    items.add(FightingHistoryItem(it.description))
                }
            }
        }
        return items
    }
}
