/*
 * Displays one villager's game record card: avatar, nickname, a crown flag and a grid of result
 * values. Assigning mDataGame stores the data and immediately redraws through refreshView.
 * refreshView loads the avatar with Glide and then copies each record into the matching grid cell
 * via setItemInfo. The inner content layout's background colour is set separately through
 * setBgColor.
 */
package com.galrovio.rastar.view.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.image.listeners.AvatarJpgListener
import app.image.transform.toImageUrl
import app.context.dipToPx
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.inflateLayout
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.view.widget.ColorfulConstraintLayout
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.GameRecordItem
import com.galrovio.rastar.data.ui.VillagerGameDetailData
import kotlin.jvm.internal.Ref

class VillagerDataDetailView(context: Context, attrs: AttributeSet?) :
    ColorfulConstraintLayout(
        context,
        attrs
    ) {
    private val contentView: ColorfulConstraintLayout
    private val iconView: ImageView
    private val nameView: TextView
    private val gridLayout: GridLayout
    private val crownView: ImageView

    init {
        // The layout is inflated into this view first, so every findViewById below depends on
        // those ids existing in layout_villager_data_detail.
        inflateLayout(
            this,
            R.layout.layout_villager_data_detail,
            true
        )
        contentView = findViewById(R.id.general_content_layout)
        iconView = findViewById(R.id.general_content_icon)
        nameView = findViewById(R.id.general_content_name)
        gridLayout = findViewById(R.id.general_content_data)
        crownView = findViewById(R.id.iv_crown)
    }

    /**
     * Each assignment redraws the view; assigning null clears nothing, and the views keep their
     * previous values.
     */
    var mDataGame: VillagerGameDetailData? = null
    set(value) {
        field = value
        refreshView(value)
    }

    private fun refreshView(value: VillagerGameDetailData?) {
        value?.let {
            nameView.text = value.nickName
            val imageView = iconView
            val fullAvatar = value.fullAvatar
            val roundedCorner = iconView.context.dipToPx(10)
            // The configurator is empty, so passing it to the listener and calling it on the
            // builder leave the request unchanged.
            val configurator: (RequestBuilder<Drawable>) -> Unit = {}
            // With no avatar URL the image is cleared and no load is made.
            if (fullAvatar == null) {
                imageView.setImageDrawable(null)
            } else {
                // The URL sits in a Ref.ObjectRef that is handed to AvatarJpgListener, so the
                // listener holds the same holder the load used.
                val realUrl = Ref.ObjectRef<String>()
                realUrl.element = fullAvatar
                realUrl.element = fullAvatar.toImageUrl()
                val uri = Uri.parse(realUrl.element)
                // Query parameters are parsed but not used further
                if (!uri.queryParameterNames.isNullOrEmpty()) {
                }
                val host: Any = imageView.context
                // A FragmentActivity that is finishing or destroyed yields no RequestManager, so
                // no request starts and the image is left as it was.
                val requestManager: RequestManager? = when (host) {
                    is Fragment -> Glide.with(host)
                    is FragmentActivity -> if (!host.isFinishing && !host.isDestroyed) Glide.with(host) else null
                    is Context -> Glide.with(host)
                    else -> null
                }
                val builder: RequestBuilder<Drawable>? = requestManager?.load(realUrl.element)
                if (builder != null) {
                    builder.placeholder(R.drawable.ic_place_holder)
                    // The transform is chosen by roundedCorner: 0 centre-crops, a positive pixel
                    // value such as 20 centre-crops and then rounds the corners by 20 px, and -1
                    // crops to a circle.
                    if (roundedCorner == 0) {
                        builder.transform(CenterCrop())
                    } else if (roundedCorner > 0) {
                        builder.transform(CenterCrop(), RoundedCorners(roundedCorner))
                    } else if (roundedCorner == -1) {
                        builder.transform(CircleCrop())
                    }
                    builder.listener(
                        AvatarJpgListener(
                            imageView,
                            R.drawable.ic_place_holder,
                            null,
                            roundedCorner,
                            realUrl,
                            configurator,
                            imageView
                        )
                    )
                    configurator(builder)
                    builder.into(imageView)
                }
            }
            // The crown shows only when pkStatus is 1.
            crownView.setVisible(value.pkStatus == 1)
            // The item at position i goes to grid child i, so the grid needs at least as many
            // children as dataList has items.
            value.gameDataModel.dataList.forEachIndexed { index, gameRecordItem ->
                setItemInfo(index, gameRecordItem as GameRecordItem)
            }
        }
    }

    /**
     * Each grid child must be a LinearLayout whose first child is the value TextView and whose
     * second is the description; a win colours the value green, and any other result colours it
     * mediumVioletRed.
     */
    private fun setItemInfo(index: Int, value: GameRecordItem) {
        val layout = gridLayout[index] as LinearLayout
        val valueText = layout.getChildAt(0) as TextView
        val descriptionText = layout.getChildAt(1) as TextView
        valueText.text = value.value
        descriptionText.text = value.description
        if(value.isWin) {
            valueText.setTextColor(resources.getColor(R.color.green))
        } else {
            valueText.setTextColor(resources.getColor(R.color.mediumVioletRed))
        }
    }

    fun setBgColor(color: Int) {
        contentView.setBackgroundColor(color)
    }

}
