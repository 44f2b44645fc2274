/*
 * Renders one game rights entry in a RecyclerView row: its name, the remaining proportion, a
 * receive button and a row of gift icons. bindData picks the button's label, background, text
 * colour and enabled state from the user's member level, the entry's level, whether it was
 * received and its proportion, then hands the gift list to bindGiftPackages. bindGiftPackages
 * clears and rebuilds the icon row on every bind, so a recycled row never keeps icons from an
 * earlier entry. Button clicks are debounced through lastClickTime, which stays on the holder
 * across binds.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.getString
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.GameRights
import com.galrovio.rastar.data.model.GameRightsPackage
import com.galrovio.rastar.global.GlobalDataSource
import app.context.dipToPx
import app.image.thumb.ThumbnailImageListener
import app.tracking.AnalyticsTracker
import app.image.transform.toImageUrl
import kotlin.jvm.internal.Ref

/**
 * Item view holder for a game rights entry
 */
internal class GameRightsOfGDViewHolder(
        item: View,
        val receiveClick: (rightsId: Int) -> Unit
) : RecyclerView.ViewHolder(item) {

    /**
     * Time in milliseconds of the last accepted click; because the holder is reused, a click on a
     * newly bound entry within 600 ms of it is also dropped.
     */
    private var lastClickTime = 0L
    /**
     * Index of the slot that shows the "more" image, so a row holds at most three gift icons plus
     * that slot.
     */
    private val giftIconLimit = 3

    /**
     * bind game rights data to view item
     */
    fun bindData(data: GameRights) {
        val rightsName = itemView.findViewById<TextView>(R.id.rights_name)
        rightsName.text = data.name

        // -1 when there is no user info or member level, which fails the >= 0 check below and
        // gives the disabled label.
        val userVipLevel =
            GlobalDataSource.userInfo.value?.memberLevel?.level ?: -1
        var isEnable = false
        var bgColor = R.color.rastar_white

        // Only an exact level match unlocks the button. For example, a user at level 2 viewing an
        // entry for level 3 gets btn_disable_received formatted with 3, as does a user at level 4.
        val textContent = if (userVipLevel >= 0 && userVipLevel == data.vipLevel) {
            // A received entry keeps the button enabled with blue text, so a click still reaches
            // receiveClick.
            if (data.received) {
                bgColor = R.color.rastar_blue
                itemView.findViewById<ColorfulTextView>(R.id.game_rights_receive).setBackground(ContextCompat.getDrawable(itemView.context, R.drawable.bg_rights_received));
                isEnable = true
                itemView.getString(R.string.btn_received)
            } else if (data.proportion == "0%") {
                itemView.getString(R.string.game_rights_empty).also {
                    itemView.findViewById<ColorfulTextView>(R.id.game_rights_receive).setBackground(ContextCompat.getDrawable(itemView.context, R.drawable.bg_rights_disabled));
                }
            } else {
                itemView.findViewById<ColorfulTextView>(R.id.game_rights_receive).setBackground(ContextCompat.getDrawable(itemView.context, R.drawable.bg_rights_receive));

                isEnable = true
                itemView.getString(R.string.btn_receives)
            }
        } else {
            itemView.getString(R.string.btn_disable_received, data.vipLevel).also {
                itemView.findViewById<ColorfulTextView>(R.id.game_rights_receive).setBackground(ContextCompat.getDrawable(itemView.context, R.drawable.bg_rights_disabled));
            }
        }
        itemView.findViewById<TextView>(R.id.proportion).apply {
            text = itemView.getString(R.string.proportion_percentage, data.proportion)
        }
        itemView.findViewById<ColorfulTextView>(R.id.game_rights_receive).apply {
            text = textContent
            isEnabled = isEnable
            // bgColor sets the text colour: white unless the entry was received.
            setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    bgColor
                )
            )
            // The listener is replaced on each bind, so it always captures the current data.
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // Example: clicks at 1000 ms and 1400 ms; the second is ignored. A click at 1700
                // ms is accepted because 700 ≥ 600. Only accepted clicks update lastClickTime.
                if (currentTimeMillis - lastClickTime < 600L) {
                    return@setOnClickListener
                }
                lastClickTime = currentTimeMillis
                // Without a token the user is sent to login and neither tracking nor receiveClick
                // runs, though the click time has already been recorded.
                if (!AccountManager.hasToken()) {
                    Router.navigate("/account/login")
                    return@setOnClickListener
                }
                AnalyticsTracker.trackMemberGiftGetClick("gameDetail", data.name)

                receiveClick(data.id)
            }
        }

        if (data.giftInfoList.isNotEmpty()) {
            bindGiftPackages(data.giftInfoList)
        } else {
            // Clears icons left from a previous binding when this entry has no gifts.
            itemView.findViewById<LinearLayout>(R.id.game_rights_list).removeAllViews()
        }
    }

    fun bindGiftPackages(list: List<GameRightsPackage>) {
        itemView.findViewById<LinearLayout>(R.id.game_rights_list).removeAllViews()

        // Every slot, including the "more" slot, is a 36dp square.
        val layoutParam = LinearLayout.LayoutParams(
            itemView.context.dipToPx(36),
            itemView.context.dipToPx(36)
        )

        for (index in list.indices) {
            val giftPackage = list[index]
            val imageView = AppCompatImageView(itemView.context)
            // The view is added before its content is chosen, so the slot at the limit also takes
            // up space.
            itemView.findViewById<LinearLayout>(R.id.game_rights_list).addView(imageView, layoutParam)

            // the slot at the limit shows a fixed image and no further icons are added
            if (index == giftIconLimit) {
                // The "more" slot loads a drawable resource through Glide with no placeholder; the
                // listener receives -1 instead of a placeholder id.
                val res: Any = R.drawable.ic_rights_more
                val radius = itemView.context.dipToPx(4)
                val config: RequestBuilder<Drawable>.() -> Unit = {}
                val realUrl = Ref.ObjectRef<Any?>()
                realUrl.element = res
                if (res is String) {
                    realUrl.element = res.toImageUrl()
                }
                val glideHost: Any = imageView.context
                // A FragmentActivity that is finishing or destroyed yields null, so no load
                // starts; any other Context goes through Glide.with.
                val manager: RequestManager? = when (glideHost) {
                    is Fragment -> Glide.with(glideHost)
                    is FragmentActivity ->
                        if (!glideHost.isFinishing && !glideHost.isDestroyed) Glide.with(glideHost) else null
                    is Context -> Glide.with(glideHost)
                    else -> null
                }
                manager?.load(realUrl.element)?.apply {
                    // radius comes from 4dp through dipToPx, so the positive branch applies:
                    // center-crop with rounded corners.
                    when {
                        radius == 0 -> transform(CenterCrop())
                        radius > 0 -> transform(CenterCrop(), RoundedCorners(radius))
                        radius == -1 -> transform(CircleCrop())
                    }
                    listener(ThumbnailImageListener(imageView, -1, null, radius, realUrl, config, imageView))
                    config()
                    into(imageView)
                }
                // Stops the loop, so entries after the limit are never shown.
                break
            }

            val ic = giftPackage.ic
            val radius = itemView.context.dipToPx(4)
            val size = itemView.context.dipToPx(32)
            val config: RequestBuilder<Drawable>.() -> Unit = {}
            if (ic == null) {
                // Clearing the drawable keeps a recycled view from showing an earlier picture.
                imageView.setImageDrawable(null)
            } else {
                val realUrl = Ref.ObjectRef<Any?>()
                realUrl.element = ic
                realUrl.element = ic.toImageUrl()
                // The cast expects toImageUrl to return a String.
                val uri = Uri.parse(realUrl.element as String)
                // A URL without a query gets "?", one with a query gets "&"; e.g. "…/a.png"
                // becomes "…/a.png?x-oss-process=image/resize,l_" followed by the pixel value of
                // 32dp.
                val separator = if (uri.queryParameterNames.isNullOrEmpty()) "?" else "&"
                if (size != -1) {
                    realUrl.element = "${realUrl.element}${separator}x-oss-process=image/resize,l_$size"
                }
                val glideHost: Any = imageView.context
                val manager: RequestManager? = when (glideHost) {
                    is Fragment -> Glide.with(glideHost)
                    is FragmentActivity ->
                        if (!glideHost.isFinishing && !glideHost.isDestroyed) Glide.with(glideHost) else null
                    is Context -> Glide.with(glideHost)
                    else -> null
                }
                manager?.load(realUrl.element)?.apply {
                    // The default image shows while loading and is also passed to the listener.
                    placeholder(R.drawable.ic_img_default)
                    when {
                        radius == 0 -> transform(CenterCrop())
                        radius > 0 -> transform(CenterCrop(), RoundedCorners(radius))
                        radius == -1 -> transform(CircleCrop())
                    }
                    listener(ThumbnailImageListener(imageView, R.drawable.ic_img_default, null, radius, realUrl, config, imageView))
                    config()
                    into(imageView)
                }
            }
        }
    }
}
