package com.galrovio.rastar.view.widget.stickydot

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galrovio.rastar.extensions.load

/** A message icon with an unread-count dot; dragging the dot away hides it and runs onDismiss. */
class MessageImageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val image = ImageView(context)
    private val dot = TextView(context).apply {
        setTextColor(Color.WHITE); textSize = 10f; gravity = Gravity.CENTER; minWidth = (16 * resources.displayMetrics.density).toInt()
        background = GradientDrawable().apply { setColor(Color.RED); cornerRadius = 8 * resources.displayMetrics.density }
    }
    private var downX = 0f
    private var downY = 0f

    init {
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(dot, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    fun setImage(url: String?) = image.load(url, roundedCorner = -1)

    fun setNotifySize(count: Int) {
        dot.text = if (count > 99) "99+" else count.toString()
        dot.visibility = if (count > 0) VISIBLE else GONE
    }

    fun setDraggable(onDismiss: Runnable) {
        dot.setOnTouchListener { v, e ->
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> { downX = e.rawX; downY = e.rawY; parent?.requestDisallowInterceptTouchEvent(true) }
                MotionEvent.ACTION_MOVE -> { v.translationX = e.rawX - downX; v.translationY = e.rawY - downY }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val far = Math.hypot((e.rawX - downX).toDouble(), (e.rawY - downY).toDouble()) > 3 * v.width
                    v.translationX = 0f; v.translationY = 0f
                    if (far && e.actionMasked == MotionEvent.ACTION_UP) { v.visibility = GONE; onDismiss.run() }
                }
            }
            true
        }
    }
}
