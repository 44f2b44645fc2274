/*
 * Shows a list of image URLs as rounded ImageViews in one of two fixed sizes, picked by a
 * wideLayout flag that every bind reads. Calling setWideLayout changes the flag and rebinds all
 * rows. Tapping an image routes to the photo gallery with the tapped position and the full URL
 * list.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.extensions.load

import app.context.dipToPx

class GameAdsImageAdapter : SimpleBaseListAdapter<String, GameAdsImageAdapter.ImageHolder>() {

    /**
     * Rows use the 150 by 286 dp size until setWideLayout(true) is called.
     */
    private var wideLayout = false

    /**
     * Rebinds every row, because holders that are already bound still carry the old dimensions in
     * their layout params.
     */
    fun setWideLayout(wide: Boolean) {
        this.wideLayout = wide
        notifyDataSetChanged()
    }

    override fun bindItemHolder(holder: ImageHolder, position: Int) {
        val context = holder.imageView.context
        // Wide layout shows landscape images, otherwise portrait ones
        if (wideLayout) {
            run {
                // Wide cells are 268 by 150 dp, and the image is loaded with a 268 dp width to
                // match the cell.
                holder.imageView.layoutParams.width = context.dipToPx(268)
                holder.imageView.layoutParams.height = context.dipToPx(150)
                holder.imageView.load(
                    items[position],
                    roundedCorner = context.dipToPx(10),
                    width = context.dipToPx(268)
                )
            }
        } else {
            run {
                // Narrow cells are 150 by 286 dp, with the same 10 dp corner radius as wide ones.
                holder.imageView.layoutParams.width = context.dipToPx(150)
                holder.imageView.layoutParams.height = context.dipToPx(286)
                holder.imageView.load(
                    items[position],
                    roundedCorner = context.dipToPx(10),
                    size = context.dipToPx(268)
                )
            }
        }

        holder.imageView.onClick {
            Router.navigate("/photo/gallery") {
                withInt("index", position)
                // Sends the whole list rather than one URL, so an index of 2 refers to the third
                // URL of the same array.
                withCharSequenceArray("urls", items.toTypedArray())
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup): ImageHolder {
        return ImageHolder(parent.inflate(R.layout.item_ad_image))
    }

    class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast requires item_ad_image to have an ImageView as its root; any other root throws
         * ClassCastException when a holder is created.
         */
        val imageView = itemView as ImageView
    }
}
