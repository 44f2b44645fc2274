/*
 * A RecyclerView that shows a list of image URLs either as one full-width image sized to its
 * aspect ratio or as a three-column grid of thumbnails. submitImageList hides the view for an
 * empty list. Otherwise showImages picks the layout manager and hands the list to a single adapter
 * that is created once and reused. The adapter picks its view type from the list size, and its
 * holders load through Glide with URLs sized from contentWidth, a companion value set when the
 * view is constructed and shared by every instance and holder. Tapping any image navigates to the
 * gallery with that image's index and the full URL list.
 */
package com.galrovio.rastar.view.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.recycleview.GridItemSpaceDecoration
import com.galrovio.rastar.R
import com.galrovio.rastar.extensions.load
import app.context.dipToPx
import app.image.transform.toUrlWithSize

class MultiAutoSizeImageView(
    context: Context,
    attrs: AttributeSet?
) : RecyclerView(context, attrs) {

    /**
     * Created on the first non-empty submit and reused for later lists, so it keeps the context
     * argument from that first call.
     */
    private var imageAdapter: AutoSizeImageAdapter? = null
    /**
     * Kept after removal so a later switch back to the grid can add the same spacing instance
     * again.
     */
    var gridItemSpaceDecoration: GridItemSpaceDecoration? = null

    init {
        // Stops the list from taking part in nested scrolling with an enclosing scrolling parent.
        isNestedScrollingEnabled = false
        // Screen width minus two fixed dimensions. It is written to the companion, so each newly
        // constructed view overwrites the value every holder uses.
        contentWidth =
            resources.displayMetrics.widthPixels - resources.getDimensionPixelSize(R.dimen.line_width) - resources.getDimensionPixelSize(
                R.dimen.member_symbol_width
            )
    }

    /**
     * Swaps in a fresh grid manager on every call. Spacing is added only when no decoration is
     * attached, so repeated multi-image submits do not stack margins.
     */
    private fun setMultiLayoutManager(spanCount: Int) {
        layoutManager = GridLayoutManager(context, spanCount)
        if (itemDecorationCount == 0) {
            if (gridItemSpaceDecoration == null) {
                gridItemSpaceDecoration = GridItemSpaceDecoration(
                    resources.getDimensionPixelSize(R.dimen.home_pick_img_list_item_margin),
                    resources.getDimensionPixelSize(R.dimen.home_pick_img_list_item_margin)
                )
                // No spacing on the outer edges, only between cells.
                gridItemSpaceDecoration?.setIncludeEdge(false)
            }
            // Inserted at index 0, which is the slot showImages removes when it switches to a
            // single image.
            gridItemSpaceDecoration?.let { itemDecoration ->
                addItemDecoration(itemDecoration, 0)
            }
        }
    }

    private fun showImages(images: List<String>, context: Any?) {
        // Any size other than one uses the grid; for example, four images fill two rows of three.
        // Empty lists never reach here because submitImageList filters them out.
        if (images.size != 1) {
            setMultiLayoutManager(3)
        } else {
            layoutManager = LinearLayoutManager(this.context)
            // Drops the decoration at index 0 so a lone image gets no grid margins.
            if (itemDecorationCount > 0) {
                removeItemDecoration(getItemDecorationAt(0))
            }
        }
        // The context argument is read only on the first call; later values are ignored.
        if (imageAdapter == null) {
            imageAdapter = AutoSizeImageAdapter(context)
        }
        if (adapter == null) {
            adapter = imageAdapter
        }
        // The adapter reads items.size for the view type, so the layout manager chosen above and
        // the holder type follow the same one-versus-many rule.
        imageAdapter?.submitList(images)
    }

    fun submitImageList(images: List<String>, context: Any? = null) {
        // An empty list only hides the view; the adapter keeps its previous list.
        val hasImage = images.isNotEmpty()
        this.setVisible(hasImage)
        if (hasImage) {
            showImages(images, context)
        }
    }

    class AutoSizeImageAdapter(private val context: Any?) :
        BaseListAdapter<String, RecyclerView.ViewHolder>() {

        /**
         * The type depends on the whole list, not the position: a one-item list gives TYPE_SINGLE,
         * and any other size gives TYPE_MORE at every position.
         */
        override fun getDataViewType(position: Int): Int {
            return if (items.size == 1) TYPE_SINGLE else TYPE_MORE
        }

        override fun areItemsTheSame2(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame2(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }

        override fun createDataViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            throw IllegalStateException("Unsupported View type")
        }

        override fun bindDataViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        }

        /**
         * Routes binding by view type to the matching holder; the casts hold because
         * onCreateViewHolder builds the holders from the same types.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                TYPE_SINGLE -> bindSingleImage(holder as ImageViewHolder, position)
                TYPE_MORE -> bindImages(holder as ImagesViewHolder, position)
                else -> super.onBindViewHolder(holder, position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                TYPE_SINGLE -> createSingleViewHolder(parent)
                TYPE_MORE -> createMultiViewHolder(parent)
                else -> super.onCreateViewHolder(parent, viewType)
            }
        }

        fun createSingleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return ImageViewHolder(parent.inflate(R.layout.model_image))
        }

        fun createMultiViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return ImagesViewHolder(parent.inflate(R.layout.model_images))
        }

        override fun isDiffEnabled(): Boolean {
            return false
        }

        fun bindSingleImage(holder: ImageViewHolder, position: Int) {
            holder.bindData(position)
        }

        fun bindImages(holder: ImagesViewHolder, position: Int) {
            holder.bindData(position)
        }

        inner class ImageViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            private var singleTarget: CustomTarget<Drawable>? = null

            /**
             * The click handler captures the bind-time position and passes all current items, so
             * the gallery opens at the tapped image.
             */
            fun bindData(position: Int) {
                itemView.onClick {
                    Router.navigate("/photo/gallery") {
                        withInt("index", position)
                        withCharSequenceArray("urls", items.toTypedArray())
                    }
                }
                // Cancels the previous request and clears the view, so a load started for an
                // earlier binding cannot land in this recycled holder.
                Glide.with(itemView).clear(singleTarget)
                Glide.with(itemView).clear(itemView.findViewById<ImageView>(R.id.image_view_single))
                // The first attempt asks for an image at exactly contentWidth and sizes the view
                // only once the drawable arrives.
                singleTarget = Glide.with(itemView)
                    .load(items[position].toUrlWithSize(width = contentWidth))
                    .placeholder(R.drawable.ic_img_default)
                    .transform(CenterInside(), RoundedCorners(10))
                    .into(object : CustomTarget<Drawable>() {
                        // Sizes the image view to the loaded image's aspect ratio at full content width.
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            val intrinsicWidth = resource.intrinsicWidth
                            val intrinsicHeight = resource.intrinsicHeight
                            val layoutParams = itemView.findViewById<ImageView>(R.id.image_view_single).layoutParams
                            layoutParams.width = contentWidth
                            // Height scales with the drawable's aspect ratio; for example, an
                            // 800×600 drawable at a contentWidth of 1000 gives 600/800×1000 = 750.
                            layoutParams.height =
                                (intrinsicHeight.toFloat() / intrinsicWidth * layoutParams.width).toInt()
                            // Reassigning the params makes the view apply the new size before the
                            // drawable is shown.
                            itemView.findViewById<ImageView>(R.id.image_view_single).layoutParams = layoutParams
                            itemView.findViewById<ImageView>(R.id.image_view_single).load(resource)
                        }

                        // Falls back to a bounded-size image loaded straight into the view.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            // Requests the URL bounded by maxSize instead of a fixed width, and
                            // this time targets the ImageView directly, so no aspect-ratio
                            // resizing happens.
                            Glide.with(itemView)
                                .load(
                                    items[position].toUrlWithSize(
                                        maxSize = contentWidth
                                    )
                                )
                                .placeholder(R.drawable.ic_img_default)
                                .transform(CenterInside(), RoundedCorners(10))
                                .into(itemView.findViewById<ImageView>(R.id.image_view_single))
                        }

                        // Nothing is cleared here, so the view keeps whatever drawable it last
                        // showed.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
        }

        inner class ImagesViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            fun bindData(position: Int) {
                // Thumbnails request a third of contentWidth with integer division, so 1000
                // becomes 333. The corner radius is converted from 10 dp to pixels.
                itemView.findViewById<ImageView>(R.id.image_view).load(
                    items[position].toUrlWithSize(
                        maxSize = contentWidth / 3
                    ),
                    placeholder = R.drawable.ic_img_default,
                    roundedCorner = itemView.context.dipToPx(10)
                )
                itemView.findViewById<ImageView>(R.id.image_view).onClick {
                    Router.navigate("/photo/gallery") {
                        withInt("index", position)
                        withCharSequenceArray("urls", items.toTypedArray())
                    }
                }
            }
        }
    }

    companion object {
        /**
         * View-type codes returned by getDataViewType and matched in onCreateViewHolder and
         * onBindViewHolder.
         */
        const val TYPE_SINGLE = 300
        const val TYPE_MORE = 301

        /**
         * Stays 0 until the first MultiAutoSizeImageView is constructed. Only this class can set
         * it.
         */
        var contentWidth: Int = 0
            private set
    }
}
