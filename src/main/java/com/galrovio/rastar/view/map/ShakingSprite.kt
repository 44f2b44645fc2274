/*
 * Rocks a sprite back and forth by animating its rotation, and enlarges it while pressed. start
 * builds the animator on first use and starts it, while stop cancels it and drops it, so the next
 * start builds a fresh one.
 */
package com.galrovio.rastar.view.map

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.content.Context

internal class ShakingSprite protected constructor(context: Context) : Sprite(context) {
    private var amplitude = 0f
    private var animator: ValueAnimator? = null
    override fun start() {
        super.start()
        startShaking()
    }

    override fun stop() {
        super.stop()
        stopShaking()
    }

    private fun stopShaking() {
        if (animator != null) {
            animator?.cancel()
        }
        animator = null
    }

    private fun createAnimator() {
        // Swings from amplitude to -amplitude; with REVERSE and INFINITE repeat below, it sweeps
        // back and forth every 300 ms until cancelled.
        animator = ValueAnimator.ofFloat(*floatArrayOf(amplitude, -amplitude))
        animator?.addUpdateListener {
            rotation = it.animatedValue as Float
        }

        animator?.duration = 300
        animator?.repeatMode = ValueAnimator.REVERSE
        animator?.repeatCount = ValueAnimator.INFINITE
    }

    private fun startShaking() {
        if (animator == null) {
            createAnimator()
        }
        animator?.start()
    }

    override fun draw(canvas: Canvas) {
        canvas.save()
        val rotateX = bounds.exactCenterX()
        val rotateY = bounds.exactCenterY()
        // Rotation and scale both pivot on the bounds center, so the sprite turns and grows in
        // place. The matrix is reset after drawing so these transforms do not pile up from frame
        // to frame.
        matrix.postRotate(rotation, rotateX, rotateY)
        val scale = if (pressed) 1.2f else 1f
        matrix.postScale(scale, scale, rotateX, rotateY)
        canvas.concat(matrix)
        super.draw(canvas)
        canvas.restore()
        matrix.reset()
    }
}
