/*
 * Lists medals by icon and name, diffing rows by itemId and redrawing a row when its models are
 * not equal. Medals with a positive count load their icon as is. Any other medal loads the same
 * image with a Glide request listener, which tints the decoded drawable with a theme-aware color
 * in multiply mode before it is displayed. The name is set the same way in both cases.
 */
package com.galrovio.rastar.adapter

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.rastar.R
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.extensions.loadImage

class SimpleMedalListAdapter :
    BaseListAdapter<MaterialUiModel, SimpleMedalListAdapter.MedalHolder>() {
    override fun areItemsTheSame2(oldItem: MaterialUiModel, newItem: MaterialUiModel): Boolean {
        return oldItem.itemId == newItem.itemId
    }

    override fun areContentsTheSame2(
        oldItem: MaterialUiModel,
        newItem: MaterialUiModel
    ): Boolean {
        return oldItem == newItem
    }

    override fun createDataViewHolder(parent: ViewGroup): MedalHolder {
        return MedalHolder(parent.inflate(R.layout.item_user_medal))
    }

    override fun bindDataViewHolder(holder: MedalHolder, position: Int) {
        holder.bindData(items[position])
    }

    class MedalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(data: MaterialUiModel) {
            // Zero and negative counts both take the tinted branch.
            if (data.num > 0) {
                itemView.findViewById<ImageView>(R.id.medal_icon)
                    .loadImage(data.resourceUrl, -2, 300)
            } else {
                // Tint the icon of a medal whose count is not positive
                val imageView = itemView.findViewById<ImageView>(R.id.medal_icon)
                // The trailing lambda configures the request, and here it only adds the listener.
                // Both branches load the same URL with the same arguments.
                imageView.loadImage(data.resourceUrl, -2, 300) {
                    listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Tinting is done in onResourceReady, before the target draws the
                            // drawable, because returning false lets Glide go on to set it on the
                            // view. The safe calls skip a null resource.
                            val iconRes = resource
                            iconRes?.setTint(
                                ResourcesCompat.getColor(
                                    itemView.context.resources,
                                    R.color.remind_input_bg_color,
                                    itemView.context.theme
                                )
                            )
                            // MULTIPLY combines the tint color with the icon's own pixels instead
                            // of replacing them, so the icon keeps its shape and shading.
                            iconRes?.setTintMode(PorterDuff.Mode.MULTIPLY)
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false leaves failure to Glide's normal handling, so the
                            // target still receives the failure as it would without a listener.
                            return false
                        }
                    })
                }
            }
            itemView.findViewById<TextView>(R.id.medal_name).text = data.name
        }
    }
}
