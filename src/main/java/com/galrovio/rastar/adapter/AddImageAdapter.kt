/*
 * Lists picked local images as thumbnails with delete buttons, followed by an add-image footer.
 * submitList and the delete handler switch the footer between state 16, which maps to the
 * item_add_image layout, and state 0. The base adapter owns the items and the footer. Tapping a
 * thumbnail opens the gallery with every path and the tapped position.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import app.context.dipToPx
import app.image.listener.ImageLoadListener
import app.image.transform.toImageUrl

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setSafeClickListener
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.ImageBean

import java.io.File

/**
 * 添加图片Adapter
 */
class AddImageAdapter(private val maxCount: Int = 9) : BaseListAdapter<ImageBean, RecyclerView.ViewHolder>() {


    /**
     * Only state 16 gets a layout here, and every other state uses the base class's choice.
     */
    override fun getFooterLayoutRes(viewType: Int): Int {
        if (viewType == 16){
            return R.layout.item_add_image
        }
        return super.getFooterLayoutRes(viewType)
    }

    /**
     * The count must equal maxCount exactly to select state 0. For example, with the default of 9,
     * eight images select state 16 and nine select state 0.
     */
    override fun submitList(childList: List<ImageBean>) {
        super.submitList(childList)
        if (childList.size == maxCount){
            setFooterState(0)
        }else{
            setFooterState(16)
        }
    }

    override fun createDataViewHolder(parent: ViewGroup): ImageHolder {
        // Data rows reuse the footer's layout. The holder keeps the adapter so that its delete
        // button can change the list.
        return ImageHolder(parent.inflate(R.layout.item_add_image), this)
    }


    override fun bindDataViewHolder(parent: RecyclerView.ViewHolder, position: Int) {
        bindImageHolder(parent as ImageHolder, position)
    }

    open fun bindImageHolder(holder: ImageHolder, position: Int){
        val item = items[position]
        holder.bindData(item)
        holder.itemView.setSafeClickListener {
            Router.navigate("/photo/gallery") {
                // Paths and adapterPosition are read at tap time, so the gallery gets the current
                // list and index even after deletions.
                val urls = items.map { it.imgUrl }.toTypedArray()
                withCharSequenceArray("urls", urls)
                withInt("index", holder.adapterPosition)
                withBoolean("isLocalFile", true)
            }
        }
    }

    /**
     * Both comparisons return false and isDiffEnabled is false, so no two items are ever matched.
     */
    override fun areItemsTheSame2(oldItem: ImageBean, newItem: ImageBean): Boolean {
        return false
    }

    override fun areContentsTheSame2(oldItem: ImageBean, newItem: ImageBean): Boolean {
        return false
    }

    override fun isDiffEnabled() = false


    class ImageHolder(itemView: View, val adapter: AddImageAdapter) : RecyclerView.ViewHolder(itemView) {
        /**
         * 10 dp in pixels, used as the corner radius, so a positive value takes the rounded-corner
         * branch.
         */
        val spacing = itemView.context.dipToPx(10)
        fun bindData(url: ImageBean) {
            val imageView = itemView.findViewById<ImageView>(R.id.image)
            val file = File(url.imgUrl)
            val radius = spacing
            val configure: (RequestBuilder<Drawable>) -> Unit = {}
            // The load source is a File built from imgUrl, so Glide reads the image from that
            // local path.
            var realUrl: Any = file
            // File 不会是 String，此分支不会执行
            if ((file as Any) is String) {
                realUrl = ((file as Any) as String).toImageUrl()
                val queryParameterNames = Uri.parse(realUrl as String).queryParameterNames
                if (queryParameterNames != null && !queryParameterNames.isEmpty()) {
                }
            }
            val context: Any = imageView.context
            val manager: RequestManager? = when (context) {
                is Fragment -> Glide.with(context)
                is FragmentActivity ->
                    if (!context.isFinishing && !context.isDestroyed) Glide.with(context) else null
                is Context -> Glide.with(context)
                else -> null
            }
            if (manager != null) {
                val builder = manager.load(realUrl)
                if (builder != null) {
                    // The same gradient drawable shows while loading and is also passed to the
                    // listener.
                    builder.placeholder(R.drawable.bg_cccccc_dddddd_linear_horizontal)
                    if (radius == 0) {
                        builder.transform(CenterCrop())
                    } else if (radius > 0) {
                        builder.transform(CenterCrop(), RoundedCorners(radius))
                    } else if (radius == -1) {
                        builder.transform(CircleCrop())
                    }
                    builder.listener(
                        ImageLoadListener(
                            imageView, R.drawable.bg_cccccc_dddddd_linear_horizontal, null,
                            radius, realUrl, configure, imageView
                        )
                    )
                    configure(builder)
                    builder.into(imageView)
                }
            }
            val deleteBt = itemView.findViewById<ImageView>(R.id.delete_bt)
            deleteBt.setVisible(true)
            itemView.findViewById<ImageView>(R.id.delete_bt).setOnClickListener {
                // If the list was full, a delete drops it below maxCount, so the footer goes back
                // to state 16 unless it is already there.
                adapter.removeItemAt(adapterPosition)
                if (adapter.isFooterState(16).not()){
                    adapter.setFooterState(16)
                }
            }
        }
    }

}
