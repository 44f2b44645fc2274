/*
 * Shows a post's images inside a RecyclerView: one image gets a single full-width cell sized to
 * its aspect ratio, and several get a three-column grid. submitImageList is the entry point. It
 * hides the view for an empty list; otherwise showImages swaps the layout manager and spacing,
 * then hands the list to an AutoSizeImageAdapter that is created once and kept across calls. The
 * adapter keeps the full list for the gallery route but displays a trimmed prefix, and it picks
 * one view type for all cells from the displayed count. The single-image holder chooses a normal,
 * tall or wide layout from the image's ratio, loads through Glide into a CustomTarget, and then
 * bindSizedImage puts the drawable into the matching view.
 */
package com.galrovio.rastar.view.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.recycleview.GridItemSpaceDecoration
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.ImageBean
import com.galrovio.rastar.extensions.load
import app.bitmap.CropStartTransformation
import app.context.dipToPx
import app.image.transform.toUrlWithSize

class ThreadImageView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    companion object{
        /**
         * View types returned by getDataViewType and mapped to holders in onCreateViewHolder and
         * onBindViewHolder.
         */
        const val TYPE_SINGLE = 300
        const val TYPE_MORE  = 301
    }

    init {
        // Turned off so this list does not take part in the nested scrolling of a parent scroller.
        isNestedScrollingEnabled  = false
    }


    /**
     * Replaces the layout manager on every call. The spacing decoration is built once and reused,
     * and it is added only when no decoration is present, so repeated calls never stack spacing.
     * The single-image branch of showImages removes decoration 0, which relies on this being the
     * only one.
     */
    private fun setMultiLayoutManager(spanCount: Int) {
        layoutManager = GridLayoutManager(context, spanCount)
        if (itemDecorationCount == 0) {
            if (gridItemSpaceDecoration == null) {
                gridItemSpaceDecoration = GridItemSpaceDecoration(
                    resources.getDimensionPixelSize(R.dimen.views_space_tiny),
                    resources.getDimensionPixelSize(R.dimen.views_space_tiny)
                )
                gridItemSpaceDecoration?.setIncludeEdge(false)
            }
            gridItemSpaceDecoration?.let {
                addItemDecoration(it, 0)
            }
        }
    }
    /**
     * The layout manager and decoration are set before the list is submitted. The adapter is
     * created on the first call only, so a host passed on later calls is not used.
     */
    private fun showImages(list: List<ImageBean>, host: Any?) {
        if (list.size == 1) {
            layoutManager = LinearLayoutManager(context)
            // A single image fills one column, so the grid spacing added by setMultiLayoutManager
            // is taken off again.
            if (itemDecorationCount > 0) {
                val decoration = getItemDecorationAt(0)
                removeItemDecoration(decoration)
            }
        } else {
            setMultiLayoutManager(3)
        }
        if (imageAdapter == null) {
            imageAdapter = AutoSizeImageAdapter(host)
        }
        if (adapter == null) {
            adapter = imageAdapter
        }
        imageAdapter?.submitList(list)
    }

    /**
     * For an empty list the view is only hidden, and the adapter keeps whatever list it was given
     * last.
     */
    fun submitImageList(images: List<ImageBean>, host: Any? = null) {
        val visible = images.isNotEmpty()
        setVisible(visible)
        if (visible) {
            showImages(images, host)
        }
    }
    /**
     * Kept across calls so switching between one and several images does not rebuild the
     * decoration.
     */
    private var gridItemSpaceDecoration: GridItemSpaceDecoration? = null
    private var imageAdapter: AutoSizeImageAdapter? = null
    class AutoSizeImageAdapter(private val host: Any?) : BaseListAdapter<ImageBean, RecyclerView.ViewHolder>() {
        /**
         * Holds every submitted image, not only the displayed prefix, so the gallery opens with
         * all URLs. Cell positions match indexes here because the displayed items are the first
         * ones of this list.
         */
        private val images: MutableList<ImageBean> = mutableListOf()
        /**
         * Number of submitted images left out of the display; the last grid cell shows it.
         */
        private var overflowCount = 0

        override fun isDiffEnabled(): Boolean {
            return false
        }

        // Shows at most 3 images below 6, otherwise at most 6; the rest is counted as overflow
        override fun submitList(childList: List<ImageBean>) {
            images.clear()
            images.addAll(childList)
            // Worked cases: 1 image shows 1 with overflow 0; 5 show 3 with overflow 2; 6 show 6
            // with overflow 0; 8 show 6 with overflow 2.
            if (childList.size < 6) {
                super.submitList(childList.take(3))
                overflowCount = if (childList.size - 3 > 0) childList.size - 3 else 0
            } else {
                super.submitList(childList.take(6))
                overflowCount = if (childList.size - 6 > 0) childList.size - 6 else 0
            }
        }

        override fun areItemsTheSame2(oldItem: ImageBean, newItem: ImageBean): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame2(oldItem: ImageBean, newItem: ImageBean): Boolean {
            return oldItem == newItem
        }

        /**
         * Both view types this adapter returns are created in onCreateViewHolder below; this
         * method throws for any other request.
         */
        override fun createDataViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            throw IllegalStateException("Unsupported View type")
        }

        /**
         * Binding for both view types happens in onBindViewHolder, so nothing is done here.
         */
        override fun bindDataViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        }

        fun createImageViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return ImageViewHolder(parent.inflate(R.layout.item_image))
        }

        fun bindImage(holder: ImageViewHolder, position: Int) {
            holder.bindData(position)
        }

        /**
         * Holder for a lone image. image_view_1 is for normal ratios, image_layout_2 for tall ones
         * and image_layout_3 for wide ones. imageTarget keeps the running Glide target so a rebind
         * can cancel it.
         */
        inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private var imageTarget: CustomTarget<Drawable>? = null
            fun bindData(position: Int) {
                // Holders are recycled, so all three layouts are hidden first and the branches
                // below turn on at most one.
                itemView.findViewById<ImageView>(R.id.image_view_1).setVisible(false)
                itemView.findViewById<ConstraintLayout>(R.id.image_layout_2).setVisible(false)
                itemView.findViewById<ConstraintLayout>(R.id.image_layout_3).setVisible(false)
                // Opens the gallery at this position with the URLs of every submitted image.
                itemView.onClick {
                    Router.instance.navigate("/photo/gallery"){
                        withInt("index", position)
                        withCharSequenceArray("urls", images.map {
                            it.imgUrl
                        }.toTypedArray())
                    }
                }
                val imgWidth = items[position].width
                val imgHeight = items[position].height
                // urlWidth is the side of the square box that a normal-ratio image is fitted into.
                val urlWidth = itemView.context.dipToPx(246)
                val urlHeight = itemView.context.dipToPx(184)
                // Default request caps the image at the view's width, or at the screen width
                // before layout.
                var showUrl = items[position].imgUrl.toUrlWithSize(maxSize = itemView.getViewWidth())
                // Very tall or very wide images are requested as a cropped part
                if (imgHeight.toFloat() / imgWidth > 2.5) {
                    // Tall case, for example a 1000x3000 image in a 1080-pixel view: the ratio 3
                    // is above 2.5, width stays 1000, and integer division gives a height of
                    // 1000/3*4 = 1332, so a 1000x1332 crop is requested.
                    val width = if (imgWidth > itemView.getViewWidth()) itemView.getViewWidth() else imgWidth.toInt()
                    val height = (width / 3 * 4)
                    // The scaled width is requested only when the image is wider than the view and
                    // shorter than 16384; otherwise -1 is passed.
                    val newImgWidth = if (imgWidth > itemView.getViewWidth() && imgHeight < 16384) itemView.getViewWidth() else -1
                    showUrl = items[position].imgUrl.toUrlWithSize(width = newImgWidth, cropHeight = height, cropWidth = width)
                } else if (imgWidth.toFloat() / imgHeight > 2.5) {
                    // Wide case mirrors the tall one. For example, a 3000x900 image in a
                    // 1080-pixel view keeps a height of 900 and gets a crop width of 900/3*4 =
                    // 1200.
                    val height = if (imgHeight > itemView.getViewWidth()) itemView.getViewWidth() else imgHeight.toInt()
                    val width = (height / 3 * 4)
                    val newImgHeight = if (imgHeight > itemView.getViewWidth() && imgWidth < 16384) itemView.getViewWidth() else -1
                    showUrl = items[position].imgUrl.toUrlWithSize(height = newImgHeight, cropHeight = height, cropWidth = width)
                }

                // Placeholder sizing needs both sizes known. With a 0x0 size nothing is shown yet,
                // and bindSizedImage sizes the view after the load.
                if (imgWidth > 0 && imgHeight > 0) {
                    if (imgHeight.toDouble() / imgWidth > 2.5) {
                        itemView.findViewById<ConstraintLayout>(R.id.image_layout_2).setVisible(true)
                        itemView.findViewById<ImageView>(R.id.image_view_2)
                            .setImageResource(R.drawable.shape_img_rectangle)
                    } else if (imgWidth.toDouble() / imgHeight > 2.5) {
                        itemView.findViewById<ConstraintLayout>(R.id.image_layout_3).setVisible(true)
                        itemView.findViewById<ImageView>(R.id.image_view_3)
                            .setImageResource(R.drawable.shape_img_rectangle)
                    } else {
                        val imageView = itemView.findViewById<ImageView>(R.id.image_view_1)
                        val lp = imageView.layoutParams
                        // The longer side becomes urlWidth. For example, 800x600 with urlWidth 738
                        // px gives 738x553, because 0.75*738 = 553.5 is truncated.
                        if (imgWidth > imgHeight) {
                            lp.width = urlWidth
                            lp.height = (imgHeight.toFloat() / imgWidth * urlWidth).toInt()
                        } else if (imgWidth < imgHeight) {
                            lp.width = (imgWidth.toFloat() / imgHeight * urlWidth).toInt()
                            lp.height = urlWidth
                        } else {
                            lp.width = urlWidth
                            lp.height = urlWidth
                        }
                        itemView.findViewById<ImageView>(R.id.image_view_1).layoutParams = lp
                        itemView.findViewById<ImageView>(R.id.image_view_1).setVisible(true)
                        itemView.findViewById<ImageView>(R.id.image_view_1).setImageResource(R.drawable.shape_img_rectangle)
                    }
                }

                // Cancels the previous binding's request so its late result cannot land in this
                // recycled row.
                imageTarget?.let { Glide.with(itemView).clear(it) }
                imageTarget = Glide.with(itemView)
                    .load(showUrl)
                    .placeholder(R.drawable.shape_img_rectangle)
                    .transform(CropStartTransformation(), RoundedCorners(10))
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            bindSizedImage(
                                imgWidth = imgWidth.toInt(),
                                imgHeight = imgHeight.toInt(),
                                drawableWidth = resource.intrinsicWidth,
                                drawableHeight = resource.intrinsicHeight,
                                width = urlWidth,
                                drawable = resource
                            )
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                            // Which view got the drawable is not tracked, so the placeholder is
                            // put back into all three.
                            itemView.findViewById<ImageView>(R.id.image_view_1).setImageDrawable(placeholder)
                            itemView.findViewById<ImageView>(R.id.image_view_2).setImageDrawable(placeholder)
                            itemView.findViewById<ImageView>(R.id.image_view_3).setImageDrawable(placeholder)
                        }

                    })
            }
            /**
             * Repeats bindData's ratio test so the drawable goes into the view that bindData made
             * visible. With a 0x0 image size both ratios are 0/0 = NaN, every comparison is false,
             * and the else branch runs.
             */
            private fun bindSizedImage(
                imgWidth: Int,
                imgHeight: Int,
                drawableWidth: Int,
                drawableHeight: Int,
                width: Int,
                drawable: Drawable?
            ) {
                if (imgHeight.toDouble() / imgWidth > 2.5) {
                    itemView.findViewById<ImageView>(R.id.image_view_2).load(drawable)
                } else if (imgWidth.toDouble() / imgHeight > 2.5) {
                    itemView.findViewById<ImageView>(R.id.image_view_3).load(drawable)
                } else {
                    // Without a known image size, the view is sized from the loaded drawable
                    if (imgWidth == 0 && imgHeight == 0) {
                        itemView.findViewById<ImageView>(R.id.image_view_1).setVisible(true)
                        //Resize the Imageview
                        val imageView = itemView.findViewById<ImageView>(R.id.image_view_1)
                        val lp = imageView.layoutParams
                        if (drawableWidth > drawableHeight) {
                            lp.width = width
                            lp.height = (drawableHeight.toFloat() / drawableWidth * width).toInt()
                        } else if (drawableWidth < drawableHeight) {
                            lp.width = (drawableWidth.toFloat() / drawableHeight * width).toInt()
                            lp.height = width
                        } else {
                            lp.width = width
                            lp.height = width
                        }
                        itemView.findViewById<ImageView>(R.id.image_view_1).layoutParams = lp
                    }
                    // When the image size was known, image_view_1 was already sized and shown in
                    // bindData, so only the drawable is set here.
                    itemView.findViewById<ImageView>(R.id.image_view_1).load(drawable)
                }
            }
        }


        /**
         * Grid cell holder. For 8 images, 6 cells are shown, and the cell at position 5 shows the
         * overflow count of 2.
         */
        inner class ImagesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindData(position: Int) {
                if (position == items.size - 1 && overflowCount > 0) {
                    itemView.findViewById<ColorfulTextView>(R.id.more_size).setVisible(true)
                    itemView.findViewById<TextView>(R.id.more_size).text = itemView.resources.getString(R.string.thread_image_count_show, overflowCount)
                } else {
                    itemView.findViewById<ColorfulTextView>(R.id.more_size).setVisible(false)
                }

                val imageView = itemView.findViewById<ImageView>(R.id.image_view)
                // Uses the cell's own width once it is laid out. Before that it uses a third of
                // getViewWidth on the cell, which falls back to the screen width, to match the
                // three columns.
                val thumb = items[position].imgUrl.toUrlWithSize(width = if (itemView.width > 0) itemView.width else itemView.getViewWidth() / 3)
                val radius = itemView.context.dipToPx(10)
                var context: Any? = host ?: itemView.findViewById<ImageView>(R.id.image_view).context
                imageView.load(thumb, placeholder = R.drawable.shape_img_rectangle, roundedCorner = radius)
                // Opens the gallery at this cell's position with the full image list.
                itemView.findViewById<ImageView>(R.id.image_view).onClick {
                    Router.instance.navigate("/photo/gallery"){
                        withInt("index", position)
                        withCharSequenceArray("urls", images.map {
                            it.imgUrl
                        }.toTypedArray())
                    }
                }
            }
        }

        fun createImagesViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return ImagesViewHolder(parent.inflate(R.layout.item_images))
        }

        fun bindImages(holder: ImagesViewHolder, position: Int) {
            holder.bindData(position)
        }
        override fun getDataViewType(position: Int): Int {
            // The type depends on the displayed count, not on the position, so all cells share one
            // type. One item gives TYPE_SINGLE, and two or more give TYPE_MORE grid cells.
            return  when (items.size) {
                1 -> TYPE_SINGLE
                else -> TYPE_MORE
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The casts hold because onCreateViewHolder builds the matching holder class for each
            // type.
            when (getItemViewType(position)) {
                TYPE_SINGLE -> bindImage(holder as ImageViewHolder, position)
                TYPE_MORE -> bindImages(holder as ImagesViewHolder, position)
                else -> super.onBindViewHolder(holder, position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                TYPE_SINGLE -> createImageViewHolder(parent)
                TYPE_MORE -> createImagesViewHolder(parent)
                else -> super.onCreateViewHolder(parent, viewType)
            }
        }
    }
}

/** The laid-out width, or the screen width while the view has not been measured yet. */
private fun View.getViewWidth(): Int = if (width > 0) width else resources.displayMetrics.widthPixels
