/*
 * Draws a shimmer placeholder for a view's background: a solid fill of the shape plus a light band
 * that moves across it. setupAnimator binds the view and cancels the animation when the view
 * detaches. The first draw with non-empty bounds sizes two bitmaps to those bounds and starts
 * looping animators that slide the band. Each X update invalidates the drawable so it redraws.
 * cancelAnimation stops the animators and recycles both bitmaps, so the next draw rebuilds them
 * from the current bounds.
 */
package com.galrovio.common.view.drawable

import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.shapes.Shape
import android.view.View
import android.view.animation.LinearInterpolator
import com.galrovio.common.utils.Slog
import java.lang.ref.WeakReference
import me.samlss.broccoli.BroccoliGradientDrawable

class GradientDrawable(
    private var color: Int = Color.parseColor("#F5F5F5"),
    gradientColor: Int = Color.parseColor("#E3E3E3"),
    gradientDirection: Float = 0f,
    private var duration: Int = 1000,
    private var timeInterpolator: TimeInterpolator = LinearInterpolator()
) : BroccoliGradientDrawable(
    color,
    gradientColor,
    gradientDirection,
    duration,
    timeInterpolator
) {

    private var mViewRef: WeakReference<View>? = null
    /**
     * The band's colours are base, highlight, base, placed at 0, 0.4 and 0.8 along the gradient
     * line; CLAMP keeps the base colour past either end.
     */
    private var gradientColors: IntArray = intArrayOf(color, gradientColor, color)
    private var animatorSet: AnimatorSet?= null
    var width = 0
    var height = 0
    var translateX = 0
        private set
    var translateY = 0
        private set
    private var startX = 0f
    private var endX = 0f
    private var startY = 0f
    private var endY = 0f

    private var gradientBitmap: Bitmap? = null
    private lateinit var mGradientCanvas: Canvas
    private var backgroundBitmap: Bitmap? = null
    private lateinit var mBackgroundCanvas: Canvas

    override fun setupAnimator(view: View) {
        mViewRef = WeakReference(view)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                this@GradientDrawable.cancelAnimation()
            }
        })
    }

    override fun setShape(value: Shape?) {
        super.setShape(value)
    }

    @SuppressLint("ResourceAsColor")
    override fun draw(canvas: Canvas) {
        if (bounds.width() <= 0 || bounds.height() <= 0 || shape == null) {
            super.draw(canvas)
            return
        }
        // If the view is gone or no longer uses this drawable as its background, this tears down
        // and draws nothing. setupAnimator must have run first.
        if (mViewRef!!.get() == null || mViewRef!!.get()!!.background != this) {
            cancelAnimation()
            return
        }
        // Sizes are captured only when animatorSet is null, so later bound changes keep the old
        // bitmaps until cancelAnimation() clears it.
        if (animatorSet == null) {
            width = bounds.width()
            height = bounds.height()
            initAnimators()
        }

        //draw background color
        paint.shader = null
        paint.color = color
        // The shape is drawn into the full-colour bitmap with the plain colour, and that bitmap is
        // then copied onto the target canvas at its origin.
        shape.draw(mBackgroundCanvas, paint)
        canvas.drawBitmap(backgroundBitmap!!, 0f, 0f, paint)

        //draw gradient color
        startX = translateX.toFloat()
        // The gradient runs from (translateX, translateY) to one width and one height further, so
        // it sweeps diagonally while both values move. For example, with width 100, translateX 0
        // puts the highlight at x 40, and translateX -100 puts it at -60, off the shape.
        endX = startX + width
        startY = translateY.toFloat()
        endY = translateY + (height).toFloat()
        paint.shader = LinearGradient(
            startX, startY, endX, endY, gradientColors,
            floatArrayOf(0.0f, 0.4f, 0.8f), Shader.TileMode.CLAMP
        )
        shape.draw(mGradientCanvas, paint)
        // The gradient bitmap is ALPHA_8, so it acts as a mask: drawBitmap colours the shape's
        // pixels with the paint's LinearGradient shader.
        canvas.drawBitmap(gradientBitmap!!, 0f, 0f, paint)
    }

    override fun cancelAnimation() {
        if (animatorSet != null) {
            animatorSet!!.cancel()
            animatorSet = null
        }
        if (gradientBitmap != null && !gradientBitmap!!.isRecycled) {
            gradientBitmap!!.recycle()
            gradientBitmap = null
        }
        if (backgroundBitmap != null && !backgroundBitmap!!.isRecycled) {
            backgroundBitmap!!.recycle()
            backgroundBitmap = null
        }
    }

    /**
     * Init the animation
     */
    private fun initAnimators() {
        // Frees any previous animators and bitmaps before new ones are allocated.
        cancelAnimation()
        if (width == 0 || height == 0) {
            Slog.error("width and height must be > 0")
            return
        }
        animatorSet = AnimatorSet()
        gradientBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
        mGradientCanvas = Canvas(gradientBitmap!!)
        backgroundBitmap =
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        mBackgroundCanvas = Canvas(backgroundBitmap!!)
        startX = -width.toFloat()
        // Running from -width to width starts and ends the band fully outside the shape, and the
        // restart gives a seamless repeating sweep.
        val animatorX = ValueAnimator.ofInt(-width, width)
        animatorX.duration = duration.toLong()
        animatorX.interpolator = timeInterpolator
        animatorX.repeatMode = ValueAnimator.RESTART
        animatorX.repeatCount = ValueAnimator.INFINITE
        animatorX.addUpdateListener { valueAnimator ->
            translateX = valueAnimator.animatedValue as Int
            invalidateSelf()
        }
        val animatorY = ValueAnimator.ofInt(-height, height)
        animatorY.duration = duration.toLong()
        animatorY.interpolator = timeInterpolator
        animatorY.repeatMode = ValueAnimator.RESTART
        animatorY.repeatCount = ValueAnimator.INFINITE
        // There is no invalidate here because both animators share a duration and start together,
        // so redraws triggered by animatorX pick up the latest translateY.
        animatorY.addUpdateListener { valueAnimator ->
            translateY = valueAnimator.animatedValue as Int
        }
        if (animatorSet != null) {
            animatorSet!!.playTogether(animatorX, animatorY)
            animatorSet!!.start()
        }
    }
}
