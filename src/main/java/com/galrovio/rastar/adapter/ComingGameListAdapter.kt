/*
 * Shows a list of upcoming games, each row with an icon, a name and a tap that opens the game
 * detail page. The adapter inflates holder_coming_game rows and passes each ComingGame to
 * HotGameViewHolder.bindData, which does all the view work on every bind. The icon path is turned
 * into an image URL and loaded with Glide, using a placeholder and a listener built from the same
 * default icon.
 */
package com.galrovio.rastar.adapter

import android.graphics.drawable.Drawable
import android.content.Context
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
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setClickListener
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.ComingGame
import app.kit.image.listener.ImageLoadListener
import app.image.transform.toImageUrl
import kotlin.jvm.internal.Ref

class ComingGameListAdapter : SimpleBaseListAdapter<ComingGame, ComingGameListAdapter.HotGameViewHolder>() {
    override fun createViewHolder(parent: ViewGroup): HotGameViewHolder {
        return HotGameViewHolder(parent.inflate(R.layout.holder_coming_game))
    }

    override fun bindItemHolder(holder: HotGameViewHolder, position: Int) {
        // position must be a valid index into items.
        val item = items[position]
        holder.bindData(item)
    }

    class HotGameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(game: ComingGame) {
            run {
                val view = itemView.findViewById<ImageView>(R.id.game_icon)
                val icon = game.icon
                val config: RequestBuilder<Drawable>.() -> Unit = {}
                // Clearing the drawable keeps a recycled row from showing the previous game's icon
                // when this game has none.
                if (icon == null) {
                    view.setImageDrawable(null)
                } else {
                    val realUrl = Ref.ObjectRef<String>()
                    realUrl.element = icon
                    // The ObjectRef holds the converted URL so the same holder can be passed to
                    // ImageLoadListener below, as well as being used for the load itself.
                    realUrl.element = icon.toImageUrl()
                    val uri = Uri.parse(realUrl.element)
                    if (!uri.queryParameterNames.isNullOrEmpty()) {
                    }
                    // Only load while the hosting activity is still alive
                    val context: Any = view.context
                    var manager: RequestManager? = null
                    // A FragmentActivity that is finishing or destroyed leaves manager null, and a
                    // context matching none of the branches also leaves it null.
                    when (context) {
                        is Fragment -> manager = Glide.with(context)
                        is FragmentActivity -> if (!context.isFinishing && !context.isDestroyed) {
                            manager = Glide.with(context)
                        }
                        is Context -> manager = Glide.with(context)
                    }
                    // With no manager, no request is made and the icon view is left unchanged.
                    if (manager != null) {
                        val builder = manager.load(realUrl.element)
                        // Options are set on the builder before into(), because into() starts the
                        // request with whatever options the builder holds at that point.
                        builder.placeholder(R.drawable.default_game_icon)
                        builder.transform(CenterCrop())
                        // The listener gets the target view and the same default icon as the
                        // placeholder, plus the URL holder and the config lambda.
                        builder.listener(ImageLoadListener(view, R.drawable.default_game_icon, null, 0, realUrl, config, view))
                        builder.config()
                        builder.into(view)
                    }
                }
            }

            run {
                val view = itemView.findViewById<TextView>(R.id.game_name)
                view.text = game.name
            }

            // The listener is set again on each bind so that a recycled holder navigates with the
            // id of the game it currently shows.
            itemView.setClickListener {
                Router.navigate("/game/detail") {
                    withInt("gameId", game.id)
                }
            }
        }
    }
}
