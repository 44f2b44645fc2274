/*
 * Animates a draggable sprite that drifts horizontally across clipBounds and wraps to the far side
 * once it passes an edge. Movement is driven by draw: each frame paints the sprite, enlarged 1.2
 * times while pressed, and then calls update to move it by speed pixels. The first non-null
 * drawable triggers resetBounds, which sets the wrap and drag limits and a random start; clicks
 * raise the speed.
 */
package com.galrovio.rastar.view.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.galrovio.common.extensions.clampInt

class Cloud(context: Context) : Sprite(context) {
    /**
     * Clip area grown by one sprite width left and right and one height above and below, used as
     * the wrap start and the drag limits. Example: clipBounds.right 1080 and width 200 give left
     * -200 and right 1280.
     */
    private var cloudBounds = Rect()
    private var speed:Int = 2
    private var direction = 0
    private var started = false

    init {
        isTouchEnabled = true
        draggable = true
    }

    override fun dispatchClick(){
        speed += 2
    }

    private fun resetBounds(){
        cloudBounds.left = -this.width
        cloudBounds.right = clipBounds.right + this.width
        cloudBounds.top = -this.height
        cloudBounds.bottom = clipBounds.bottom + this.height

        randomize()
        update()
    }

    private fun randomize(){
        this.left = (Math.random() * clipBounds.right).toInt()
        this.top = (Math.random() * clipBounds.bottom).toInt()
        // (random * 2).toInt() is 0 or 1, so speed becomes 1 or 2; each click then adds 2.
        speed = (Math.random() * 2).toInt() + 1
    }

    private fun update(){
        // A held cloud does not move.
        if(pressed){
            return
        }
        this.left = if (direction == 0) {
            left + speed
        } else {
            left - speed
        }
        // Wrap example: with width 200 and clipBounds.right 1080, left 1081 jumps to -200, fully
        // off the left side, with a new random row and speed.
        if (left > clipBounds.right) {
            this.left = cloudBounds.left
            this.top = (Math.random() * clipBounds.bottom).toInt()
            speed = (Math.random() * 2).toInt() + 1
        }
        if (left < cloudBounds.left) {
            this.left = clipBounds.right
            this.top = (Math.random() * clipBounds.bottom).toInt()
            speed = (Math.random() * 2).toInt() + 1
        }
        applyBounds()
    }


    override fun draw(canvas: Canvas) {
        if(drawable == null){
            return
        }
        // save/restore keeps the 1.2 scale, centred on the bounds, from reaching later drawing on
        // the canvas.
        if (pressed) {
            canvas.save()
            matrix.setScale(1.2f, 1.2f, bounds.exactCenterX(), bounds.exactCenterY())
            canvas.concat(matrix)
            super.draw(canvas)
            canvas.restore()

        } else {
            super.draw(canvas)
        }
        update()
    }

    override fun onDrawableChanged(oldDrawable: Drawable?, newDrawable: Drawable?) {
        super.onDrawableChanged(oldDrawable, newDrawable)
        // started makes the reset happen once, on the first drawable that arrives.
        if(drawable != null && !started){
            started = true
            resetBounds()
        }
    }



    override fun offset(dx:Int, dy:Int){
        super.offset(left,top)
        // The delta is applied in a posted action and clamped into cloudBounds, so a dragged cloud
        // can go at most one sprite size past the clip edges.
        postAction {
            this.left += dx
            this.top += dy
            this.left = this.left.clampInt(cloudBounds.left,cloudBounds.right)
            this.top = this.top.clampInt(cloudBounds.top,cloudBounds.bottom)
            applyBounds()
        }
    }
}
