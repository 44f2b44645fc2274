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
import app.context.dipToPx
import app.context.getColorByAttrId
import app.image.listener.JpgRetryListener
import app.image.transform.toImageUrl
import app.router.RouteNavigator
import app.tracking.AnalyticsTracker
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.getStringRes
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.extensions.setupAdapter
import com.galrovio.common.router.Router
import com.galrovio.common.view.recycleview.BetterRecyclerView
import com.galrovio.common.view.recycleview.GridItemSpaceDecoration
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.BannerModel
import com.galrovio.rastar.data.model.NavigationData
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.data.model.convert
import com.galrovio.rastar.repository.GameRemoteDataSource
import com.galrovio.rastar.service.GameManager2
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NavigationItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    /**
     * Chunks the banners into pages of five; for example 12 banners give sublists [0,5), [5,10)
     * and [10,12), so only the last page can be shorter.
     */
    fun bind(data: NavigationData, game: RecommendGame?) {
        val groups = mutableListOf<List<BannerModel>>()
        for (index in 0 until data.navigationData.size step 5) {
            // Clamps the end to the list size so subList never runs past the last banner.
            val endIndex = if ((index + 5) > data.navigationData.size) data.navigationData.size else index + 5
            groups.add(data.navigationData.subList(index, endIndex))
        }
        // With no banners there are no pages, so both the banner and its indicator are hidden.
        if (groups.isEmpty()) {
            itemView.findViewById<Banner>(R.id.navigation_view).setVisible(false)
            itemView.findViewById<IndicatorView>(R.id.indicator_view).setVisible(false)
        } else {
            // The selected dot takes the theme's colorAccent; the other dots take a color resolved
            // from a theme attribute.
            itemView.findViewById<IndicatorView>(R.id.indicator_view)
                .setIndicatorColor(itemView.context.getColorByAttrId(2130968709))
                .setIndicatorSelectorColor(itemView.context.getColorByAttrId(R.attr.colorAccent))
                .setIndicatorStyle(0)
                .setIndicatorRadius(1.5f)
                .setIndicatorRatio(2.5f)
                .setIndicatorSpacing(8f)
            // A fresh adapter is built on every bind, carrying the current game down to the page
            // holders.
            val navigationAdapter = NavigationAdapter(groups, game)
            itemView.findViewById<Banner>(R.id.navigation_view).setPageMargin(0, 0)
            // Auto-play is off, so pages change only when the user swipes.
            itemView.findViewById<Banner>(R.id.navigation_view)
                .setIndicator(itemView.findViewById<IndicatorView>(R.id.indicator_view), false)
                .setAutoPlay(false)
                .setAdapter(navigationAdapter)
        }
    }

    /**
     * One page per group. The game is read when a page holder is created, so changing it later
     * reaches only holders created afterwards.
     */
    class NavigationAdapter(val dataList: List<List<BannerModel>>, var game: RecommendGame?) :
        RecyclerView.Adapter<NavigationAdapter.ViewHolder>() {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) =
            holder.bind(dataList[position])

        override fun getItemCount(): Int = dataList.size

        /**
         * Page views are built in code to fill the whole banner page rather than inflated from a
         * layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val recyclerView = BetterRecyclerView(parent.context)
            recyclerView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return ViewHolder(recyclerView, game)
        }

        /**
         * Owns one NavigationItemAdapter for its whole life; rebinding a page only swaps that
         * adapter's banner list.
         */
        class ViewHolder(itemView: View, game: RecommendGame?) : RecyclerView.ViewHolder(itemView) {
            private val recyclerView = itemView as BetterRecyclerView
            private val adapter = NavigationItemAdapter(game)

            init {
                // The grid setup gets the value 5, matching the page size of five; the decoration
                // adds 12dp spacing without edge spacing.
                recyclerView.setupAdapter(adapter, 5)
                recyclerView.addItemDecoration(GridItemSpaceDecoration(itemView.context.dipToPx(12), 0).apply {
                    setIncludeEdge(false)
                })
            }

            fun bind(data: List<BannerModel>) {
                adapter.banners = data
                // The full data-set notification is used because the whole list is replaced.
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Adapter for the entries of one page; the game given here is handed to every entry holder it
     * creates.
     */
    class NavigationItemAdapter(var game: RecommendGame? = null) : RecyclerView.Adapter<NavigationItemAdapter.ViewHolder>() {

        /**
         * Empty until the page holder's bind assigns the page's banners.
         */
        var banners = emptyList<BannerModel>()

        override fun getItemCount(): Int = banners.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) =
            holder.bindData(banners[position])

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent.inflate(R.layout.navigation_item, false), game)
        }

        /**
         * boundGame is the game resolved for the banner currently bound, and it is cleared on each
         * bind.
         */
        class ViewHolder(itemView: View, var game: RecommendGame?) : RecyclerView.ViewHolder(itemView) {
            private var boundGame: RecommendGame? = null

            /**
             * Refreshes the bound game's local state and acts on its code: 2 starts a download
             * with a toast, 3 installs, 4 launches, 5 starts a download with an upgrade toast, 8
             * starts a download, 9 and 10 only toast, and 11 starts a download with true. Any
             * other code shows the unknown toast, while a null refresh result or no bound game
             * does nothing.
             */
            private fun handleLocalState() {
                boundGame?.let { g ->
                    GameManager2.refreshGameLocalState(g.id)?.let {
                        when (it.localState) {
                            2 -> {
                                AppToast.showNeutralToast(R.string.ts_game_start_download)
                                GameManager2.startDownload(g.id)
                            }
                            3 -> GameManager2.installGame(g.id)
                            4 -> GameManager2.launchApp(g.id)
                            5 -> {
                                AppToast.showNeutralToast(R.string.ts_game_start_upgrade)
                                GameManager2.startDownload(g.id)
                            }
                            8 -> GameManager2.startDownload(g.id)
                            9, 10 -> AppToast.showNeutralToast(R.string.ts_game_downloading)
                            11 -> GameManager2.startDownload(g.id, true)
                            else -> AppToast.showNeutralToast(R.string.ts_game_unknown)
                        }
                    }
                }
            }

            /**
             * Fetches the game detail on the IO dispatcher and registers it with GameManager2. It
             * then stores the result in boundGame, so later clicks skip the fetch, and acts on its
             * state. Any exception shows the config error toast with the apkId.
             */
            private fun loadGameFromServer(view: View, apkId: Int) {
                GlobalScope.launch(Dispatchers.Main) {
                    val failed: (Exception) -> Unit = {
                        AppToast.showNeutralToast(view.getStringRes(R.string.ts_game_config_error, apkId))
                    }
                    launch {
                        try {
                            val serverGame = withContext(Dispatchers.IO) {
                                GameRemoteDataSource.getGameDetail(apkId)
                            }
                            boundGame = GameManager2.addGame(serverGame.convert())
                            handleLocalState()
                        } catch (e: Exception) {
                            failed(e)
                        }
                    }
                }
            }

            /**
             * Binds the picture, title, game and click action.
             */
            fun bindData(data: BannerModel) {
                itemView.apply {
                    val iconView = findViewById<ImageView>(R.id.icon_view)
                    val picUrl = data.picUrl
                    // At 10dp this is positive, so the rounded-corner branch below is the one
                    // taken.
                    val roundedCorner = itemView.context.dipToPx(10)
                    val loadBlock: RequestBuilder<Drawable>.() -> Unit = {}
                    // Clearing the image keeps a recycled view from showing the previous banner's
                    // icon.
                    if (picUrl == null) {
                        iconView.setImageDrawable(null)
                    } else {
                        val realUrl = Ref.ObjectRef<String>()
                        realUrl.element = picUrl
                        // The URL sits in a Ref so the retry listener sees the same value that is
                        // being loaded.
                        realUrl.element = picUrl.toImageUrl()
                        val uri = Uri.parse(realUrl.element)
                        val separator = if (uri.queryParameterNames.isNullOrEmpty()) "?" else "&"
                        // Request a downscaled variant from the image service
                        realUrl.element = realUrl.element + separator + "x-oss-process=image/resize,l_300"
                        // A FragmentActivity that is finishing or destroyed yields no
                        // RequestManager, so no image load is started for it.
                        val context: Any = iconView.context
                        val manager: RequestManager? = when (context) {
                            is Fragment -> Glide.with(context)
                            is FragmentActivity -> if (!context.isFinishing && !context.isDestroyed) {
                                Glide.with(context)
                            } else {
                                null
                            }
                            is Context -> Glide.with(context)
                            else -> null
                        }
                        val request = manager?.load(realUrl.element)
                        if (request != null) {
                            // The value 0 gives a plain CenterCrop, a positive value adds rounded
                            // corners after cropping, and -1 gives a circle.
                            when {
                                roundedCorner == 0 -> request.transform(CenterCrop())
                                roundedCorner > 0 -> request.transform(CenterCrop(), RoundedCorners(roundedCorner))
                                roundedCorner == -1 -> request.transform(CircleCrop())
                            }
                            // The listener receives the view, corner radius, URL Ref and load
                            // block so it can issue its own request.
                            request.listener(
                                JpgRetryListener(iconView, -1, null, roundedCorner, realUrl, loadBlock, iconView)
                            )
                            // The extra request options run before into(); the block is empty
                            // here.
                            request.loadBlock()
                            request.into(iconView)
                        }
                    }
                    findViewById<TextView>(R.id.name_view).text = data.title
                    // Reset first so a game bound for a previous banner never carries over to this
                    // one.
                    boundGame = null
                    val game = this@ViewHolder.game
                    if (data.actionUrl.startsWith("game://") && game != null) {
                        val apkId = data.actionUrl.trim().substringAfter("game://").toInt()
                        // The recommended game is registered when its id matches; otherwise an
                        // already known game is looked up, which may give null.
                        boundGame = if (game.id == apkId) {
                            GameManager2.addGame(game)
                        } else {
                            GameManager2.findGameById(apkId)
                        }
                    }
                    // boundGame is read at click time, so a game fetched by an earlier click is
                    // reused.
                    setOnClick {
                        // The click is tracked before any routing.
                        AnalyticsTracker.trackBoardIconClick(data.title, data.actionUrl)
                        if (data.actionUrl.startsWith("ltcapp")) {
                            RouteNavigator.instance.navigate(data.actionUrl)
                        } else if (data.actionUrl.startsWith("game://")) {
                            if (boundGame != null) {
                                handleLocalState()
                            } else {
                                // With no bound game the id is parsed again and the game is
                                // fetched from the server.
                                val apkId = data.actionUrl.trim().substringAfter("game://").toInt()
                                loadGameFromServer(itemView, apkId)
                            }
                        } else {
                            // Any other action URL opens the web detail route with the URL as its
                            // "url" parameter.
                            Router.instance.navigate(
                                "/web/detail",
                                withParams = {
                                    withString("url", data.actionUrl)
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
