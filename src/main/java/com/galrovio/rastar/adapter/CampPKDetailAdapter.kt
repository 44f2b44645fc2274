/*
 * Binds each camp entry of a list to a row that shows its name, resource count, crown, progress
 * bar, total and a support button, chosen by the item's pkStatus, votingState and the adapter's
 * currentType. bindDataViewHolder passes the item at a position to CampItemHolder.bindData, which
 * sets visibility and backgrounds right away. It then starts a one-second ValueAnimator whose
 * AnimatorUpdateListener grows the progress bar and total count from zero to their final values.
 * Background drawables and colors are looked up by item id in three string arrays read once from
 * application resources.
 */
package com.galrovio.rastar.adapter

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.context.getColorId
import app.context.getDrawableId
import app.format.ApplicationHolder
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.UnitInfoModelListItem
import com.galrovio.rastar.data.ui.CampDetailItemData
import com.galrovio.rastar.view.image.MaterialsImageView
import com.galrovio.rastar.view.progress.ProgressView

class CampPKDetailAdapter(
    private var initialType: Int,
    private val onSelectCallback: (UnitInfoModelListItem) -> Unit
) : BaseListAdapter<CampDetailItemData, CampPKDetailAdapter.CampItemHolder>() {

    /**
     * Only the value 3 changes behaviour: it shows the support button for items with pkStatus -1
     * and keeps the normal background even when the item has not voted.
     */
    var currentType: Int

    /**
     * The three arrays are indexed by CampDetailItemData.id, so every id must be a valid index
     * into each of them.
     */
    val bgs = ApplicationHolder.INSTANCE.application.resources.getStringArray(R.array.camp_detail_item_bg)
    val disableBgs = ApplicationHolder.INSTANCE.application.resources.getStringArray(R.array.camp_detail_item_disable_bg)
    val buttonBgs = ApplicationHolder.INSTANCE.application.resources.getStringArray(R.array.camp_detail_item_button_bg)

    init {
        currentType = initialType
    }

    /**
     * Rows count as the same item when their ids match, even if other fields differ.
     */
    override fun areItemsTheSame2(oldItem: CampDetailItemData, newItem: CampDetailItemData): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame2(oldItem: CampDetailItemData, newItem: CampDetailItemData): Boolean {
        return oldItem == newItem
    }

    override fun createDataViewHolder(parent: ViewGroup): CampItemHolder {
        parent.inflate(R.layout.camp_detail_item_layout).apply {
            return CampItemHolder(this)
        }
    }

    override fun bindDataViewHolder(holder: CampItemHolder, position: Int) {
        holder.bindData(getItems()[position], position)
    }

    inner class CampItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var animator: ValueAnimator? = null

        /**
         * The position argument is not read. Every view is set on each bind, so a recycled row
         * keeps nothing from its previous item.
         */
        fun bindData(campDetailItemData: CampDetailItemData, position: Int) {
            itemView.apply {
                findViewById<ImageView>(R.id.crown_view).apply {
                    // Only pkStatus 1 shows the crown.
                    setVisible(campDetailItemData.campInfoData.pkStatus == 1)
                }
                findViewById<TextView>(R.id.camp_name).apply {
                    text = campDetailItemData.campInfoData.unitName
                }

                findViewById<TextView>(R.id.res_size).apply {
                    text = campDetailItemData.propNum.toString()
                }

                val votingState = campDetailItemData.campInfoData.votingState

                findViewById<TextView>(R.id.camp_voted).apply {
                    setVisible(votingState)
                }

                findViewById<TextView>(R.id.res_size).apply {
                    setVisible(votingState)
                }

                findViewById<MaterialsImageView>(R.id.resources_icon).apply {
                    setVisible(votingState)
                }

                // Any pkStatus other than -1 shows the progress bar and total; -1 hides them.
                val pkState = campDetailItemData.campInfoData.pkStatus != -1

                findViewById<ProgressView>(R.id.progressBar).apply {
                    setVisible(pkState)
                }

                findViewById<TextView>(R.id.res_all_size).apply {
                    setVisible(pkState)
                }

                findViewById<ColorfulTextView>(R.id.support).apply {
                    setVisible(currentType == 3 && campDetailItemData.campInfoData.pkStatus == -1)
                }

                // Example: with currentType 1, votingState false and id 2, the row gets
                // disableBgs[2] and the crown color. With currentType 3, it gets bgs[2] and the
                // color named by buttonBgs[2] whatever the voting state.
                val (resId, bgId) = if (currentType != 3 && !campDetailItemData.campInfoData.votingState) {
                    context.getDrawableId(disableBgs[campDetailItemData.id]) to R.color.camp_detail_crown_color
                } else {
                    context.getDrawableId(bgs[campDetailItemData.id]) to context.getColorId(buttonBgs[campDetailItemData.id])
                }

                findViewById<ConstraintLayout>(R.id.camp_content).apply {
                    setBackgroundResource(resId)
                }

                findViewById<ProgressView>(R.id.progressBar).apply {
                    setCircleCorner(true)
                    setBgColor(context.resources.getColor(R.color.text_hint_color))
                    setProgressColor(context.resources.getColor(bgId))
                }

                findViewById<ColorfulTextView>(R.id.support).apply {
                    setBackgroundColor(context.resources.getColor(bgId))
                    // The click handler is set again on every bind, so it always passes the
                    // campInfoData of the item now shown.
                    onClick { onSelectCallback(campDetailItemData.campInfoData) }
                }

                // Cancelling first stops an animation left from an earlier bind of this recycled
                // holder from writing the old item's numbers over the new one.
                animator?.cancel()
                animator = ValueAnimator.ofFloat(0.0f, 100f).apply {
                    duration = 1000
                    addUpdateListener(AnimatorUpdateListener(itemView, campDetailItemData))
                    start()
                }
            }
        }

        inner class AnimatorUpdateListener(
            private val itemView: View,
            private val data: CampDetailItemData
        ) : ValueAnimator.AnimatorUpdateListener {
            /**
             * The animated value runs from 0 to 100, so both targets are scaled by value / 100 and
             * reach their full value at the end.
             */
            override fun onAnimationUpdate(animation: ValueAnimator) {
                itemView.apply {
                    val value = animation.animatedValue as Float
                    findViewById<ProgressView>(R.id.progressBar).apply {
                        // Example: with process 40 and value 50, the bar is set to 20.
                        setProgress(data.process / 100f * value)
                    }

                    findViewById<TextView>(R.id.res_all_size).apply {
                        // Example: with propUnitNum 250 and value 37, this gives 92.5, and toInt
                        // truncates it to 92.
                        text = (data.campInfoData.propUnitNum / 100f * value).toInt().toString()
                    }
                }
            }
        }
    }
}
