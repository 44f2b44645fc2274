/*
 * Lists daily activity milestones as rows that show a reward icon over a loaded background, the
 * required activity total, and left and right connector images sized from the screen width. The
 * holder receives the adapter's onItemClick callback when it is created and calls it on a row tap
 * only when the task state is 3; otherwise the tap shows a toast.
 */
package com.galrovio.rastar.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.inflate
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.MissionTaskModel
import com.galrovio.rastar.data.model.MyEquipItem
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.common.extensions.onClick
import kotlinx.android.synthetic.main.item_daily_active.view.*

import com.bumptech.glide.load.resource.bitmap.CenterCrop

import android.graphics.Color as ColorParser
import app.context.dipToPx
import app.context.getDrawable
import app.context.screenSize
import app.context.showToast
import com.galrovio.rastar.data.ui.fill
import com.bumptech.glide.request.target.DrawableImageViewTarget as ImageTarget

class DailyActiveAdapter : SimpleBaseListAdapter<MissionTaskModel, DailyActiveAdapter.ActiveHolder>() {
    /**
     * Must be assigned before the first holder is created; createViewHolder reads it and throws
     * while it is unset.
     */
    lateinit var onItemClick: (MissionTaskModel) -> Unit

    override fun createViewHolder(parent: ViewGroup): ActiveHolder {
        return ActiveHolder(
                parent.inflate(R.layout.item_daily_active),
                onItemClick
        )
    }

    override fun bindItemHolder(holder: ActiveHolder, position: Int) {
        holder.bindData(items[position], position, items.size)
    }

    class ActiveHolder(
        itemView: View, private val itemClick: (MissionTaskModel) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        fun bindData(missionModel: MissionTaskModel, position: Int, count: Int) {
            val context = itemView.context
            // Only the first reward entry is shown; with no rewards this block is skipped, and
            // only the value, connectors and click are bound.
            if (missionModel.reward.isNotEmpty()) {
                val model = MaterialUiModel()
                model.fill(missionModel.reward[0])
                // The target writes the loaded drawable to reward_icon's background instead of its
                // image, so the icon set further down draws on top of it.
                val target = object : ImageTarget(itemView.reward_icon) {
                    override fun setResource(resource: Drawable?) {
                        view.background = resource
                    }

                    override fun setDrawable(drawable: Drawable?) {
                        view.background = drawable
                    }

                    override fun getCurrentDrawable(): Drawable? = view.background
                }
                var bgColor: Any? = context.getDrawable(model.bgColor)
                val roundedCorner = context.dipToPx(16)
                // A String result is treated as a color string and converted to a color int before
                // loading; parseColor throws IllegalArgumentException on a format it does not
                // know.
                if (bgColor is String) {
                    bgColor = ColorParser.parseColor(bgColor)
                }
                // Skip loading when the hosting activity is already going away
                val host: Any = context
                val requestManager = when (host) {
                    is Fragment -> Glide.with(host)
                    is FragmentActivity -> if (!host.isFinishing && !host.isDestroyed) Glide.with(host) else null
                    else -> Glide.with(context)
                }
                requestManager?.asDrawable()?.load(bgColor)?.let { builder ->
                    if (roundedCorner > 0) {
                        builder.transform(CenterCrop(), RoundedCorners(roundedCorner))
                    } else if (roundedCorner == -1) {
                        builder.transform(CenterCrop(), CircleCrop())
                    } else {
                        builder.transform(CenterCrop())
                    }
                    builder.into(target)
                }
                itemView.reward_icon.setImageDrawable(context.getDrawable(model.icon))
            }
            itemView.active_value.text = context.getString(R.string.x_active_value, missionModel.progress.total)
            // The width left after 60 dp and four 32 dp margins is split into sixths for each
            // connector; for example, 1080 px with dipToPx(60)=180 and dipToPx(32)=96 gives
            // (1080-180-384)/6 = 86 px.
            val screenWidth = context.screenSize.x -
                    context.dipToPx(60) - context.dipToPx(32) * 4
            val dailyWidth = screenWidth / 6
            itemView.reward_icon_left.layoutParams.width = dailyWidth
            itemView.reward_icon_right.layoutParams.width = dailyWidth
            // Branches are tried in order, so with a single item, position 0 matches first and
            // keeps the right connector visible; the last row uses INVISIBLE so its right
            // connector still takes up space.
            when (position) {
                0 -> {
                    itemView.reward_icon_left.visibility = View.GONE
                    itemView.reward_icon_right.visibility = View.VISIBLE
                }
                count - 1 -> {
                    itemView.reward_icon_left.visibility = View.VISIBLE
                    itemView.reward_icon_right.visibility = View.INVISIBLE
                }
                else -> {
                    itemView.reward_icon_left.visibility = View.VISIBLE
                    itemView.reward_icon_right.visibility = View.VISIBLE
                }
            }
            // Only a state-3 task reaches the callback; taps in any other state just show the
            // finish_daily_active toast.
            itemView.onClick {
                if (missionModel.state == 3) {
                    itemClick(missionModel)
                } else {
                    showToast(R.string.finish_daily_active)
                }
            }

        }


    }
}
