/*
 * Builds a character picture from eight full-size ImageViews stacked in a ColorfulFrameLayout, one
 * per equipment layer, where child order sets drawing order. At construction every layer is given
 * a default image. dress looks up each equipped item in GlobalDataSource.equipConfigs, and
 * setPartDrawable maps the item's part number to a child through layerIndex and loads the item's
 * resource into it. Part 1 also fills a separate head layer with a "_1" variant. When the part-6
 * image loads, a pixel colour taken from it is passed to colorCallback if one has been set.
 */
package com.galrovio.rastar.view.image

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galrovio.common.view.widget.ColorfulFrameLayout
import com.galrovio.rastar.data.model.UsingEquipItem
import com.galrovio.rastar.extensions.loadImage
import com.galrovio.rastar.global.GlobalDataSource
import app.context.getDrawableId
import app.image.thumb.ThumbnailImageListener
import app.image.transform.toImageUrl
import kotlin.jvm.internal.Ref

class CharacterImageView constructor(
    context: Context,
    attrs: AttributeSet?
) : ColorfulFrameLayout(context, attrs) {

    /**
     * Child i starts out with defaultRes[i]; the array has the same length as layerIndex.
     */
    private val defaultRes = arrayOf("item_60001","item_20001_1","item_00000","item_50001","item_40001","item_30001","item_20001","item_10001")

    /**
     * Passed to loadImage for every equipped part.
     */
    var roundedCorner:Int= 0

    /**
     * Position in this list is the child index for that part, so part 6 goes to child 0, the
     * bottom layer, and -1 marks the head-variant layer at child 1.
     */
    private val layerIndex = listOf(6,-1,0,4,3,2,1,5)

    /**
     * Only invoked after an isInitialized check, so leaving it unset is allowed.
     */
    lateinit var colorCallback:(Int)->Unit

    init {
        // Creates one child per default resource, so childCount is 8.
        for(iv in defaultRes.indices) {
            addView(
                AppCompatImageView(context),
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
        dressDefault()
    }

    private fun dressDefault() {
        defaultRes.forEachIndexed { index, res ->
            val drawable = context.getDrawableId(res)
            val view = getChildAt(index) as ImageView
            // A nonzero id loads the local drawable; otherwise the name is loaded as an image URL.
            val source: Any = if(drawable != 0) drawable else res
            val block: RequestBuilder<Drawable>.() -> Unit = {}
            val realUrl = Ref.ObjectRef<Any>()
            realUrl.element = source
            if (source is String) {
                realUrl.element = source.toImageUrl()
                // throws for opaque URIs
                Uri.parse(realUrl.element as String).queryParameterNames
            }
            val manager: RequestManager? = when (val owner: Any = view.context) {
                is Fragment -> Glide.with(owner)
                is FragmentActivity -> if (!owner.isFinishing && !owner.isDestroyed) Glide.with(owner) else null
                is Context -> Glide.with(owner)
                else -> null
            }
            val request = manager?.load(realUrl.element)
            if (request != null) {
                request.transform(CenterCrop())
                request.listener(ThumbnailImageListener(view, -1, null, 0, realUrl, block, view))
                block.invoke(request)
                request.into(view)
            }
        }
    }

    private fun getHeadRes(suffix:String):String {
        val index = suffix.indexOf(".")
        return if (index == -1) {
            suffix+"_1"
        } else {
            // Inserts "_1" before the first dot, so "hat.png" becomes "hat_1.png" and "hat"
            // becomes "hat_1".
            suffix.substring(0,index)+"_1"+suffix.substring(index,suffix.length)
        }
    }

    private fun setPartDrawable(part:Int,suffix:String) {
        // Parts of 8 and above, and parts with no layer, are ignored.
        if (part >= childCount || part !in layerIndex) return
        val view = getChildAt(layerIndex.indexOf(part)) as ImageView
        // A null placeholder keeps the head layer empty while its image is loading.
        if (part==1) (getChildAt(layerIndex.indexOf(-1)) as ImageView).loadImage(getHeadRes(suffix)) { placeholder(null) }
        view.loadImage(suffix,roundedCorner){
            listener(object :RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide handle the failure as it normally would.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    if (part == 6 && this@CharacterImageView::colorCallback.isInitialized) {
                        // The colour is read from the pixel at the last column, row 1, of the
                        // loaded bitmap.
                        val backgroundBp = (resource as BitmapDrawable).bitmap
                        val color = backgroundBp.getPixel(backgroundBp.width - 1, 1)
                        colorCallback.invoke(color)
                    }
                    // Returning false lets Glide still set the image into the view.
                    return false
                }
            })
        }
    }

    fun dress(data:List<UsingEquipItem>?) {
        // Does nothing while the configs are empty or data is null, and layers not named in data
        // keep their current image.
        if (GlobalDataSource.equipConfigs.isNotEmpty() && data != null) {
            data.forEach {
                // Item ids with no config are skipped; if two items share a part, the later one
                // wins.
                val equip = GlobalDataSource.equipConfigs[it.itemId]
                if (equip != null) {
                    setPartDrawable(equip.part,equip.resourceUrl)
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }
}
