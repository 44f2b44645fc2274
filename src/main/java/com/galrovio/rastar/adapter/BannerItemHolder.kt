/*
 * Shows a paged image banner inside a RecyclerView row and ties its auto-play to the host
 * activity's lifecycle. bindBanner and bindIndicatorBanner both register the holder as a lifecycle
 * observer, so onResume and onStop turn auto-play on and off, and then give the banner an
 * ImageAdapter. Each page's ViewHolder loads its picture and, on tap, records an analytics event
 * chosen by actionType before routing to that page's actionUrl.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView

import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.BannerInfo
import com.galrovio.rastar.data.model.BannerInfos
import com.galrovio.rastar.extensions.load
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView

import app.context.dipToPx
import app.router.RouteNavigator
import app.tracking.AnalyticsTracker

class BannerItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LifecycleObserver {
    companion object {
        /**
         * These are the actionType values that pick which analytics event a banner tap records.
         */
        const val FROM_INTEGRAL_MALL = 1
        const val FROM_HOME_PAGE = 2
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        itemView.findViewById<Banner>(R.id.banner).setAutoPlay(true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        itemView.findViewById<Banner>(R.id.banner).setAutoPlay(false)
    }

    /**
     * actionType defaults to -1, which matches neither constant, so taps on these pages navigate
     * without recording an event.
     */
    fun bindBanner(data: BannerInfos, actionType: Int = -1) {
        (itemView.context as AppCompatActivity).lifecycle.addObserver(this)

        val info = data.bannerInfos

        // Corners are rounded by 10 dp converted to pixels for the screen density, and pages get 8
        // dp margins on both sides.
        val cornerRadius = itemView.context.dipToPx(10)
        val imageAdapter = ImageAdapter(info, cornerRadius, actionType)
        itemView.findViewById<Banner>(R.id.banner).apply {
            setPageMargin(itemView.context.dipToPx(8), itemView.context.dipToPx(8))
            setAdapter(imageAdapter)
        }
    }

    fun bindIndicatorBanner(data: BannerInfos) {
        (itemView.context as AppCompatActivity).lifecycle.addObserver(this)
        itemView.findViewById<IndicatorView>(R.id.indicator_view).apply {
            setIndicatorColor(ContextCompat.getColor(itemView.context, R.color.color_979797))
                .setIndicatorSelectorColor(ContextCompat.getColor(itemView.context, R.color.color_FF0210))
                .setIndicatorStyle(0)
                .setIndicatorRadius(2f)
                .setIndicatorRatio(3f)
                .setIndicatorSpacing(8f)
        }
        // The home variant draws square corners (radius 0) and always tracks taps as
        // FROM_HOME_PAGE.
        val imageAdapter = ImageAdapter(data.bannerInfos, 0, FROM_HOME_PAGE)
        itemView.findViewById<Banner>(R.id.banner).apply {
            // This links the indicator styled above so it follows the current page.
            setIndicator(itemView.findViewById<IndicatorView>(R.id.indicator_view), false)
            setAdapter(imageAdapter)
        }
    }


    class ImageAdapter(val bannerInfos: List<BannerInfo>, val cornerRadius: Int, val actionType: Int) : RecyclerView.Adapter<ImageAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            parent.inflate(R.layout.item_banner_image, false).apply {
                // Pages are sized to fill the banner in both directions, which replaces the
                // inflated layout params.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return ViewHolder(this, cornerRadius, actionType)
            }
        }

        override fun onBindViewHolder(holder: ImageAdapter.ViewHolder, position: Int) {
            holder.bindData(bannerInfos[position])
        }

        override fun getItemCount(): Int = bannerInfos.size

        class ViewHolder(itemView: View, val cornerRadius: Int, val actionType: Int) : RecyclerView.ViewHolder(itemView) {
            fun bindData(data: BannerInfo) {
                itemView.findViewById<ImageView>(R.id.banner_image).apply {
                    // With no picUrl the image is cleared, so a reused page does not keep the
                    // previous banner's picture.
                    data.picUrl?.let { picUrl ->
                        load(picUrl, roundedCorner = cornerRadius)
                    } ?: let {
                        setImageDrawable(null)
                    }
                }
                itemView.onClick {
                    when (actionType) {
                        FROM_INTEGRAL_MALL -> {
                            AnalyticsTracker.trackExchangeShopBanner(data.actionUrl)
                        }
                        FROM_HOME_PAGE -> {
                            AnalyticsTracker.trackHomeTopBannerClick(data.actionUrl)
                        }
                    }
                    // URLs starting with "ltcapp" go to the in-app route navigator, and every
                    // other URL opens in the web detail screen under the "url" key.
                    if (data.actionUrl.startsWith("ltcapp")) {
                        RouteNavigator.navigate(data.actionUrl)
                    } else {
                        Router.navigate("/web/detail") {
                            withString("url", data.actionUrl)
                        }
                    }
                }
            }
        }
    }
}
