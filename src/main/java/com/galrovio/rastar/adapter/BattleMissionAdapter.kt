/*
 * Shows mission tasks as rows whose icon and text depend on each task's state, and uses a
 * dedicated reward footer layout for view type 2. Every holder receives the adapter's
 * onAnimationEnd callback; bind chooses the state branch, and for a state-4 task at position 0 it
 * schedules a fill animation that reports the task and position back through that callback.
 */
package com.galrovio.rastar.adapter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galrovio.common.extensions.inflate
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.MissionTaskModel
import com.galrovio.rastar.data.model.MyEquipItem
import kotlinx.android.synthetic.main.item_special_battle_mission.view.*

class BattleMissionAdapter(
        private val onAnimationEnd: (MissionTaskModel, Int) -> Unit
) : BaseListAdapter<MissionTaskModel, BattleMissionAdapter.BattleMissionViewHolder>() {

    // Only view type 2 gets its own footer layout; every other type defers to BaseListAdapter.
    override fun getFooterLayoutId(viewType: Int): Int {
        return if (viewType == 2) {
            R.layout.item_special_reward
        } else {
            super.getFooterLayoutId(viewType)
        }
    }

    // Rows with the same id count as the same item, and their contents differ whenever == on the
    // two models is false.
    override fun areItemsTheSame(oldItem: MissionTaskModel, newItem: MissionTaskModel): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: MissionTaskModel, newItem: MissionTaskModel): Boolean {
        return oldItem == newItem
    }

    override fun createViewHolder(parent: ViewGroup): BattleMissionViewHolder {
        return BattleMissionViewHolder(
                parent.inflate(R.layout.item_special_battle_mission),
                onAnimationEnd
        )
    }

    override fun bindDataViewHolder(holder: BattleMissionViewHolder, position: Int) {
        holder.bind(items[position], position)

    }

    class BattleMissionViewHolder(
        itemView: View,
        private val onAnimationEnd: (MissionTaskModel, Int) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {


        fun bind(missionModel: MissionTaskModel, position: Int) {
            // The reward count comes from the first reward entry, which must be a MyEquipItem or
            // the cast throws; an empty reward list shows 0.
            val rewardNum = (missionModel.reward.let {
                if (it.isNotEmpty()) {
                    val myEquipItem = it[0] as MyEquipItem
                    myEquipItem.num
                } else {
                    0
                }
            })
            itemView.run {
                mission_reward.text = context.getString(R.string.x_battle_card, rewardNum)
                // Reset on every bind because playEntryAnimation replaces this view's background,
                // and a recycled holder would otherwise keep the animated drawable.
                setBackgroundResource(R.drawable.decor_content_parent)
                // States 2, 3 and 4 all show the description with progress/total and differ only
                // in icon; any other state shows the completed text with no progress.
                when (missionModel.state){
                    2,3->{
                        mission_state_iv.setImageResource(R.drawable.sobot_ll_submit)
                        mission_describe.text = context.getString(R.string.condition_progress, missionModel.description,
                                missionModel.progress.progress,missionModel.progress.total)
                    }
                    4->{
                        mission_state_iv.setImageResource(R.drawable.sobot_ll_search)
                        mission_describe.text = context.getString(R.string.condition_progress, missionModel.description,
                                missionModel.progress.progress,missionModel.progress.total)
                        // Only the first row animates, starting 400 ms after binding; with the 400
                        // ms duration, onAnimationEnd fires about 800 ms after bind.
                        if (position==0){
                            postDelayed({
                                playEntryAnimation(this,missionModel,position)
                            },400)
                        }
                    }
                    else->{
                        mission_state_iv.setImageResource(R.drawable.sobot_ll_score)
                        mission_describe.setText(R.string.day_mission_comple)
                    }
                }
            }
        }

        /**
         * Swaps in the user_del drawable as the background and raises its level toward 10000, the
         * top of Drawable's 0–10000 level range, over 400 ms; each update writes the animated
         * value as the level, so what is drawn follows that drawable's level handling.
         */
        private fun playEntryAnimation(view: View, model: MissionTaskModel, position: Int) {
            val circleView = view.context.getDrawable(R.drawable.user_del)
            view.background = circleView
            val rectAnimator = ObjectAnimator.ofInt(10000)
            rectAnimator.addUpdateListener {
                circleView?.let { c ->
                    val level = it.animatedValue as Int
                    c.level = level
                }
            }
            rectAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {

                }

                override fun onAnimationEnd(animator: Animator) {
                    onAnimationEnd(model, position)
                }

                override fun onAnimationCancel(animator: Animator) {
                    onAnimationEnd(model, position)

                }

                override fun onAnimationStart(animator: Animator) {

                }

            })
            rectAnimator.duration = 400
            rectAnimator.start()
        }
    }
}
