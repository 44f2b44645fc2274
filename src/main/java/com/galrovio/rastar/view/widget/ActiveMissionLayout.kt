/*
 * Builds a mission progress strip in code. It shows a bold header with the highest progress value,
 * a row of reward box images placed along a horizontal ProgressView, a flag on the bar under each
 * box, and a value label beneath each flag. setMissionList clears every child and rebuilds them in
 * a fixed order, because each step constrains new views to ids saved by earlier steps
 * (todayActiveId, boxIdList, progressId, parentId). Pressing a box shows a shared
 * MissionInfoPopupWindow through show, and a click goes to onMissionClickListener.
 */
package com.galrovio.rastar.view.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.galrovio.rastar.data.model.MissionTaskModel
import com.galrovio.rastar.data.model.MyEquipItem
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.extensions.grayOut
import com.galrovio.rastar.extensions.loadImage
import com.galrovio.common.extensions.setOnClick
import com.galrovio.rastar.ui.popup.MissionInfoPopupWindow
import com.galrovio.rastar.view.progress.ProgressView
import com.galrovio.rastar.R
import app.context.dipToPx
import app.context.screenSize
import com.galrovio.rastar.data.ui.fill

class ActiveMissionLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private val boxMarginTop = context.dipToPx(15)
    private val boxWidth = context.dipToPx(35)
    private val boxHeight = context.dipToPx(27)
    private val boxBgWidth = context.dipToPx(69)
    private val boxBgHeight = context.dipToPx(62)
    private val progressMargin = context.dipToPx(15)
    private val progressSize = context.dipToPx(4)
    private val flagSize = context.dipToPx(15)
    private val textMarginTop = context.dipToPx(10)

    /**
     * Id of the view the box row sits below; the header sets it before addBoxViews reads it, and
     * addTextViews later overwrites it.
     */
    private var todayActiveId = 0
    /**
     * Box ids in mission order; flags and labels find their box by the same index, so they must be
     * given the same list.
     */
    private val boxIdList = mutableListOf<Int>()
    private var progressId = 0
    private var parentId = 0

    /**
     * Each box's left margin is progress.total * perPointLength from the bar start, minus half the
     * box width so the box centres on that point: total 50, 6px per point, margin 30px and a 70px
     * box give 300 + 30 - 35 = 295. The last box is pinned to the right edge instead.
     */
    private fun addBoxViews(missionList: List<MissionTaskModel>, perPointLength: Float) {
        boxIdList.clear()
        missionList.forEachIndexed { index, missionModel ->
            val id = View.generateViewId()
            val boxBg = ImageView(context).apply {
                setImageResource(R.drawable.icon_mission_can_gain_bg)
                visibility = if (missionModel.state == 3) {
                    View.VISIBLE
                } else View.GONE
                layoutParams = LayoutParams(boxBgWidth, boxBgHeight).apply {
                    // Constrained on all four sides to the id that the box view receives below, so
                    // this background centres on its box.
                    topToTop = id
                    bottomToBottom = id
                    leftToLeft = id
                    rightToRight = id
                }
            }
            addView(boxBg)
            val boxView = ImageView(context).apply {
                if (missionModel.reward.isNotEmpty()) {
                    val uiModel = MaterialUiModel()
                    // Only the first reward is used, and it must be a MyEquipItem or the cast
                    // throws.
                    uiModel.fill(missionModel.reward[0] as MyEquipItem)
                    when (missionModel.state) {
                        4 -> {
                            loadImage(uiModel.getRealRes(uiModel.resourceUrl, "_open"))
                        }
                        1 -> {
                            loadImage(uiModel.getRealRes(uiModel.resourceUrl, "_lock"))
                        }
                        else -> {
                            loadImage(uiModel.resourceUrl)
                        }
                    }
                }
                if (missionModel.state == 3) {
                    grayOut(this)
                }
                scaleType = ImageView.ScaleType.CENTER_CROP
                this.id = id
                boxIdList.add(id)
                // The touch listener returns false, so showing the popup on press does not stop
                // setOnClick from receiving the tap.
                setOnTouchListener(
                    ActiveMissionTouchListener(
                        missionModel,
                        perPointLength,
                        this@ActiveMissionLayout,
                        missionList,
                        id
                    )
                )
                setOnClick { onBoxClick(missionModel) }
                layoutParams = LayoutParams(boxWidth, boxHeight).apply {
                    topToBottom = todayActiveId
                    topMargin = boxMarginTop
                    if (index != missionList.lastIndex) {
                        leftToLeft = parentId
                        marginStart =
                            (missionModel.progress.total * perPointLength).toInt() + progressMargin - (boxWidth shr 1)
                    } else {
                        rightToRight = parentId
                    }
                }
            }
            addView(boxView)
        }
    }

    internal fun onBoxClick(missionModel: MissionTaskModel) {
        onMissionClickListener?.onMissionClick(missionModel)
    }

    /**
     * Each flag centres on the box with the same index and on the bar; states 3 and 4 get their
     * own drawable and every other state the lock flag.
     */
    private fun addFlagViews(missionList: List<MissionTaskModel>) {
        missionList.forEachIndexed { index, missionModel ->
            addView(ImageView(context).apply {
                when (missionModel.state) {
                    3 -> setImageResource(R.drawable.battle_flag_gain)
                    4 -> setImageResource(R.drawable.battle_flag_done)
                    else -> setImageResource(R.drawable.battle_flag_lock)
                }
                layoutParams = LayoutParams(flagSize, flagSize).apply {
                    leftToLeft = boxIdList[index]
                    rightToRight = boxIdList[index]
                    bottomToBottom = progressId
                    topToTop = progressId
                }
            })
        }
    }

    /**
     * The fill fraction is maxProgress / maxTotal (40 of 100 gives 0.4), and zero or negative
     * inputs give an empty bar. The bar sits below the first box, so boxIdList must not be empty.
     */
    private fun addProgress(maxProgress: Int, maxTotal: Int) {
        val progressView = ProgressView(context, null).apply {
            setCircleCorner(true)
            setBgColor(ContextCompat.getColor(context, R.color.battle_progress_bg))
            setProgressColor(ContextCompat.getColor(context, R.color.battle_progress))
            id = View.generateViewId()
            progressId = id
            progress = if (maxProgress <= 0 || maxTotal <= 0) 0.0f
            else (maxProgress.toFloat() / maxTotal)
            layoutParams = LayoutParams(0, progressSize).apply {
                rightToRight = parentId
                leftToLeft = parentId
                topToBottom = boxIdList[0]
                marginStart = progressMargin
                marginEnd = progressMargin
                bottomMargin = progressMargin
                topMargin = progressMargin
            }
        }
        addView(progressView)
    }

    /**
     * A "0" label goes under the bar's left end, then each mission's progress.total is centred
     * under its box.
     */
    private fun addTextViews(missionList: List<MissionTaskModel>) {
        addView(TextView(context).apply {
            textSize = 13.0f
            setTextColor(ContextCompat.getColor(context, R.color.white))
            text = "0"
            id = View.generateViewId()
            todayActiveId = id
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToBottom = progressId
                leftToLeft = progressId
                bottomToBottom = parentId
                topMargin = textMarginTop
            }
        })
        missionList.forEachIndexed { index, missionModel ->
            addView(TextView(context).apply {
                textSize = 13.0f
                setTextColor(ContextCompat.getColor(context, R.color.white))
                text = missionModel.progress.total.toString()
                id = View.generateViewId()
                todayActiveId = id
                layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    leftToLeft = boxIdList[index]
                    rightToRight = boxIdList[index]
                    topToBottom = progressId
                    topMargin = textMarginTop
                }
            })
        }
    }

    /**
     * width is the expected strip width in px; the larger of it and the current width is used.
     */
    fun setMissionList(
        originList: List<MissionTaskModel>,
        width: Int = context.screenSize.x - context.dipToPx(60)
    ) {

        // layoutParams must already be set, for example by inflation into a parent, or this line
        // throws.
        layoutParams.height =  ViewGroup.LayoutParams.WRAP_CONTENT

        // The last entry of originList gets no box, so originList needs at least two entries or
        // this line or last() below throws.
        val missionList = originList.subList(0, originList.lastIndex)
        if (childCount > 0) {
            removeAllViews()
        }
        val total = missionList.last().progress.total
        // Highest progress over all of originList, including the entry that gets no box.
        val maxProgress = originList.map {
            it.progress.progress
        }.maxOrNull() ?: 0
        parentId = this.id
        this@ActiveMissionLayout.addView(TextView(this@ActiveMissionLayout.context).apply {
            textSize = 13.0f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(ContextCompat.getColor(context, R.color.white))
            text = context.getString(R.string.today_active, maxProgress)
            id = View.generateViewId()
            todayActiveId = id
            layoutParams =
                LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topToTop = parentId
                    leftToLeft = parentId
                }
        })
        // Per-point length: a 660px width and 30px progressMargin over a total of 100 give (660 -
        // 60) / 100 = 6px, matching the bar, which spans the same width minus both margins.
        addBoxViews(missionList, ((width.coerceAtLeast(this.width) - (progressMargin shl 1)).toFloat()) / total)
        // The bar needs boxIdList[0], and the flags and labels need both the box ids and
        // progressId.
        addProgress(maxProgress, total)
        addFlagViews(missionList)
        addTextViews(missionList)
    }

    internal var missionInfoPopupDialog: MissionInfoPopupWindow? = null

    /**
     * The popup is created on first use and then reused, so the touch listener dismisses the same
     * instance.
     */
    fun show(view: View, missionModel: MissionTaskModel) {
        if (missionInfoPopupDialog == null) {
            missionInfoPopupDialog = MissionInfoPopupWindow(context)
        }
        missionInfoPopupDialog?.showAt(view, missionModel)
    }

    interface OnMissionClickListener {
        fun onMissionClick(missionModel: MissionTaskModel)
    }

    var onMissionClickListener: OnMissionClickListener? = null
}
