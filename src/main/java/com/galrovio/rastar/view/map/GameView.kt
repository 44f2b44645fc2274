/*
 * Hosts the game map on a SurfaceView and hands its work to a GameHolder, whose decor sprite holds
 * a sky layer and a floor layer. Touches go to the decor, and lifecycle calls go to the holder's
 * resume and pause. Floor sprites are added and cleared through the holder's post queue. While the
 * floor has children, the sky layer's children are made untouchable.
 */
package com.galrovio.rastar.view.map

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceView
import app.event.EventPoster

class GameView(context: Context?, attrs: AttributeSet?) : SurfaceView(context, attrs) {

    private val gameHolder = GameHolder(this)

    private var touchEnabled = true

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When touch is enabled, each ACTION_DOWN posts event 36 with "dismiss" before forwarding,
        // and the decor's result decides whether the event is consumed.
        return if (touchEnabled) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                EventPoster.post(36, "dismiss")
            }
            gameHolder.decor.dispatchTouch(event)
        } else {
            super.onTouchEvent(event)
        }
    }

    fun setTouchEnabled(touchEnabled: Boolean) {
        this.touchEnabled = touchEnabled
    }

    fun onResume() {
        gameHolder.resume()
    }

    fun onPause() {
        gameHolder.pause()
    }

    fun setOnDrawCacheChangeListener(listener: (bitmap: Bitmap, forceType: Boolean) -> Unit) {
        gameHolder.setListener(listener)
    }

    fun getSkySprite(): SkySprite {
        return gameHolder.decor.getSkySprite()
    }

    fun getFloorSprite(): FloorSprite {
        return gameHolder.decor.getFloorSprite()
    }

    /**
     * Searches the whole decor tree, while findFloorSpriteWithTag searches the floor layer only.
     */
    fun <T : Sprite> findSpriteWithTag(targetSpriteTag: Any?): T? {
        return gameHolder.decor.findSprite<T>(targetSpriteTag)
    }

    fun <T : Sprite> findFloorSpriteWithTag(targetSpriteTag: Any?): T? {
        return gameHolder.decor.getFloorSprite().findSprite<T>(targetSpriteTag)
    }

    fun addSprites(sprites: List<Sprite>) {
        gameHolder.post {
            sprites.forEach {
                getFloorSprite().addChild(it)
            }
            // Sky children stay touchable only while the floor is empty, so an empty list on an
            // empty floor leaves them touchable.
            getSkySprite().setChildrenTouchable(getFloorSprite().getChildCount() == 0)
        }
    }


    fun clearAllSprites() {
        gameHolder.post {
            // The sky is re-enabled in the same posted block that empties the floor.
            getSkySprite().setChildrenTouchable(true)
            getFloorSprite().removeAllChildren()
        }
    }

    fun getDecorSprite(): DecorSprite {
        return gameHolder.decor
    }

}
