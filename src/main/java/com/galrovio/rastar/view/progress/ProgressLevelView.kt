/*
 * Tracks experience across a list of levels, where each LevelsItem.exp is the amount that level
 * needs and currentExp is cumulative. initData fixes the real level and experience, sums the
 * thresholds up to that level into nextTotalExp and sets both bars. addExp then applies a running
 * total of added or removed experience, walks currentLevel up or down across the thresholds and
 * passes the fraction within the level to smoothChangeProgress. Every change reports the level,
 * its item, the experience into the level and the level size through onDataChange. A second bar,
 * realProgress, is drawn only while the displayed level equals the real one.
 */
package com.galrovio.rastar.view.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.LevelsItem

/**
 * 进度若果有增加 或者 减少 动画 累计
 */
class ProgressLevelView(context: Context?, attributeSet: AttributeSet?) :
    ProgressView(context, attributeSet) {

    /**
     * Fixed by initData. It is the floor that removing experience cannot go below, and the only
     * level at which the real bar is drawn.
     */
    var realLevel = 1
        private set

    //当前等级
    var currentLevel = 1

    //实际经验
    var realCurrentExp = 0

    //当前经验
    var currentExp = 0

    //增经验
    var addExp = 0

    //下级经验总数
    private var nextTotalExp = 0

    //当前等级经验总数
    var currentLevelExp = 0

    //等级列表
    var levelsList: List<LevelsItem> = emptyList()

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var realProgress = 0f
    private val rRect = RectF()
    private var realProgressColor = 0


    /**
     * The arguments are: the displayed level, that level's item, the experience already earned
     * inside it, and the total experience the level needs.
     */
    var onDataChange: (level: Int, dataChange: LevelsItem, progressEndExp: Int, totalExp: Int) -> Unit =
        { _, _, _, _ ->
            //默认不处理
        }

    init {
        // When the attribute is missing, the colour stays 0, and onDraw then never draws the real
        // bar.
        context?.theme?.let { theme ->
            val typeArray =
                theme.obtainStyledAttributes(attributeSet, R.styleable.ProgressLevelView, 0, 0);

            typeArray?.let {
                try {
                    realProgressColor =
                        it.getColor(R.styleable.ProgressLevelView_realProgressColor, 0)
                } finally {
                    it.recycle()
                }
            }
        }
        paint.style = Paint.Style.FILL
        paint.color = realProgressColor
    }

    /**
     * Added amounts accumulate, so calling addExp(50) twice gives addExp = 100. Only the sign of
     * this call picks the direction of the level walk. initData must have run first to set
     * realCurrentExp and nextTotalExp.
     */
    fun addExp(addExp: Int) {
        this.addExp += addExp
        this.calculateProgress(addExp > 0)
    }

    private fun calculateProgress(add: Boolean) {
        currentExp = realCurrentExp + addExp
        //本等级进度结束值
        var progressEndExp = 0

        if (add) {
            //是否可以升级到正确的位置
            while (currentExp > nextTotalExp) {
                ++currentLevel

                //最后等级
                if (currentLevel > levelsList.size) {
                    currentLevel = levelsList.size
                    break
                }

                currentLevelExp = levelsList[currentLevel - 1].exp

                nextTotalExp += currentLevelExp
            }

            //正好升级
            if (currentExp == nextTotalExp) {
                ++currentLevel
                //最后等级
                if (currentLevel > levelsList.size) {
                    currentLevel = levelsList.size
                } else {
                    currentLevelExp = levelsList[currentLevel - 1].exp
                    nextTotalExp += currentLevelExp
                }
            }
        } else {
            // Continuing that example, dropping to 250 steps down to level 2 with a threshold of
            // 300. The next step would fall below realLevel 2, so the level is clamped back to 2
            // with currentLevelExp 200.
            while (currentExp < nextTotalExp) {
                --currentLevel

                if (currentLevel < realLevel) {
                    currentLevel = realLevel
                    currentLevelExp = levelsList[currentLevel - 1].exp
                    break
                }

                nextTotalExp -= currentLevelExp
                currentLevelExp = levelsList[currentLevel - 1].exp
                if (nextTotalExp < currentExp) {
                    ++currentLevel
                    currentLevelExp = levelsList[currentLevel - 1].exp
                    nextTotalExp += currentLevelExp
                    break
                }
            }

            //正好升级
            if (currentExp == nextTotalExp) {
                ++currentLevel
                //最后等级
                if (currentLevel > levelsList.size) {
                    currentLevel = levelsList.size
                } else {
                    currentLevelExp = levelsList[currentLevel - 1].exp
                    nextTotalExp += currentLevelExp
                }
            }
        }

        //最后等级
        if (currentLevel > levelsList.size) {
            currentLevel = levelsList.size - 1
        }

        // This is the experience inside the current level. In the examples: 300 - (600 - 350) = 50
        // gives 0.167, and 200 - (300 - 250) = 150 gives 0.75.
        progressEndExp = currentLevelExp - (nextTotalExp - currentExp)

        //做个保护，避免出现progressEndExp>currentLevelExp
        smoothChangeProgress(if (progressEndExp > currentLevelExp) 1f else progressEndExp / currentLevelExp.toFloat())


        val levelItem = levelsList[currentLevel - 1]
        onDataChange.invoke(currentLevel, levelItem, progressEndExp, currentLevelExp)
    }

    private fun resetRealProgressRect() {
        // The rectangle width is the fraction times the view width. It is recomputed on resize so
        // the bar keeps its proportion.
        rRect.set(0f, 0f, realProgress * width, height.toFloat())
    }

    private fun setRealProgress(value: Float) {
        realProgress = value
        resetRealProgressRect()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetRealProgressRect()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The real bar is drawn only when a colour is set, the fraction is non-zero and the
        // displayed level is the real level. Once added experience moves to another level, the
        // real bar disappears.
        if (realProgressColor != 0 && realProgress != 0f && currentLevel == realLevel && null != canvas) {
            canvas.save()
            canvas.drawRoundRect(rRect, radius, radius, paint)
            canvas.restore()
        }
    }

    /**
     * levelsList must be non-empty and currentLevel at least 1, because the code indexes
     * levelsList[currentLevel - 1]. Set levelsList, currentLevel and currentExp before calling
     * this, and call it before addExp.
     */
    fun initData() {
        //最后等级
        if (currentLevel > levelsList.size) {
            currentLevel = levelsList.size
        }

        //实际等级
        realLevel = currentLevel

        //实际经验
        realCurrentExp = currentExp

        //下级经验总数
        nextTotalExp = 0
        // Sums the experience needed for levels 1 through realLevel. With [100, 200, 300] and
        // level 2, nextTotalExp is 300.
        levelsList.subList(0, realLevel).forEach { item ->
            nextTotalExp += item.exp
        }

        //当前等级经验总数
        currentLevelExp = levelsList[currentLevel - 1].exp

        // Exactly reaching a threshold moves to the next level with 0 progress, unless the current
        // level is already the last one.
        if (currentExp == nextTotalExp) {
            ++currentLevel
            //最后等级
            if (currentLevel > levelsList.size) {
                currentLevel = levelsList.size
            } else {
                currentLevelExp = levelsList[currentLevel - 1].exp
                nextTotalExp += currentLevelExp
            }
        }

        val progressEndExp = currentLevelExp - (nextTotalExp - currentExp)

        setRealProgress(if (progressEndExp > currentLevelExp) 1f else progressEndExp / currentLevelExp.toFloat())

        // Both bars start at the same fraction, so only later calls to addExp make the animated
        // bar diverge from the real one.
        setProgress(realProgress)

        val levelItem = levelsList[currentLevel - 1]
        onDataChange.invoke(currentLevel, levelItem, progressEndExp, currentLevelExp)
    }
}
