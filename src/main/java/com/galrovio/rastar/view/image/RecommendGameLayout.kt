/*
 * Shows one recommended game as a card. setGameData stores the game, loads its icon and background
 * image with Glide, and fills in the name, the description passed through fromHtml, and the
 * rating. A click on the card routes to the game detail screen with the stored game's id. Both
 * images take the same path: toImageUrl rewrites the URL, a RequestManager is picked from the
 * view's context, and the request gets a placeholder, a crop transform, a ThumbnailImageListener
 * and an empty configure block before it targets the view.
 */
package com.galrovio.rastar.view.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.context.dipToPx
import app.context.fromHtml
import app.image.thumb.ThumbnailImageListener
import app.image.transform.RoundedCornersTransformation
import app.image.transform.toImageUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulConstraintLayout
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.data.ui.RoundedCornersRect
import kotlin.jvm.internal.Ref

class RecommendGameLayout(context: Context, attrs: AttributeSet?): ColorfulConstraintLayout(context, attrs) {
    private val gameBg: ImageView
    private val gameIcon: ImageView
    private val gameName: TextView
    private val gameDes: TextView
    private val gameRating: TextView
    /**
     * Last game passed to setGameData; it is null until then, and onGameClick does nothing while
     * it is null. empty() leaves it set, so a click after clearing still opens the previous game.
     */
    private var gameInfo:RecommendGame? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.game_holder_des, this, true)
        gameBg = findViewById(R.id.ivGameBg)
        gameIcon = findViewById(R.id.ivGameIcon)

        gameName = findViewById(R.id.tvGameName)
        gameDes = findViewById(R.id.tvGameDes)
        gameRating = findViewById(R.id.tvGameRating)
        setOnClick {
            onGameClick()
        }
    }

    private fun onGameClick(){
        gameInfo?.apply {
            // Passes the stored game's id under the gameId key.
            Router.navigate("/game/detail", withParams = {
                withInt("gameId", id)
            })
        }
    }

    fun empty(){
        gameIcon.setImageDrawable(null)
        gameName.text = ""
        gameDes.text = ""
        gameRating.text = ""
        gameBg.setImageDrawable(null)
    }

    fun setGameData(game: RecommendGame){
        // Stored before the images load, so a click opens this game even while loading is still
        // under way.
        gameInfo = game

        val icon = game.icon
        val corner = context.dipToPx(12)
        val iconConfigure: RequestBuilder<Drawable>.() -> Unit = {}
        if (icon == null) {
            gameIcon.setImageDrawable(null)
        } else {
            // The URL is held in an ObjectRef so the same holder can be handed to
            // ThumbnailImageListener; its final value is the toImageUrl result, not the raw icon.
            val realUrl = Ref.ObjectRef<String>()
            realUrl.element = icon
            realUrl.element = icon.toImageUrl()
            val uri = Uri.parse(realUrl.element)
            // Throws for non-hierarchical URIs
            if (!uri.queryParameterNames.isNullOrEmpty()) {
            }
            val owner: Any = gameIcon.context
            // FragmentActivity is tested before the general Context case, since an activity is
            // also a Context and would otherwise skip the finishing/destroyed check. With no
            // manager the load is skipped and the icon keeps its current drawable.
            val manager: RequestManager? = when (owner) {
                is Fragment -> Glide.with(owner)
                is FragmentActivity -> if (!owner.isFinishing && !owner.isDestroyed) Glide.with(owner) else null
                is Context -> Glide.with(owner)
                else -> null
            }
            manager?.load(realUrl.element)?.apply {
                placeholder(R.drawable.shape_bg)
                // 0: center crop, > 0: rounded corners, -1: circle
                if (corner == 0) {
                    transform(CenterCrop())
                } else if (corner > 0) {
                    transform(CenterCrop(), RoundedCorners(corner))
                } else if (corner == -1) {
                    transform(CircleCrop())
                }
                listener(ThumbnailImageListener(gameIcon, R.drawable.shape_bg, null, corner, realUrl, iconConfigure, gameIcon))
                // The block is empty, so this call changes nothing; the listener receives the same
                // block.
                iconConfigure(this)
                into(gameIcon)
            }
        }

        gameName.text = game.name

        gameDes.text = game.description.fromHtml(true)

        gameRating.text = game.rating.toString()

        val ucBgCorner = context.dipToPx(10)

        val primaryImg = game.primaryImg
        // Only the first two of the four values get the 10 dp radius; the last two are 0.
        val edgeRadius = RoundedCornersRect(ucBgCorner, ucBgCorner, 0, 0)
        val bgConfigure: RequestBuilder<Drawable>.() -> Unit = {}
        if (primaryImg == null) {
            gameBg.setImageDrawable(null)
        } else {
            val realUrl = Ref.ObjectRef<String>()
            realUrl.element = primaryImg
            realUrl.element = primaryImg.toImageUrl()
            val uri = Uri.parse(realUrl.element)
            // Throws for non-hierarchical URIs
            if (!uri.queryParameterNames.isNullOrEmpty()) {
            }
            val owner: Any = gameBg.context
            val manager: RequestManager? = when (owner) {
                is Fragment -> Glide.with(owner)
                is FragmentActivity -> if (!owner.isFinishing && !owner.isDestroyed) Glide.with(owner) else null
                is Context -> Glide.with(owner)
                else -> null
            }
            manager?.load(realUrl.element)?.apply {
                placeholder(R.drawable.shape_bg)
                // Unlike the icon, the background always uses CenterCrop plus this per-corner
                // transformation, and its listener gets the rect with a plain corner of 0.
                transform(CenterCrop(), RoundedCornersTransformation(edgeRadius))
                listener(ThumbnailImageListener(gameBg, R.drawable.shape_bg, edgeRadius, 0, realUrl, bgConfigure, gameBg))
                bgConfigure(this)
                into(gameBg)
            }
        }

    }
}
