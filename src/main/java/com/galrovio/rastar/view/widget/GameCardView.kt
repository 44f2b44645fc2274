/*
 * A card widget that inflates the game card layout, fills it from either a GameDetail or a
 * GamePlateItem, and plays a show or hide animation when its visibility flag changes. Clicking the
 * card or the to_plate row routes to the plate detail screen with a module id; plate items also
 * get a go_game_zone link keyed by the item id. While attached to a window it is registered with
 * GameManager2 as a DownloadListener and it is removed on detach. Until a setter runs, moduleId is
 * 0, so a click routes with plateId 0.
 */
package com.galrovio.rastar.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.galrovio.common.extensions.inflateLayout
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulConstraintLayout
import com.galrovio.common.view.widget.ColorfulLinerLayout
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.GameDetail
import com.galrovio.rastar.data.model.GamePlateItem
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.data.model.convert
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.service.GameManager2
import com.galrovio.rastar.view.button.GameStateButton2
import app.game.download.DownloadListener

class GameCardView(context: Context, attrs: AttributeSet?) : ColorfulConstraintLayout(context, attrs), DownloadListener {
    /**
     * Requested visibility; show() compares against it so that only real changes animate.
     */
    private var gameShow = false

    /**
     * Init runs before the properties below are initialised, but the click lambda reads moduleId
     * only when a click happens.
     */
    init {
        inflateLayout(this,R.layout.bg_game_card,true)
        attachClickListener()
    }

    /**
     * Loaded once per view and reused on every show call.
     */
    private val showAnimator =
        AnimationUtils.loadAnimation(context, R.anim.anim_game_card_show)
    private val hideAnimator =
        AnimationUtils.loadAnimation(context, R.anim.anim_game_card_hide)

    private var moduleId = 0
    private var gameId:Int = -1

    /**
     * The lambda reads the moduleId field at click time, so a later setter call changes where the
     * card leads.
     */
    private fun attachClickListener() {
        setOnClick {
            Router.navigate("/bbs/plate/detail") {
                withInt("plateId", moduleId)
            }
        }
    }


    fun isShowing(): Boolean {
        return gameShow
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with removeListener in onDetachedFromWindow so the manager drops the view once it
        // leaves the window.
        GameManager2.addListener(this)
    }

    override fun onDetachedFromWindow() {
        GameManager2.removeListener(this)
        super.onDetachedFromWindow()
    }

    override fun onDispatchProgress(game: RecommendGame) {
        game.id
    }

    override fun onDispatchState(game: RecommendGame) {

    }

    fun setGameDetail(gameDetail: GameDetail) {
        moduleId = gameDetail.moduleId
        this.gameId = gameDetail.id

        findViewById<ImageView>(R.id.game_icon).load(gameDetail.icon, R.drawable.ic_default_holder)

        // Local state from GameManager2 is used when it exists; otherwise the button is bound to
        // the detail converted by convert().
        val gameInfo = GameManager2.refreshGameLocalState(gameDetail.id)
        val convert = gameDetail.convert()
        if (gameInfo != null) {
            findViewById<GameStateButton2>(R.id.game_bt).bindGameInfo(gameInfo)
        } else {
            findViewById<GameStateButton2>(R.id.game_bt).bindGameInfo(convert)
        }

        // The size text is still filled in below, but the label stays hidden.
        findViewById<TextView>(R.id.game_size).setVisible(false)
        findViewById<TextView>(R.id.game_size).text = context.getString(R.string.game_size,gameDetail.packageSize)
        findViewById<TextView>(R.id.game_name).text = gameDetail.name

        // This lambda captures gameDetail.moduleId directly, while the one in setGamePlateDetail
        // reads the field.
        findViewById<ColorfulLinerLayout>(R.id.to_plate).setOnClick{
            Router.navigate("/bbs/plate/detail") {
                withInt("plateId", gameDetail.moduleId)
            }
        }

        findViewById<GameStateButton2>(R.id.game_bt).setVisible(false)

       findViewById<ColorfulTextView>(R.id.go_game_zone).setVisible(false)


        // Second lookup, by the stored gameId; a non-null result is passed to onDispatchState.
        val refresh = GameManager2.refreshGameLocalState(gameId)

        if (refresh != null) {
            onDispatchState(refresh)
        }
    }

    fun setGamePlateDetail(data: GamePlateItem) {
        moduleId = data.moduleId
        this.gameId = data.id

        findViewById<ImageView>(R.id.game_icon).load(data.icon, R.drawable.ic_default_holder)

        findViewById<TextView>(R.id.game_name).text = data.name
        findViewById<TextView>(R.id.game_size).setVisible(false)
        findViewById<ColorfulLinerLayout>(R.id.to_plate).setOnClick{
            Router.navigate("/bbs/plate/detail") {
                withInt("plateId", moduleId)
            }
        }

        findViewById<GameStateButton2>(R.id.game_bt).setVisible(false)
        // Plate items show the zone link, which routes to the game list with the item id as
        // gameTypeId.
        findViewById<ColorfulTextView>(R.id.go_game_zone).setVisible(true)
        findViewById<ColorfulTextView>(R.id.go_game_zone).setOnClick{
            Router.navigate("/bbs/all/game") {
                withInt("gameTypeId", data.id)
            }

        }

    }


    fun show(gameShow: Boolean) {
        // Same-value calls return early, so a repeated show(true) does not restart the animation.
        if (this.gameShow != gameShow) {
            this.gameShow = gameShow

            // Stops any running animation before the other one is assigned.
            clearAnimation()
            if (gameShow) {
                //执行显示动画
                visibility = VISIBLE
                animation = showAnimator
            } else {
                //执行隐藏动画
                visibility = INVISIBLE
                animation = hideAnimator
            }

            // Starts whichever animation was just assigned: showAnimator for true, hideAnimator
            // for false.
            startAnimation(animation)
        }
    }
}
