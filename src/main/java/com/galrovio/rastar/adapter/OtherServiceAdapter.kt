/*
 * Shows a row of service banners, each with an icon and a title, and sends a tap either to an
 * in-app route or to a web page. The type given to the constructor decides two things. For
 * TYPE_HOME_PAGE, onCreateViewHolder restyles the title, and each ViewHolder reports taps to the
 * home-page analytics events instead of the "me" ones.
 */
package com.galrovio.rastar.adapter

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galrovio.common.extensions.clickWithAnalytic
import com.galrovio.common.extensions.inflate
import com.galrovio.common.router.Router
import app.context.dipToPx
import com.galrovio.rastar.R
import app.tracking.AnalyticsTracker
import com.galrovio.rastar.data.model.BannerInfo
import com.galrovio.rastar.extensions.load
import app.router.RouteNavigator

class OtherServiceAdapter(private val type: Int) :
    RecyclerView.Adapter<OtherServiceAdapter.ViewHolder>() {

    companion object {
        /**
         * Any other type value falls into the else branches, which leave the layout's default
         * title style and report taps with trackMeOtherClick.
         */
        const val TYPE_HOME_PAGE = 2
    }

    /**
     * Assigning a new list does not notify the adapter by itself, so the caller has to request a
     * refresh after setting it.
     */
    var banners: List<BannerInfo> = emptyList()

    override fun getItemCount(): Int = banners.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = parent.inflate(R.layout.item_other_service, false)
        // The styling is applied once, when the view is inflated, so every holder created for the
        // home page keeps it through recycling.
        if (type == TYPE_HOME_PAGE) {
            itemView.findViewById<TextView>(R.id.name_view).run {
                // the dimension is already in pixels
                setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.resources.getDimension(R.dimen.text_12dp))
                itemView.findViewById<TextView>(R.id.name_view).setPadding(0,itemView.context.dipToPx(20), 0,0)
            }
        }
        return ViewHolder(type, itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(banners[position])
    }

    /**
     * The holder keeps its own copy of type, since it is a nested class and cannot reach the
     * adapter's field.
     */
    class ViewHolder(
        val type: Int,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        fun bindData(data: BannerInfo) {
            itemView.findViewById<ImageView>(R.id.icon_view)
                .load(data.picUrl, itemView.resources.getDimensionPixelSize(R.dimen.size_6dp), true)
            itemView.findViewById<TextView>(R.id.name_view).text = data.title

            itemView.clickWithAnalytic {
                if (type == TYPE_HOME_PAGE) {
                    // For example, a home-page tap on an actionUrl starting with "/mission/list"
                    // sends trackTaskEntrance("area") and then trackHomeIconClick.
                    if (data.actionUrl.startsWith("/mission/list")) {
                        AnalyticsTracker.trackTaskEntrance("area")
                    }
                    AnalyticsTracker.trackHomeIconClick(data.title, data.actionUrl)
                } else {
                    AnalyticsTracker.trackMeOtherClick(data.title)
                }

                // Any actionUrl that contains the substring goes to RouteNavigator unchanged;
                // every other URL opens the web detail page with the URL passed as the "url"
                // string.
                if (data.actionUrl.contains("ltcapp")) {
                    RouteNavigator.navigate(data.actionUrl)
                } else {
                    Router.navigate(
                        "/web/detail"
                    ) {
                        withString("url", data.actionUrl)
                    }
                }
            }
        }
    }
}
