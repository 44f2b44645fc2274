/*
 * Shows a list of BannerInfo entries as game cards, a banner module, a video card or a loading
 * placeholder. getItemViewType picks a numeric type per position, and onCreateViewHolder and
 * onBindViewHolder branch on the same numbers, so the three must change together. Game and video
 * cards load the game icon through Glide, show the name, up to three labels and a state button,
 * and open the game detail route on click. The video card also clips a container to rounded
 * corners and starts the game's advert video in it through SingletonPlayer.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.RecyclerView
import app.context.dipToPx
import app.image.thumb.ThumbnailImageListener
import app.image.transform.toImageUrl
import app.tracking.AnalyticsTracker
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.childViews
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setDrawable
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.BannerInfo
import com.galrovio.rastar.view.button.GameStateButton2
import com.galrovio.video.player.SingletonPlayer
import com.kk.taurus.playerbase.style.ViewRoundRectOutlineProvider
import kotlin.jvm.internal.Ref

/**
 * listType only affects which layout row 0 gets.
 */
class GameCenterAdapter(val listType: Int) :
    SimpleBaseListAdapter<BannerInfo, RecyclerView.ViewHolder>() {

    /**
     * Read when a game card holder is created and copied into it, so a later change only reaches
     * holders created afterwards. When empty, card clicks are not tracked.
     */
    var moduleName: String = ""

    companion object {
        /**
         * Created once, on first access, and shared by every adapter instance.
         */
        val broccoli by lazy { me.samlss.broccoli.Broccoli() }
    }

    /**
     * Checks run in order, so a "fake" title wins at any position. For example, row 0 with
     * listType 1 and no game gives 1; row 0 with listType 2 gives 3; row 0 with listType 1 and a
     * game gives 0.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            items[position].title == "fake" -> 2
            position == 0 && listType != 2 && items[position].extend?.game == null -> 1
            position == 0 && listType == 2 -> 3
            else -> 0
        }
    }

    /**
     * Recomputes the type from the current items, so it matches the holder only while items has
     * not changed since the holder was created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            1 -> bindBannerModule(holder, position)
            0 -> bindItemHolder(holder, position)
            3 -> bindVideoViewHolder(holder, position)
            2 -> (holder as PlaceViewHolder).showPlaceholder()
            else -> bindViewHolderForType(holder, position, viewType)
        }
    }

    /**
     * Types 1 and 2 share the same placeholder layout but get different holder classes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> createViewHolder(parent)
            1 -> createBannerViewHolder(parent)
            2 -> PlaceViewHolder(parent.inflate(R.layout.adapter_place_holder))
            3 -> createVideoViewHolder(parent)
            else -> createViewHolderForType(parent, viewType)
        }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(parent.inflate(R.layout.adapter_game_center_item), moduleName)
    }

    fun createBannerViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BannerModuleViewHolder(parent.inflate(R.layout.adapter_place_holder))
    }

    fun createVideoViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {

        return VideoViewHolder(parent.inflate(R.layout.adapter_game_center_video))
    }

    fun bindBannerModule(holder: RecyclerView.ViewHolder, position: Int) {
        val viewholder = holder as BannerModuleViewHolder
        viewholder.bindData(items[position])
    }

    fun bindVideoViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val viewHolder = holder as VideoViewHolder
        viewHolder.bindData(items[position])

    }

    override fun bindItemHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        viewHolder.bindData(items[position])
    }

    /**
     * Each holder owns its own Broccoli instance, separate from the shared one in the companion.
     */
    class PlaceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val broccoli = me.samlss.broccoli.Broccoli()

        /**
         * Removing earlier placeholders first keeps a recycled row from adding its children again
         * on every bind.
         */
        fun showPlaceholder() {
            broccoli.removeAllPlaceholders()
            broccoli.addPlaceholders(itemView.childViews())
            broccoli.show()
        }
    }

    /**
     * Binding stops when the entry has no extend or no game.
     */
    class ViewHolder(
        itemView: View,
        val moduleName: String
    ) : RecyclerView.ViewHolder(itemView) {

        fun bindData(data: BannerInfo) {
            val extend = data.extend ?: return
            val game = extend.game ?: return
            val icon = itemView.findViewById<ImageView>(R.id.icon)
            val iconUrl = game.icon
            // Corner radius in pixels, also passed to the image listener.
            val radius = itemView.context.dipToPx(12)
            val config: (RequestBuilder<Drawable>) -> Unit = {}
            if (iconUrl == null) {
                icon.setImageDrawable(null)
            } else {
                // The listener receives the converted URL through this holder object.
                val realUrl = Ref.ObjectRef<String?>()
                realUrl.element = iconUrl
                realUrl.element = iconUrl.toImageUrl()
                val uri = Uri.parse(realUrl.element)
                if (!uri.queryParameterNames.isNullOrEmpty()) {
                }
                // A FragmentActivity that is finishing or destroyed yields no manager, so no load
                // starts, because Glide.with rejects a destroyed activity.
                val glideContext: Any = icon.context
                val manager: RequestManager? = when (glideContext) {
                    is Fragment -> Glide.with(glideContext)
                    is FragmentActivity ->
                        if (!glideContext.isFinishing && !glideContext.isDestroyed) Glide.with(glideContext) else null
                    is Context -> Glide.with(glideContext)
                    else -> null
                }
                // Skipped when manager is null; the ImageView then keeps whatever it last showed.
                manager?.load(realUrl.element)?.apply {
                    placeholder(R.drawable.ic_game_placeholder)
                    // radius 0: plain crop, positive: rounded corners, -1: circle
                    when {
                        radius == 0 -> transform(CenterCrop())
                        radius > 0 -> transform(CenterCrop(), RoundedCorners(radius))
                        radius == -1 -> transform(CircleCrop())
                    }
                    listener(ThumbnailImageListener(icon, R.drawable.ic_game_placeholder, null, radius, realUrl, config, icon))
                    // config is an empty lambda, so applying it adds no options to the request.
                    config(this)
                    into(icon)
                }
            }

            // Shows the icon on the name's end side only for VIP gift games, and clears it
            // otherwise so a recycled row does not keep it.
            if (game.vipRightGift) {
                itemView.findViewById<TextView>(R.id.name)
                    .setDrawable(
                        R.drawable.ic_duration_off,
                        8388613
                    )
            } else {
                itemView.findViewById<TextView>(R.id.name)
                    .setDrawable(null, 8388613)
            }



            itemView.findViewById<TextView>(R.id.name).text =
                game.name
            // Each label name gets a trailing space. For example, labels RPG, Idle, Card and
            // Puzzle give "RPG Idle Card ", and no labels give an empty text, which hides the
            // view.
            val typeMsg =
                game.labels.take(3).joinToString("") { "${it.name} " }
            itemView.findViewById<TextView>(R.id.type).run {
                text = typeMsg
                setVisible(typeMsg.isNotEmpty())
            }
            // needPending is always true for cards in this list.
            itemView.findViewById<GameStateButton2>(R.id.game_btn)
                .bindGameInfo(
                    game,
                    needPending = true
                )

            // A new listener on each bind replaces the previous one, so a click uses the game of
            // the latest bind.
            itemView.setOnClick {
                if (moduleName.isNotEmpty()) {
                    AnalyticsTracker.trackGamecenterClick(moduleName)
                }
                Router.instance.navigate("/game/detail"){
                    withInt("gameId",game.id)
                }
            }
        }
    }

    /**
     * Binds the same icon, name, labels and button as ViewHolder, then sets up video playback.
     */
    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LifecycleObserver {

        fun bindData(data: BannerInfo) {
            val extend = data.extend ?: return
            val game = extend.game ?: return
            val icon = itemView.findViewById<ImageView>(R.id.icon)
            val iconUrl = game.icon
            val radius = itemView.context.dipToPx(12)
            val config: (RequestBuilder<Drawable>) -> Unit = {}
            if (iconUrl == null) {
                icon.setImageDrawable(null)
            } else {
                val realUrl = Ref.ObjectRef<String?>()
                realUrl.element = iconUrl
                realUrl.element = iconUrl.toImageUrl()
                val uri = Uri.parse(realUrl.element)
                if (!uri.queryParameterNames.isNullOrEmpty()) {
                }
                val glideContext: Any = icon.context
                val manager: RequestManager? = when (glideContext) {
                    is Fragment -> Glide.with(glideContext)
                    is FragmentActivity ->
                        if (!glideContext.isFinishing && !glideContext.isDestroyed) Glide.with(glideContext) else null
                    is Context -> Glide.with(glideContext)
                    else -> null
                }
                manager?.load(realUrl.element)?.apply {
                    placeholder(R.drawable.ic_game_placeholder)
                    // radius 0: plain crop, positive: rounded corners, -1: circle
                    when {
                        radius == 0 -> transform(CenterCrop())
                        radius > 0 -> transform(CenterCrop(), RoundedCorners(radius))
                        radius == -1 -> transform(CircleCrop())
                    }
                    listener(ThumbnailImageListener(icon, R.drawable.ic_game_placeholder, null, radius, realUrl, config, icon))
                    config(this)
                    into(icon)
                }
            }

            if (game.vipRightGift) {
                itemView.findViewById<TextView>(R.id.name).setDrawable(R.drawable.ic_duration_off, 8388613)
            } else {
                itemView.findViewById<TextView>(R.id.name).setDrawable(null, 8388613)
            }
            itemView.findViewById<TextView>(R.id.name).text = game.name


            val typeMsg = game.labels.take(3).joinToString("") { "${it.name} " }
            itemView.findViewById<TextView>(R.id.type).run {
                text = typeMsg
                setVisible(typeMsg.isNotEmpty())
            }

            itemView.findViewById<GameStateButton2>(R.id.game_btn).bindGameInfo(
                game, needPending = true
            )

            // Unlike the game card, this click sends no analytics event.
            itemView.setOnClick { Router.instance.navigate("/game/detail") { withInt("gameId",game.id) } }

            val context = itemView.context

            // Clips the video container to a 10 dp rounded outline so the player's surface follows
            // the corners.
            itemView.findViewById<FrameLayout>(R.id.video_view).apply {
                clipToOutline = true
                outlineProvider = ViewRoundRectOutlineProvider(
                    context.dipToPx(10).toFloat()
                )
            }

            // A new player is created on every bind.
            val player = SingletonPlayer()
            // Requires the item view's context to be an AppCompatActivity. Any other context
            // throws ClassCastException.
            player.bindActivity(context as AppCompatActivity)
            player.playWithCover(context, 2, false, false)

            val videoContainer = itemView.findViewById<FrameLayout>(R.id.video_view)

            player.setPlayerContainer(videoContainer, true)
            // The video path goes through the same toImageUrl conversion as the icon. The
            // container is set before the data source.
            player.setDataSourcePath(game.advertVideo.toImageUrl())
        }
    }
}
