/*
 * Lists recommended games and mixes real game tiles with blank placeholder tiles, choosing between
 * them by item name. getItemViewType marks items named "fake" as type 3. For that type,
 * onCreateViewHolder and onBindViewHolder build a fixed-size blank view shown with Broccoli
 * placeholders, and every other type goes through the base adapter's create and bind paths. Real
 * tiles load the icon through Glide with a corner treatment, pick how long names are truncated,
 * bind a state button and open the game detail route on click. Both bind paths check the holder's
 * class, so a holder of the wrong kind is left unbound rather than failing.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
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
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.animationOf
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.view.button.GameStateButton2
import app.context.dipToPx
import app.image.listener.JpgRetryListener
import app.image.transform.toImageUrl
import kotlin.jvm.internal.Ref

class PopularGameAdapter : SimpleBaseListAdapter<RecommendGame, RecyclerView.ViewHolder>() {
    companion object {
        private val broccoli by lazy { me.samlss.broccoli.Broccoli() }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return GameViewItemHolder(parent.inflate(R.layout.item_hot_game_list))
    }

    /**
     * Creates a bare View sized 76 by 132 dp, converted to pixels with dipToPx, so a placeholder
     * tile takes up space without inflating any layout.
     */
    fun createPlaceViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return PlaceViewHolder(View(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                parent.context.dipToPx(76),
                parent.context.dipToPx(132)
            )
        })
    }

    /**
     * The match is exact and case-sensitive, so an item named "Fake" or "fake " is a normal game
     * tile of type 0.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position].name == "fake") 3 else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Type 3 rows bypass the base adapter's binding and go straight to the placeholder bind.
        if (getItemViewType(position) == 3) {
            bindPlaceViewHolder(holder, position)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Type 3 gets the blank placeholder view, and any other type is created by the base
        // adapter.
        return if (viewType == 3) {
            createPlaceViewHolder(parent)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun bindItemHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The class check skips a placeholder holder if one ever reaches this path.
        if (holder is GameViewItemHolder) {
            holder.bindData(items[position])
        }
    }

    fun bindPlaceViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PlaceViewHolder) {
            holder.bind()
        }
    }

    class PlaceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each placeholder holder owns its own Broccoli instance, created with the holder and
         * reused across binds.
         */
        private val broccoli = me.samlss.broccoli.Broccoli()

        fun bind() {
            // Each bind adds the placeholders that animationOf builds for this itemView, then
            // shows them.
            broccoli.addPlaceholders(itemView.animationOf())
            broccoli.show()
        }
    }

    class GameViewItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(game: RecommendGame) {
            val ivIcon = itemView.findViewById<ImageView>(R.id.icon)
            val icon = game.icon
            // This is the corner radius in pixels, converted from 12 dp. It drives the transform
            // choice below and is also the value handed to JpgRetryListener.
            val corner = itemView.context.dipToPx(12)
            val block: (RequestBuilder<Drawable>) -> Unit = {}
            var manager: RequestManager? = null
            if (icon == null) {
                ivIcon.setImageDrawable(null)
            } else {
                val realUrl = Ref.ObjectRef<String>()
                realUrl.element = icon
                realUrl.element = icon.toImageUrl()
                val uri = Uri.parse(realUrl.element)
                val queryParameterNames = uri.queryParameterNames
                if (queryParameterNames != null && !queryParameterNames.isEmpty()) {
                }
                // Pick a request manager, skipping activities that are finishing or destroyed
                val context = ivIcon.context
                if ((context as Any) is Fragment) {
                    manager = Glide.with(context as Fragment)
                } else if (context is FragmentActivity) {
                    // A finishing or destroyed activity leaves manager null, so no request is made
                    // and the icon keeps its previous drawable.
                    if (!context.isFinishing && !context.isDestroyed) {
                        manager = Glide.with(context)
                    }
                } else if (context is Context) {
                    manager = Glide.with(context)
                }
                if (manager != null) {
                    val request: RequestBuilder<Drawable>? = manager.load(realUrl.element)
                    if (request != null) {
                        request.placeholder(R.drawable.ic_game_placeholder)
                        // 0: plain crop, positive: rounded corners, -1: circle
                        if (corner == 0) {
                            request.transform(CenterCrop())
                        } else if (corner > 0) {
                            // For example, a radius of 36 applies CenterCrop first and then
                            // RoundedCorners(36) to the cropped image. A negative value other than
                            // -1 applies no transform at all.
                            request.transform(CenterCrop(), RoundedCorners(corner))
                        } else if (corner == -1) {
                            request.transform(CircleCrop())
                        }
                        request.listener(
                            JpgRetryListener(ivIcon, R.drawable.ic_game_placeholder, null, corner, realUrl, block, ivIcon)
                        )
                        block.invoke(request)
                        request.into(ivIcon)
                    }
                }
            }

            // Names longer than five characters are cut with an ellipsis at the end and shorter
            // ones get MARQUEE. For example, a six-character name gets END and a five-character
            // one MARQUEE.
            if (game.name.length > 5) {
                itemView.findViewById<TextView>(R.id.name).ellipsize =
                    TextUtils.TruncateAt.END
            } else {
                itemView.findViewById<TextView>(R.id.name).ellipsize =
                    TextUtils.TruncateAt.MARQUEE
            }
            itemView.findViewById<TextView>(R.id.name).text = game.name

            // The three boolean flags are passed to the state button by position; what they mean
            // depends on bindGameInfo.
            itemView.findViewById<GameStateButton2>(R.id.game_btn).bindGameInfo(game, false, false, true)

            itemView.setOnClick {
                // The click listener captures this bind's game, so the detail route receives that
                // game's id under the gameId key.
                Router.navigate("/game/detail") {
                    withInt("gameId", game.id)
                }
            }
        }
    }
}
