/*
 * Feeds a mission list whose optional single header row summarizes the daily missions. setMissions
 * stores the list and tells the RecyclerView only about position 0, the header row, being
 * inserted, changed or removed. getHeaderCount reads the same list, so mission rows are offset by
 * one while it is non-empty. When the header binds, the missions are sorted by progress total and
 * handed to DailyMissionHeadViewHolder, whose click handling decides by mission state whether the
 * onMissionClick callback runs.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.context.showToast
import com.galrovio.common.extensions.inflate
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.MissionTaskModel
import com.galrovio.rastar.view.widget.ActiveMissionLayout
import com.galrovio.rastar.view.widget.SecretMissionLayout

class DailyMissionAdapter(
    onMissionClick: (MissionTaskModel) -> Unit
) : MissionListAdapter(onMissionClick) {

    private var missionList: List<MissionTaskModel>? = null

    fun setMissions(missions: List<MissionTaskModel>?) {
        // Captured before the list is replaced so the notification below can compare old and new
        // emptiness: empty to non-empty inserts row 0, non-empty to empty removes it, non-empty to
        // non-empty changes it, and empty to empty notifies nothing.
        val wasEmpty = missionList.isNullOrEmpty()
        missionList = missions
        if (missions.isNullOrEmpty()) {
            if (!wasEmpty) {
                notifyItemRemoved(0)
            }
        } else {
            if (!wasEmpty) {
                notifyItemChanged(0)
            } else {
                notifyItemInserted(0)
            }
        }
    }

    override fun areItemsTheSame(oldItem: MissionTaskModel, newItem: MissionTaskModel): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: MissionTaskModel, newItem: MissionTaskModel): Boolean {
        return oldItem == newItem
    }

    // The header row is only shown while there are missions to display
    override fun getHeaderCount(): Int {
        return if (missionList.isNullOrEmpty()) 0 else 1
    }

    override fun bindMissionItem(holder: MissionListAdapter.MissionItemHolder, position: Int) {
        // The header count is subtracted so that, with a header present, adapter position 1 maps
        // to item 0.
        holder.bindData(getItems()[position - getHeaderCount()])
    }

    override fun createHeaderHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return DailyMissionHeadViewHolder(parent.inflate(R.layout.item_daily_mission_head), onMissionClick)
    }

    /**
     * Sorting by progress.total ascending puts the mission with the smallest total first, and that
     * first mission is the one bound to the secret layout.
     */
    override fun bindHeaderHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DailyMissionHeadViewHolder).bindMissions(missionList?.sortedBy { it.progress.total })
    }

    class DailyMissionHeadViewHolder(itemView: View, private val missionClick: (MissionTaskModel) -> Unit) : RecyclerView.ViewHolder(itemView) {

        private val activeLayout = itemView.findViewById<ActiveMissionLayout>(R.id.active_layout)

        private val secretLayout = itemView.findViewById<SecretMissionLayout>(R.id.unknown_mission)

        /**
         * A null list leaves both layouts and their click listeners as they were.
         */
        fun bindMissions(missions: List<MissionTaskModel>?) {
            missions?.let {
                activeLayout.setMissionList(it)
                secretLayout.bindMission(it.first())
                secretLayout.setOnMissionClick {
                    handleMissionClick(it)
                }
                activeLayout.setOnMissionClickListener(object : ActiveMissionLayout.OnMissionClickListener {
                    override fun onMissionClick(missionModel: MissionTaskModel) {
                        handleMissionClick(missionModel)
                    }
                })
            }
        }

        private fun handleMissionClick(model: MissionTaskModel) {
            when (model.state) {
                // Only state 3 reaches the click callback; state 4 shows a retry toast and every
                // other state shows a not-open toast.
                3 -> {
                    missionClick.invoke(model)
                }
                4 -> {
                    itemView.context.showToast(R.string.fetch_timeout_again)
                }
                else -> {
                    itemView.context.showToast(R.string.daily_mission_not_open_yet)
                }
            }
        }
    }

}
