/*
 * Shows barrage messages as views that slide right to left across rows of this layout and then
 * replay. Each added Barrage gets its list index queued in waitingIndexList. A handler tick every
 * 1000 ms picks a random waiting index and a random free row, fills a pooled BarrageTextView and
 * animates it over 8 s. The row is freed as soon as the view's right edge has moved past the start
 * edge. On end or cancel, the view is removed and pooled, and its index goes back in the queue.
 * Rows are computed in onSizeChanged, so nothing shows before the first layout.
 */
package com.galrovio.rastar.view.barrage

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.galrovio.rastar.R
import com.galrovio.rastar.extensions.setHtml

import app.context.dipToPx
import app.context.screenSize
import app.format.LazyWeakReference

import barrage.Barrage

import java.util.LinkedList

class BarrageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Holds at most maxBarragePoolSize detached views for reuse; it is emptied on detach.
     */
    private val barrageViewPool = LinkedList<BarrageTextView>()

    /**
     * Indexes into this list are what waitingIndexList and each view's horizontalPosition store,
     * so entries must never be removed one at a time, only all at once by clearBarrages.
     */
    private val barrageList: MutableList<Barrage> = ArrayList()

    private val lineHeight: Int = context.dipToPx(30)
    private var spaceHeight: Int = 0

    private var beginPosition: Int = 0
    /**
     * Fallback end of the slide, one screen width left of the start, used when the view has no
     * measured width yet.
     */
    private var endPosition = -context.screenSize.x * 1
    private var verticalBarrageCount: Int = 0

    private val sHandler: BarrageHandler = BarrageHandler(this)
    private val showBarrageMessage = 0x06
    private val maxBarragePoolSize = 12
    private val messageInterval = 1000L

    private var isDetach = false

    /**
     * Free row numbers. A row is taken while a view occupies its start edge and returned once the
     * view has moved clear.
     */
    private val verticalIndexList: MutableList<Int> = ArrayList()
    private val waitingIndexList: MutableList<Int> = ArrayList()
    /**
     * Running animators, kept so cancelAllAnimation can stop them on detach.
     */
    private val animators: MutableList<ObjectAnimator> = ArrayList()

    fun addBarrage(barrage: Barrage) {
        waitingIndexList.add(barrageList.size)
        barrageList.add(barrage)
        sendMessage()
    }

    fun addBarrages(barrages: List<Barrage>) {
        for (barrage in barrages) {
            addBarrage(barrage)
        }
    }

    fun clearBarrages() {
        barrageList.clear()
        waitingIndexList.clear()
        removeAllMessage()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isDetach = false
        sendMessage()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isDetach = true
        removeAllMessage()
        cancelAllAnimation()
        barrageViewPool.clear()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rows are counted at 30 dp each. For example, h = 600 px with no padding at density 2
        // gives 600 / 60 = 10 rows, numbered 0 to 9.
        spaceHeight = h - paddingBottom - paddingTop
        beginPosition = w - paddingStart
        verticalBarrageCount = spaceHeight / lineHeight
        // Rebuilding marks every row free again, including rows that views are still crossing;
        // returnVerticalPosition skips duplicates and rows at or past the new count.
        verticalIndexList.clear()
        for (i in 0 until verticalBarrageCount) {
            verticalIndexList.add(i)
        }
    }

    /**
     * 取消所有动画
     */
    private fun cancelAllAnimation() {
        // Cancelling fires onAnimationCancel synchronously. Because isDetach is already true, that
        // callback leaves this list alone, so only the iterator removes entries here.
        val iterator = animators.iterator()
        while (iterator.hasNext()) {
            iterator.next().cancel()
            iterator.remove()
        }
    }

    /**
     *获取弹幕view的布局参数
     */
    private fun getBarrageLayoutParams(): LayoutParams {
        return LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * 从池子获取弹幕view，池子空则新建
     */
    private fun getBarrageTextView(): BarrageTextView {
        var barrageTextView = barrageViewPool.poll()
        if (barrageTextView == null) {
            barrageTextView = BarrageTextView(context)
            barrageTextView.background = ContextCompat.getDrawable(
                barrageTextView.context, R.drawable.background_barrage
            )
            barrageTextView.layoutParams = getBarrageLayoutParams()
            barrageTextView.setPadding(
                barrageTextView.context.dipToPx(10),
                barrageTextView.context.dipToPx(5),
                barrageTextView.context.dipToPx(10),
                barrageTextView.context.dipToPx(5)
            )
        }
        barrageTextView.reset()
        return barrageTextView
    }

    /**
     * 随机取出一个等待展示的弹幕下标
     */
    private fun getHorizontalPosition(): Int {
        // The caller has checked the list is non-empty; random() on an empty range throws. remove
        // takes the value, not the position, and each index is queued only once.
        val index = (0 until waitingIndexList.size).random()
        val horizontalPosition = waitingIndexList[index]
        waitingIndexList.remove(horizontalPosition)
        return horizontalPosition
    }

    /**
     * 随机取出一个可用的行号
     */
    private fun getVerticalPosition(): Int {
        // Same pattern as getHorizontalPosition: a random free row is removed by value, and the
        // caller has checked the list is non-empty.
        val index = (0 until verticalIndexList.size).random()
        val verticalPosition = verticalIndexList[index]
        verticalIndexList.remove(verticalPosition)
        return verticalPosition
    }

    /**
     * 回收弹幕view
     * 将其弹幕下标重新添加到等待列表，并归还其行号
     */
    private fun recycleBarrageTextView(barrageTextView: BarrageTextView) {
        returnVerticalPosition(barrageTextView)
        // Recycled barrages go back into the waiting list, so shown barrages replay endlessly. The
        // check keeps each index queued at most once, and drops one that clearBarrages left past
        // the end of the list while its view was still flying.
        if (barrageTextView.horizontalPosition < barrageList.size && !waitingIndexList.contains(barrageTextView.horizontalPosition)) {
            waitingIndexList.add(barrageTextView.horizontalPosition)
        }
        removeView(barrageTextView)
        // Views past the pool limit are dropped and left to garbage collection.
        if (barrageViewPool.size < maxBarragePoolSize) {
            barrageViewPool.offer(barrageTextView)
        }
        barrageTextView.recycleHorizontal = true
    }

    private fun removeAllMessage() {
        if (sHandler.hasMessages(showBarrageMessage)) {
            sHandler.removeMessages(showBarrageMessage)
        }
    }

    /**
     * The recycleVertical flag makes this idempotent, so the update listener and the end callback
     * can both call it and the row is added only once.
     */
    private fun returnVerticalPosition(barrageTextView: BarrageTextView) {
        if (barrageTextView.recycleVertical) {
            return
        }
        barrageTextView.recycleVertical = true
        if (barrageTextView.verticalPosition < verticalBarrageCount && !verticalIndexList.contains(barrageTextView.verticalPosition)) {
            verticalIndexList.add(barrageTextView.verticalPosition)
        }
    }

    private fun sendMessage() {
        // Only one message is pending at a time, so several addBarrage calls in a row add one
        // tick, not many. At most one barrage starts per 1000 ms. None is queued while detached;
        // onAttachedToWindow starts the ticks again.
        if (!isDetach && !sHandler.hasMessages(showBarrageMessage)) {
            sHandler.sendEmptyMessageDelayed(showBarrageMessage, messageInterval)
        }
    }

    /**
     * 展示弹幕
     */
    private fun showBarrage() {
        // With no barrages the tick stops rescheduling itself, but handleMessage still calls
        // sendMessage afterwards, so ticks keep coming while attached.
        if (barrageList.size <= 0) {
            return
        }
        if (waitingIndexList.size <= 0) {
            sendMessage()
            return
        }
        if (verticalIndexList.size <= 0) {
            sendMessage()
            return
        }
        val horizontalPosition = getHorizontalPosition()
        val barrageTextView = getBarrageTextView()
        val layoutParams = barrageTextView.layoutParams as LayoutParams
        val verticalPosition = getVerticalPosition()
        barrageTextView.verticalPosition = verticalPosition
        // Rows are spaced by the text view's lineHeight plus 12 dp. For example, row 2 with a
        // lineHeight of 40 px and 12 dp = 24 px gets topMargin 2 × 64 = 128 px.
        layoutParams.topMargin = verticalPosition * (barrageTextView.lineHeight + barrageTextView.context.dipToPx(12))
        barrageTextView.horizontalPosition = horizontalPosition
        val barrage = barrageList[horizontalPosition]
        barrageTextView.setHtml(barrage.content)
        addView(barrageTextView)
        val textWidth = barrageTextView.measuredWidth.toFloat()
        val barrageViewPropertyAnimator = ObjectAnimator.ofFloat(
            barrageTextView, "translationX", beginPosition.toFloat(),
            if (textWidth == 0f) endPosition.toFloat() else -textWidth
        )
        barrageViewPropertyAnimator.duration = 8000L
        barrageViewPropertyAnimator.addUpdateListener {
            val x = it.animatedValue as Float
            // x is translationX, so the right edge sits at x + width; once that is left of
            // beginPosition, a new view in the same row cannot overlap this one.
            if (x < (beginPosition - barrageTextView.width)) {
                if (!barrageTextView.recycleVertical) {
                    returnVerticalPosition(barrageTextView)
                }
            }
        }
        barrageViewPropertyAnimator.addListener(object : Animator.AnimatorListener {

            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                // While detached, cancelAllAnimation owns removal from the list through its
                // iterator.
                if (!isDetach) {
                    animators.remove(animator)
                }
                recycleBarrageTextView(barrageTextView)
            }

            override fun onAnimationCancel(animator: Animator) {
                if (!isDetach) {
                    animators.remove(animator)
                }
                recycleBarrageTextView(barrageTextView)
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
        barrageViewPropertyAnimator.start()
        animators.add(barrageViewPropertyAnimator)
    }

    /**
     * Delivers each tick to the view: it shows at most one barrage, then schedules the next tick.
     * The view is reached through barrageHolder, which can be null.
     */
    class BarrageHandler(private val barrageView: BarrageView) : Handler() {
        private val barrageHolder: BarrageView? by LazyWeakReference { barrageView }

        override fun handleMessage(msg: Message) {
            barrageHolder?.showBarrage()
            barrageHolder?.sendMessage()
        }
    }
}
