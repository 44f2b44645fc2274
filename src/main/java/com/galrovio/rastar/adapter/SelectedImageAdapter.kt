/*
 * Shows a list of image URLs as thumbnails with rounded corners, each with a close button. The
 * holder loads the URL into the image view and passes taps on the close button back through the
 * constructor's callback, along with that item's URL.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.inflate
import com.galrovio.common.view.widget.ColorfulImageView
import com.galrovio.rastar.R
import com.galrovio.rastar.extensions.load
import app.context.dipToPx

class SelectedImageAdapter(private val itemClick: (url: String) -> Unit) :
    SimpleBaseListAdapter<String, SelectedImageAdapter.ImageHolder>() {
    override fun bindItemHolder(holder: ImageHolder, position: Int) {
        holder.bindData(items[position])
    }

    override fun createViewHolder(parent: ViewGroup): ImageHolder {
        return ImageHolder(parent.inflate(R.layout.item_added_image_square), itemClick)
    }

    class ImageHolder(itemView: View, val itemClick: (url: String) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        fun bindData(url: String) {
            val view = itemView.findViewById<ImageView>(R.id.image)
            view.load(url, roundedCorner = itemView.context.dipToPx(5))
            // The listener is set again on each bind, so a recycled holder reports the URL it
            // currently shows. The item is not removed here; the callback decides what to do.
            itemView.findViewById<ColorfulImageView>(R.id.close_btn).setOnClickListener {
                itemClick(url)
            }
        }
    }
}
