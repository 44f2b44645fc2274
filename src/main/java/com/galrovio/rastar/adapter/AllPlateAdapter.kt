/*
 * Lists game modules with an icon, a name and a follow button, and opens the plate detail route on
 * tap. Items are compared by id and by equality, but isDiffEnabled returns false. Binding loads
 * the icon with Glide. It converts the icon string to an image URL and picks a request scope from
 * the image view's context. It then applies a placeholder, a crop transform and a
 * ThumbnailImageListener before starting the load into the view.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.GameModule
import com.galrovio.rastar.view.widget.FollowButton
import app.context.dipToPx
import app.image.thumb.ThumbnailImageListener
import app.image.transform.toImageUrl
import kotlin.jvm.internal.Ref

/**
 * 所有板块列表
 */
class AllPlateAdapter : BaseListAdapter<GameModule, AllPlateAdapter.PlateItemHolder>() {
  override fun areItemsTheSame2(
    oldItem: GameModule,
    newItem: GameModule
  ): Boolean = oldItem.id == newItem.id

  override fun areContentsTheSame2(
    oldItem: GameModule,
    newItem: GameModule
  ): Boolean = oldItem == newItem

  override fun createDataViewHolder(parent: ViewGroup): PlateItemHolder {
    return PlateItemHolder(parent.inflate(R.layout.vh_all_plate_item))
  }

  override fun bindDataViewHolder(holder: PlateItemHolder, position: Int) {
    holder.bindData(items[position])
  }

  override fun isDiffEnabled(): Boolean = false

  class PlateItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(data: GameModule) {
      val imageView = itemView.findViewById<ImageView>(R.id.plate_icon)
      val icon = data.icon
      // This is 12 dp converted to pixels, for example 36 px at density 3. Being positive, it
      // takes the rounded-corner branch below.
      val radius = itemView.context.dipToPx(12)
      val requestBlock: (RequestBuilder<Drawable>) -> Unit = {}
      var manager: RequestManager? = null
      // A null icon clears the image. Otherwise nothing is cleared, and the placeholder covers the
      // recycled view until the load finishes.
      if (icon == null) {
        imageView.setImageDrawable(null)
      } else {
        val realUrl = Ref.ObjectRef<String>()
        realUrl.element = icon
        realUrl.element = icon.toImageUrl()
        val uri = Uri.parse(realUrl.element)
        val queryParameterNames = uri.queryParameterNames
        if (queryParameterNames != null && queryParameterNames.isNotEmpty()) {
        }
        // pick the Glide scope from the view's context
        val viewContext: Any? = imageView.context
        // FragmentActivity is tested before the general Context case. A finishing or destroyed
        // activity therefore leaves manager null and skips the load, so the view keeps whatever
        // image it already shows.
        when (viewContext) {
          is Fragment -> manager = Glide.with(viewContext)
          is FragmentActivity -> {
            if (!viewContext.isFinishing && !viewContext.isDestroyed) {
              manager = Glide.with(viewContext)
            }
          }
          is Context -> manager = Glide.with(viewContext)
        }
        if (manager != null) {
          val builder: RequestBuilder<Drawable>? = manager.load(realUrl.element)
          if (builder != null) {
            builder.placeholder(R.drawable.icon_placeholder_bg_image)
            // The radius picks the shape. 0 gives a plain centre crop, a positive value rounds the
            // corners by that many pixels, and -1 gives a circle. Any other negative value adds no
            // transform.
            if (radius == 0) {
              builder.transform(CenterCrop())
            } else if (radius > 0) {
              builder.transform(CenterCrop(), RoundedCorners(radius))
            } else if (radius == -1) {
              builder.transform(CircleCrop())
            }
            builder.listener(
              ThumbnailImageListener(
                imageView,
                R.drawable.icon_placeholder_bg_image,
                null,
                radius,
                realUrl,
                requestBlock,
                imageView
              )
            )
            // requestBlock is an empty lambda, so this call changes nothing before into starts the
            // request.
            requestBlock(builder)
            builder.into(imageView)
          }
        }
      }
      val nameView = itemView.findViewById<TextView>(R.id.plate_name)
      nameView.text = data.name
      val focusView = itemView.findViewById<FollowButton>(R.id.focus_bt)
      // The follow state is handed to FollowButton from the plate id and attentionState, and this
      // adapter keeps no follow state of its own.
      focusView.setPlateFollowState(data.id, data.attentionState)
      itemView.onClick {
        Router.navigate("/bbs/plate/detail") {
          withInt("plateId", data.id)
        }
      }
    }
  }
}
