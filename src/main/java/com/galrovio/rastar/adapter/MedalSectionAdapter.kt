/*
 * Shows medal groups as collapsible sections, each with a title, a tip and a nested list of
 * medals. Tapping a section toggles its MotionLayout between the start state (progress 0,
 * collapsed) and the end state (progress 1, expanded), swaps the fold icon and plays the shared
 * rotate animation. Holders share one measured item height, which a collapsed section gets back
 * once its collapse finishes. A click on a medal goes to the constructor callback together with
 * the holder that shows it.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.context.dipToPx
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.launchAfterDelay
import com.galrovio.common.extensions.onClick
import com.galrovio.common.view.recycleview.BetterRecyclerView
import com.galrovio.common.view.recycleview.LinearSpaceDecoration
import com.galrovio.rastar.R
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.data.ui.MedalVo
import kotlinx.coroutines.GlobalScope

class MedalSectionAdapter(private val medalClick: (MaterialUiModel, MedalSectionViewHolder) -> Unit) :
    BaseListAdapter<MedalVo, MedalSectionAdapter.MedalSectionViewHolder>() {

    /**
     * Stays -1 until a holder has been laid out; each new holder writes it again, so the last
     * measured height wins for every section.
     */
    var expandedHeight: Int = -1
    /**
     * The MotionLayout progress of the end (expanded) state, compared with == in bindData and in
     * the click handler.
     */
    val startProgress = 1f
    /**
     * A single instance shared by all holders that turns the fold icon from -180 to 0 degrees
     * about its centre in 250 ms; fillAfter keeps the final angle.
     */
    val rotateAnimation =
        RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 250L
            fillAfter = true
        }

    /**
     * Groups are matched by title alone, so two groups with the same title count as the same row
     * when diffing.
     */
    override fun areItemsTheSame2(oldItem: MedalVo, newItem: MedalVo): Boolean = oldItem.title == newItem.title

    override fun areContentsTheSame2(oldItem: MedalVo, newItem: MedalVo): Boolean = oldItem == newItem

    override fun createDataViewHolder(parent: ViewGroup): MedalSectionViewHolder =
        MedalSectionViewHolder(parent.inflate(R.layout.item_all_medal_group))

    override fun bindDataViewHolder(holder: MedalSectionViewHolder, position: Int) {
        holder.bindData(items[position])
    }

    override fun isDiffEnabled() = true

    inner class MedalSectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each holder owns its own medal list, and passing the holder with the click lets the
         * caller reach refresh().
         */
        private val medalAdapter = MedalListAdapter { medalClick(it, this@MedalSectionViewHolder) }

        init {
            // Sets up the nested list once per holder, with 1 dp gaps between medals but none at
            // the edges; nested scrolling is off so the outer list handles scrolling.
            itemView.findViewById<BetterRecyclerView>(R.id.recyclerview_all_medal).apply {
                layoutManager = LinearLayoutManager(itemView.context)
                adapter = medalAdapter
                setHasFixedSize(true)
                isNestedScrollingEnabled = false
                addItemDecoration(LinearSpaceDecoration(itemView.context.dipToPx(1)).apply { setIncludeEdge(false) })
            }

            // Remember the item height once it has been measured
            if (itemView.isLaidOut) {
                expandedHeight = itemView.height
            } else {
                // The listener removes itself on its first call, so later size changes from
                // expanding or collapsing never overwrite the measured height.
                itemView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        itemView.removeOnLayoutChangeListener(this)
                        expandedHeight = itemView.height
                    }
                })
            }
        }

        /**
         * Runs on every bind and replaces the click and transition listeners from the previous
         * bind, so a reused holder acts only on its current group.
         */
        fun bindData(data: MedalVo) {
            itemView.findViewById<TextView>(R.id.medal_group_title).text = data.title
            itemView.findViewById<TextView>(R.id.medal_group_guide).text = data.tips
            itemView.findViewById<ImageView>(R.id.medal_group_fold).setImageResource(
                if (itemView.findViewById<MotionLayout>(R.id.motion_layout).progress == startProgress)
                    R.drawable.icon_fold_up
                else
                    R.drawable.icon_fold_down
            )
            itemView.onClick {
                // Only a progress of exactly 1 counts as expanded; any other value, including the
                // middle of a transition, leads to the expand branch.
                if (itemView.findViewById<MotionLayout>(R.id.motion_layout).progress == startProgress) {
                    it.findViewById<MotionLayout>(R.id.motion_layout).transitionToStart()
                    it.findViewById<ImageView>(R.id.medal_group_fold).setImageResource(R.drawable.icon_fold_down)
                    it.findViewById<ImageView>(R.id.medal_group_fold).startAnimation(rotateAnimation)
                } else {
                    it.findViewById<MotionLayout>(R.id.motion_layout).transitionToEnd()
                    it.findViewById<ImageView>(R.id.medal_group_fold).setImageResource(R.drawable.icon_fold_up)
                    it.findViewById<ImageView>(R.id.medal_group_fold).startAnimation(rotateAnimation)
                    // Expanding resets the height to wrap_content, undoing the fixed height set
                    // after the last collapse, so the row can grow with its content.
                    val params = itemView.layoutParams as RecyclerView.LayoutParams
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    itemView.layoutParams = params
                }
            }

            itemView.findViewById<MotionLayout>(R.id.motion_layout).setTransitionListener(object :
                MotionLayout.TransitionListener {
                override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {}

                override fun onTransitionChange(
                    motionLayout: MotionLayout,
                    startId: Int,
                    endId: Int,
                    progress: Float
                ) {
                }

                override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                    // Once collapsed, restore the remembered item height
                    if (motionLayout.progress == 0f) {
                        val lp = itemView.layoutParams as RecyclerView.LayoutParams
                        // The new height is applied 50 ms after the transition completes, using
                        // the layout params read at that moment.
                        GlobalScope.launchAfterDelay(50) {
                            lp.height = expandedHeight
                            itemView.layoutParams = lp
                            itemView.requestLayout()
                        }
                    }
                }

                override fun onTransitionTrigger(
                    motionLayout: MotionLayout?,
                    triggerId: Int,
                    positive: Boolean,
                    progress: Float
                ) {}
            })

            // Medals are shown highest num first; sortedByDescending returns a new list and leaves
            // data.list as it is.
            medalAdapter.submitList(data.list.sortedByDescending { it.num })
            // An unfolded group animates open 200 ms after binding. A folded group jumps straight
            // to progress 0 with no animation and shows the down icon.
            if (!data.isFold) {
                GlobalScope.launchAfterDelay(200) {
                    itemView.findViewById<MotionLayout>(R.id.motion_layout).transitionToEnd()
                    itemView.findViewById<ImageView>(R.id.medal_group_fold).setImageResource(R.drawable.icon_fold_up)
                }
            } else {
                itemView.findViewById<MotionLayout>(R.id.motion_layout).progress = 0f
                itemView.findViewById<ImageView>(R.id.medal_group_fold).setImageResource(R.drawable.icon_fold_down)
            }
        }

        /**
         * Rebinds every medal in the current list without diffing, for example after the click
         * callback has changed a medal's state.
         */
        fun refresh() {
            medalAdapter.notifyDataSetChanged()
        }
    }
}
