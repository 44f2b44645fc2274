/*
 * Shows a paged image banner whose data arrives as a JSON string, which the observer parses into a
 * Result of BannerInfos. On success, bindBanners styles the indicator and attaches a
 * GameImageAdapter to the Banner view found in bannerLayout. Auto-play runs while the fragment is
 * resumed and stops in onStop. A MessageEvent with what equal to 35 reloads the data. Each page
 * loads a picture with rounded corners, sends a click either to RouteNavigator or to a web detail
 * route, and shows a game card only when the item carries a game.
 */
package com.galrovio.rastar.ui.baseModule

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.BannerInfo
import com.galrovio.rastar.data.model.BannerInfos
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.view.button.GameStateButton2
import com.galrovio.repository.exception.ServiceError
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import app.context.dipToPx
import app.event.MessageEvent
import app.core.net.result.Result
import app.router.RouteNavigator
import app.tracking.AnalyticsTracker

class GameBannerFragment : BaseModuleFragment() {

    /**
     * Set in bindViews. bindBanners, onStop and onResume all look up views through it, so they
     * must run after bindViews or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var bannerLayout: ConstraintLayout

    override fun getLayoutId(): Int {
        return R.layout.mix_model_game_banner
    }

    override fun bindViews(view: View) {
        bannerLayout = view.findViewById(R.id.banner_layout)
    }

    override fun createObserver(): Observer<String> {
        return Observer<String> { data ->
            try {
                // An empty string is skipped: nothing is bound and no toast is shown.
                if (data.isNotEmpty()) {
                    // The TypeToken keeps the generic argument BannerInfos, so Gson can build
                    // result.data as BannerInfos rather than a raw map.
                    val bannersType = object : TypeToken<Result<BannerInfos>>() {}.type
                    val result = Gson().fromJson<Result<BannerInfos>>(data, bannersType)
                    if (result.isSuccess()) {
                        bindBanners(result.data)
                    } else {
                        // A non-success result is thrown here only to be caught just below, where
                        // ServiceError is dropped without user feedback.
                        throw ServiceError(result.msg, result)
                    }
                }
            } catch (e: Exception) {
                // Only JsonSyntaxException leads to a toast. Any other exception, including one
                // thrown inside bindBanners, is silently swallowed.
                when (e) {
                    is ServiceError -> {
                        // service errors are not shown here
                    }
                    is JsonSyntaxException -> AppToast.instance.showNeutralToast(getString(R.string.json_error))
                }
            }
        }
    }

    override fun getUrl(): String {
        val bundle = arguments
        // With no arguments bundle this returns an empty string. With a bundle that lacks "url",
        // it returns "banner/list". newInstance always puts the key.
        return bundle?.getString("url", "banner/list") ?: ""
    }

    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        // Other event codes are handled only by the superclass.
        if (event.what == 35) {
            reloadData()
        }
    }

    fun bindBanners(bannerTop: BannerInfos) {
        val indicatorView: IndicatorView = bannerLayout.findViewById(R.id.indicator_view)
        // Each setter returns the IndicatorView, which lets the styling be chained. The same view
        // is looked up again below and passed to the banner.
        indicatorView
            .setIndicatorColor(ContextCompat.getColor(bannerLayout.context, R.color.backgroundPlaceHolder))
            .setIndicatorSelectorColor(ContextCompat.getColor(bannerLayout.context, R.color.colorToggleBarSelected))
            .setIndicatorStyle(0)
            .setIndicatorRadius(2f)
            .setIndicatorRatio(2.0f)
            .setIndicatorSpacing(8f)

        // The corner radius is converted once from 10 dp to pixels for the current density and
        // shared by every page the adapter creates.
        val adapter = GameImageAdapter(bannerTop.bannerInfos, bannerLayout.context.dipToPx(10))
        val banner: Banner = bannerLayout.findViewById(R.id.banner)
        val indicator = bannerLayout.findViewById<IndicatorView>(R.id.indicator_view)
        banner.setIndicator(indicator, false)
        banner.setAdapter(adapter)
    }

    override fun onStop() {
        super.onStop()
        // Auto-play is paused while the fragment is not visible. onResume turns it back on.
        val banner: Banner = bannerLayout.findViewById(R.id.banner)
        banner.setAutoPlay(false)
    }

    override fun onResume() {
        super.onResume()
        val banner: Banner = bannerLayout.findViewById(R.id.banner)
        banner.setAutoPlay(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(url: String): GameBannerFragment {
            return GameBannerFragment()
                    .apply {
                        arguments = Bundle().apply {
                            putString("url", url)
                        }
                    }
        }
    }

    /**
     * Builds one banner page per BannerInfo, in list order. The size of the list sets the page
     * count.
     */
    class GameImageAdapter(
        private val dataList: List<BannerInfo>,
        private val radius: Int
    ) : RecyclerView.Adapter<GameImageAdapter.ViewHolder>() {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(dataList[position])
        }

        override fun getItemCount(): Int = dataList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(parent.inflate(R.layout.banner_item_layout, false).apply {
                // Replaces the inflated layout params so that each page fills the full width and
                // height of the banner.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }, radius)

        class ViewHolder(itemView: View, private val cornerRadius: Int) :
            RecyclerView.ViewHolder(itemView) {
            fun bind(data: BannerInfo) {
                val photo = itemView.findViewById<ImageView>(R.id.banner_image)
                photo.load(data.picUrl, roundedCorner = cornerRadius)
                // Every click is first tracked with the tag "top". An actionUrl that starts with
                // "ltcapp" goes to RouteNavigator. Any other value is opened through the
                // "/web/detail" route, passed as the "url" string.
                itemView.setOnClick {
                    AnalyticsTracker.trackGamecenterClick("top")

                    if (data.actionUrl.startsWith("ltcapp")) {
                        RouteNavigator.instance.navigate(data.actionUrl)
                    } else {
                        Router.instance.navigate("/web/detail") {
                            withString("url", data.actionUrl)
                        }
                    }
                }
                // Holders are recycled, so the card must be hidden explicitly when the item has no
                // game. Otherwise a card shown for an earlier item would stay visible.
                val game = data.extend?.game
                if (game != null) {
                    val gameLayout = itemView.findViewById<View>(R.id.game_card)
                    gameLayout.setVisible(true)
                    // The game icon uses its own 12 dp corner radius, independent of the banner's
                    // 10 dp radius.
                    itemView.findViewById<ImageView>(R.id.icon)
                        .load(game.icon, placeholder = R.drawable.img_default_light_backround, roundedCorner = itemView.context.dipToPx(12))
                    itemView.findViewById<TextView>(R.id.name).text = game.name
                    val gameStateButton2 = itemView.findViewById<GameStateButton2>(R.id.game_btn)
                    gameStateButton2.bindGameInfo(game, isLightTheme = true)
                } else {
                    val gameLayout = itemView.findViewById<View>(R.id.game_card)
                    gameLayout.setVisible(false)
                }
            }
        }
    }
}
