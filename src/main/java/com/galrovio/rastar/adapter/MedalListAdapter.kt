/*
 * Shows medals as RecyclerView rows, styled by whether the medal's count is above zero. Medals
 * with a count above zero load their icon untinted and show a badge. The badge image depends on
 * whether the medal's itemId appears in the current user's usingMedal list. These rows use the
 * primary and highlight text colours. Other medals get a multiply tint once the image is ready,
 * hide the badge and use the disabled text colour. A tap re-reads the global user info and either
 * shows a toast for a medal in use or passes the medal to itemClick.
 */
package com.galrovio.rastar.adapter

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.context.getColorByAttrId
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.rastar.R
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.extensions.loadImage
import com.galrovio.rastar.global.GlobalDataSource

/**
 * itemClick gets the tapped medal only when its itemId is not in the user's usingMedal list,
 * whatever its count.
 */
class MedalListAdapter(
        private val itemClick: (MaterialUiModel) -> Unit
) : BaseListAdapter<MaterialUiModel, MedalListAdapter.MedalViewHolder>() {
    private val TAG = MedalListAdapter::class.java.simpleName

    inner class MedalViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up on every bind, and each branch sets the icon, badge visibility and
         * all three text colours. This way a recycled row keeps nothing from the medal it showed
         * before.
         */
        @SuppressLint("ResourceAsColor")
        fun bind(medal: MaterialUiModel) {
            itemView.findViewById<TextView>(R.id.medal_name).text = medal.name
            itemView.findViewById<TextView>(R.id.medal_dest).text =
                    if (TextUtils.isEmpty(medal.des)) {
                        itemView.context.getText(R.string.no_medal_info)
                    } else {
                        medal.des
                    }
            // For example, num = 1 takes this branch, while num = 0 or a negative count takes the
            // greyed branch below.
            if (medal.num > 0) {
                itemView.findViewById<ImageView>(R.id.medal_icon).loadImage(
                        medal.resourceUrl,
                        roundedCorner = -2,
                        size = itemView.context.resources.getDimensionPixelSize(R.dimen.medal_item_size)
                )
                // Removes any colour filter still set on the ImageView, so the icon is drawn in
                // its own colours.
                itemView.findViewById<ImageView>(R.id.medal_icon).clearColorFilter()

                // If userInfo or its usingMedal list is null, usingMedal is null and the
                // medal_using_status badge is shown.
                val userInfo = GlobalDataSource.userInfo.value
                val usingMedal = userInfo?.usingMedal?.firstOrNull { it.itemId == medal.itemId }
                itemView.findViewById<ImageView>(R.id.medal_select)
                        .setImageResource(if (usingMedal != null) R.drawable.medal_used else R.drawable.medal_using_status)
                itemView.findViewById<ImageView>(R.id.medal_select).setVisible(true)

                val activeMaterialName =
                        itemView.context.getColorByAttrId(android.R.attr.textColorPrimary)

                val activeMaterialDisc =
                        itemView.context.getColorByAttrId(R.attr.cp_highlight_text)
                itemView.findViewById<TextView>(R.id.medal_name).setTextColor(activeMaterialName)
                itemView.findViewById<TextView>(R.id.medal_dest).setTextColor(activeMaterialDisc)
                itemView.findViewById<TextView>(R.id.medal_status_des).setTextColor(activeMaterialDisc)
            } else {
                itemView.findViewById<ImageView>(R.id.medal_icon).loadImage(
                        medal.resourceUrl,
                        roundedCorner = -2,
                        requestExtractor = {
                            listener(object : RequestListener<Drawable> {
                                // Returning false leaves the failure to Glide's normal handling.
                                override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Drawable>?,
                                        isFirstResource: Boolean
                                ): Boolean {
                                    return false
                                }

                                override fun onResourceReady(
                                        resource: Drawable?,
                                        model: Any?,
                                        target: Target<Drawable>?,
                                        dataSource: DataSource?,
                                        isFirstResource: Boolean
                                ): Boolean {
                                    // Tint the icon of a medal that is not owned yet
                                    resource?.setTint(
                                            ResourcesCompat.getColor(
                                                    itemView.context.resources,
                                                    R.color.medal_disabled,
                                                    itemView.context.theme
                                            )
                                    )
                                    // The tint is set on the loaded drawable before Glide shows
                                    // it, and MULTIPLY combines it with the icon's pixels.
                                    // Returning false lets Glide still deliver the resource to the
                                    // view.
                                    resource?.setTintMode(PorterDuff.Mode.MULTIPLY)
                                    return false
                                }
                            })
                        },
                        size = itemView.context.resources.getDimensionPixelSize(R.dimen.medal_item_size)
                )
                // Medals with a count of zero or less show no badge.
                itemView.findViewById<ImageView>(R.id.medal_select).setVisible(false)

                val disableColor =
                        itemView.context.getColorByAttrId(R.attr.cp_disabled_text)
                itemView.findViewById<TextView>(R.id.medal_name).setTextColor(disableColor)
                itemView.findViewById<TextView>(R.id.medal_dest).setTextColor(disableColor)
                itemView.findViewById<TextView>(R.id.medal_status_des).setTextColor(disableColor)
            }

            // The usingMedal lookup is repeated at tap time, so the check uses the user info as it
            // is when tapped, not as it was at bind.
            itemView.onClick {
                val userInfo = GlobalDataSource.userInfo.value
                val usingMedal = userInfo?.usingMedal?.firstOrNull { it.itemId == medal.itemId }
                if (usingMedal != null) {
                    AppToast.showNeutralToast(R.string.medal_disabled)
                } else {
                    itemClick.invoke(medal)
                }
            }
        }
    }

    /**
     * Rows count as the same medal when their itemId matches, even if other fields changed.
     */
    override fun areItemsTheSame2(oldItem: MaterialUiModel, newItem: MaterialUiModel): Boolean {
        return oldItem.itemId == newItem.itemId
    }

    override fun areContentsTheSame2(oldItem: MaterialUiModel, newItem: MaterialUiModel): Boolean {
        // Uses MaterialUiModel's equals to decide whether a row must be rebound.
        return oldItem == newItem
    }

    override fun createDataViewHolder(parent: ViewGroup): MedalViewHolder {
        return MedalViewHolder(parent.inflate(R.layout.main_medal_item_layout))
    }

    override fun bindDataViewHolder(holder: MedalViewHolder, position: Int) {
        // The position indexes straight into getItems(), so it must be within that list's bounds.
        holder.bind(getItems()[position])
    }

    override fun isDiffEnabled(): Boolean = false
}
