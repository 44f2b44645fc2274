/*
 * Runs a two-slot equipment forge screen inside a dialog-style activity. The player fills both
 * slots through SelectEquipDialog or the view model's auto-fill, and submitting sends both equip
 * ids to ForgeViewModel. Slot contents always pass through bindEquips, which also enables OK only
 * when both slots hold an equip. When a forge result arrives, copies of the slot icons fly onto
 * the result icon. Then the result panel springs in, its background spins and an upgrade counter
 * runs. While the result is up, back either skips the flight or returns to the forge panel.
 */
package com.galrovio.rastar.ui.material

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.utils.ViewTranslateHelper
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.SimpleBaseListAdapter
import com.galrovio.rastar.data.body.ForgeBody
import com.galrovio.rastar.data.type.MaterialType
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseCommonDialogActivity
import com.galrovio.rastar.view.image.MaterialsImageView
import com.galrovio.rastar.viewmodel.ForgeViewModel

import app.image.rounded.MaterialListener

@Route(path = "/material/forge")
class ForgeActivity : BaseCommonDialogActivity(), MaterialListener {
    /**
     * Null until the first forge result. It is replaced on each result, so onBackPressed only sees
     * the latest flight animation.
     */
    private var forgeAnimatorSet: AnimatorSet? = null

    /**
     * Updated from GlobalDataSource.material. It decides whether tapping an empty slot opens the
     * picker or shows a toast.
     */
    private var eligible: Boolean = false

    private lateinit var dialogRoot: FrameLayout
    private lateinit var resultView: View
    private lateinit var resultIconView: MaterialsImageView
    private lateinit var resultBackgroundView: View
    private lateinit var resultTextView: TextView
    private lateinit var resultUpgradeView: TextView
    /**
     * Holds the two ret_forge_equip views. bindEquips mirrors slot contents into them, and they
     * are the views that fly to the result icon.
     */
    private lateinit var viewList: MutableList<MaterialsImageView>

    private var selectEquipDialog: SelectEquipDialog? = null

    /**
     * Always two nulls, so binding it empties both slots.
     */
    private val equipSlots: List<MaterialUiModel?> = listOf(null, null)

    /**
     * Passed to the picker as its selection limit.
     */
    private val slotCount = 2

    override fun getContentLayoutId(): Int = R.layout.activity_forge

    private val viewModel: ForgeViewModel by viewModels()

    /**
     * Must run before bindEquips and the result animation, since both use viewList and resultView,
     * which are assigned here.
     */
    private fun initResultViews() {
        dialogRoot = findViewById(R.id.dialog_root)

        // Inflated with dialogRoot only for layout params. addView below is what attaches it.
        resultView = LayoutInflater.from(this).inflate(R.layout.result_layout_equip, dialogRoot, false)

        resultBackgroundView = resultView.findViewById(R.id.result_equip_background)

        resultTextView = resultView.findViewById(R.id.result_equip_title)
        val titlePaint = resultTextView.paint
        // With FILL_AND_STROKE, the 4 px stroke is drawn in the text colour around each glyph, so
        // the title renders heavier than its font.
        titlePaint.style = Paint.Style.FILL_AND_STROKE
        titlePaint.strokeWidth = 4.0f

        resultIconView = resultView.findViewById(R.id.forge_result_icon)

        resultUpgradeView = resultView.findViewById(R.id.result_upgrade_text)
        val upgradePaint = resultUpgradeView.paint
        upgradePaint.style = Paint.Style.FILL_AND_STROKE
        upgradePaint.strokeWidth = 2.0f

        // INVISIBLE rather than GONE keeps the panel measured and laid out while hidden, so
        // positions inside it can be read before it is shown.
        resultView.visibility = View.INVISIBLE
        dialogRoot.addView(resultView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        viewList = mutableListOf(findViewById(R.id.ret_forge_equip_1),
                findViewById(R.id.ret_forge_equip_2))

        setForgeEquipLocation()
    }

    private fun autoAdd() {
        viewModel.autoInflate()
    }

    /**
     * Does nothing unless both slots hold an equip. Ids go in slot order: slot 1 id 11 and slot 2
     * id 42 give ForgeBody([11, 42]).
     */
    private fun submit() {
        if (findViewById<MaterialsImageView>(R.id.ret_forge_equip_1).equip != null &&
                findViewById<MaterialsImageView>(R.id.ret_forge_equip_2).equip != null) {
            val materialIds = arrayListOf<Long>()
            materialIds.add(findViewById<MaterialsImageView>(R.id.ret_forge_equip_1).equip!!.equipId)
            materialIds.add(findViewById<MaterialsImageView>(R.id.ret_forge_equip_2).equip!!.equipId)
            viewModel.forging(ForgeBody(materialIds))
        }
    }

    private fun clearSlots() {
        // Every child of forge_list_layout must be a MaterialsImageView, or the cast throws.
        for (i in 0 until findViewById<LinearLayout>(R.id.forge_list_layout).childCount) {
            val view = (findViewById<LinearLayout>(R.id.forge_list_layout).getChildAt(i)) as MaterialsImageView
            clearSlot(view)
        }
    }

    /**
     * Overlays the result panel exactly on dialogContent and lines up the first flying icon with
     * the first slot.
     */
    private fun setForgeEquipLocation() {
        val vc = dialogContent
        // Before the first layout, width, height and position are zero, so the sizing waits for
        // the next layout pass.
        if (vc.isLaidOut) {
            //rendered
            val param = resultView.layoutParams
            param.width = dialogContent.width
            param.height = dialogContent.height
            resultView.layoutParams = param
            // Translation is the gap between the two positions. With dialogContent at y 300 and
            // resultView at y 0, translationY becomes 300.
            resultView.translationY = dialogContent.y - resultView.y
            resultView.translationX = dialogContent.x - resultView.x
        } else {
            vc.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed at once so the adjustment runs only on the first layout.
                    vc.removeOnLayoutChangeListener(this)
                    val param = resultView.layoutParams
                    param.width = dialogContent.width
                    param.height = dialogContent.height
                    resultView.layoutParams = param
                    resultView.translationY = dialogContent.y - resultView.y
                    resultView.translationX = dialogContent.x - resultView.x
                }
            })
        }

        val forgeEquipView = findViewById<MaterialsImageView>(R.id.forge_equip_1)
        // Same deferral as above: the slot's window position is only meaningful after it has been
        // laid out.
        if (!forgeEquipView.isLaidOut) {
            forgeEquipView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    forgeEquipView.removeOnLayoutChangeListener(this)
                    val forgeEquipViewLocation = IntArray(2)
                    findViewById<MaterialsImageView>(R.id.forge_equip_1).getLocationInWindow(forgeEquipViewLocation)
                    val result1Param = findViewById<MaterialsImageView>(R.id.ret_forge_equip_1).layoutParams as LinearLayout.LayoutParams
                    // Uses the slot's window y as the margin, so the flying copy starts level with
                    // the slot. A slot at window y 420 gives topMargin 420. This lines up only
                    // when the copy's parent starts at the window's top.
                    result1Param.topMargin = forgeEquipViewLocation[1]
                    findViewById<MaterialsImageView>(R.id.ret_forge_equip_1).layoutParams = result1Param
                }
            })
        } else {
            val forgeEquipViewLocation = IntArray(2)
            findViewById<MaterialsImageView>(R.id.forge_equip_1).getLocationInWindow(forgeEquipViewLocation)
            val result1Param = findViewById<MaterialsImageView>(R.id.ret_forge_equip_1).layoutParams as LinearLayout.LayoutParams
            result1Param.topMargin = forgeEquipViewLocation[1]
            findViewById<MaterialsImageView>(R.id.ret_forge_equip_1).layoutParams = result1Param
        }
    }

    /**
     * One dialog instance is created lazily and reused. The isAdded check keeps a second tap from
     * adding it twice.
     */
    private fun showSelectDialog() {
        val dialog: SelectEquipDialog
        if (selectEquipDialog == null) {
            selectEquipDialog = SelectEquipDialog().also {
                // The picked materials come back through onMaterialsLoaded.
                it.listener = this
                it.maxSelect = slotCount
            }
        }
        dialog = selectEquipDialog ?: return
        if (!dialog.isAdded) {
            dialog.show(supportFragmentManager, "select")
        }
    }

    /**
     * dialogContent is hidden only while a forge result is showing.
     */
    override fun onBackPressed() {
        if (dialogContent.visibility != View.VISIBLE) {
            // end() jumps the flight to its final frame and fires onAnimationEnd, so the result
            // animation still plays.
            if (forgeAnimatorSet != null && forgeAnimatorSet!!.isRunning) {
                //press during animation
                forgeAnimatorSet!!.end()
            } else {
                // Restores the forge panel and hides the result layers, then springs the panel
                // from 70% to full size.
                dialogContent.visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.result_layout).visibility = View.INVISIBLE
                resultUpgradeView.visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.result_layout_effects).visibility = View.INVISIBLE
                springScale(dialogContent, 0.7f)
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null dialog returns early. An attached one is dismissed, and the reference is dropped
        // either way.
        val d = selectEquipDialog ?: return
        if (d.isAdded) {
            d.dismiss()
        }
        selectEquipDialog = null
    }

    override fun bindData() {
        GlobalDataSource.material.observe(this, Observer {
            // True when any material has state 0, type EQUIP and a quantity of 1 or 2. A quantity
            // of 0 or 3 does not count.
            eligible = it.any { model ->
                model.state == 0 && model.type == MaterialType.EQUIP.ordinal && model.quantity in 1..2
            }
        })
        // A forge result empties both slots before its animation starts.
        viewModel.material.observe(this, Observer {
            clearSlots()
            bindEquips(equipSlots)
            //放结果动画
            showResult(it)
        })

        // Auto-fill output replaces both slots.
        viewModel.materialList.observe(this, Observer {
            clearSlots()
            bindEquips(it)
        })
    }

    override fun initViews() {
        super.initViews()
        setTitle(R.string.equipment_strengthen)
        initResultViews()
        // Starts with both slots cleared, which leaves OK disabled.
        bindEquips(equipSlots)
        findViewById<Button>(R.id.ok).onClick {
            submit()
        }
        findViewById<ColorfulTextView>(R.id.auto_add).onClick {
            autoAdd()
        }
        // Tapping a filled slot does nothing. Only an empty slot opens the picker, and only when
        // eligible.
        findViewById<MaterialsImageView>(R.id.forge_equip_1).onClick {
            if (findViewById<MaterialsImageView>(R.id.forge_equip_1).equip == null) {
                if (eligible) {
                    showSelectDialog()
                } else {
                    AppToast.showNeutralToast(R.string.toast_no_equipment)
                }
            }
        }
        findViewById<MaterialsImageView>(R.id.forge_equip_2).onClick {
            if (findViewById<MaterialsImageView>(R.id.forge_equip_2).equip == null) {
                if (eligible) {
                    showSelectDialog()
                } else {
                    AppToast.showNeutralToast(R.string.toast_no_equipment)
                }
            }
        }
    }


    /**
     * Fills the result icon before the flight, so it is already drawn when the panel appears.
     */
    fun showResult(model: MaterialUiModel) {
        resultIconView.show(model)
        playUpgradeAnimation(model)
    }

    private fun playUpgradeAnimation(model: MaterialUiModel) {
        forgeAnimatorSet = AnimatorSet()
        val locationTarget = IntArray(2)
        val animList = mutableListOf<Animator>()
        // The target is the result icon's window position. It can be read while the panel is still
        // INVISIBLE because the panel has been laid out.
        findViewById<MaterialsImageView>(R.id.forge_result_icon).getLocationInWindow(locationTarget)
        resultView.visibility = View.VISIBLE
        findViewById<MaterialsImageView>(R.id.ret_forge_equip_1).visibility = View.VISIBLE
        findViewById<MaterialsImageView>(R.id.ret_forge_equip_2).visibility = View.VISIBLE
        viewList.forEach {
            it.setVisible(true)
            // Each copy gets its own translation toward the same target. Played together, they
            // converge on the result icon.
            animList += ViewTranslateHelper.INSTANCE.createTranslateAnimation(it, locationTarget)
        }
        // Hiding dialogContent is the signal onBackPressed uses to tell that a result is showing.
        dialogContent.visibility = View.INVISIBLE
        forgeAnimatorSet!!.playTogether(animList)
        forgeAnimatorSet!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // Runs only after the flight: it reveals the effects, hides the copies and chains the
            // result animation.
            override fun onAnimationEnd(animation: Animator?) {
                findViewById<ConstraintLayout>(R.id.result_layout_effects).setVisible(true)
                findViewById<MaterialsImageView>(R.id.ret_forge_equip_1).visibility = View.INVISIBLE
                findViewById<MaterialsImageView>(R.id.ret_forge_equip_2).visibility = View.INVISIBLE
                playResultAnimation(model)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        forgeAnimatorSet!!.startDelay = 100
        forgeAnimatorSet!!.start()
    }

    /**
     * Shows the placeholder image and clears equip, so the OK check in bindEquips sees the slot as
     * empty.
     */
    private fun clearSlot(view: MaterialsImageView) {
        view.background = null
        view.equip = null
        view.setImageResource(R.mipmap.upgrade_iron)
    }

    private fun playResultAnimation(model: MaterialUiModel) {

        // The result panel springs from 60% to full size.
        springScale(resultView, 0.6f)

        // Reset is needed because rotation(360) animates to an absolute angle. On a second result
        // the view would already be at 360 and would not turn.
        resultBackgroundView.rotation = 0.0f
        val backgroundAnim = resultBackgroundView.animate()
        backgroundAnim.rotation(360.0f)
        backgroundAnim.duration = 500
        backgroundAnim.start()

        val upgradeAnim =
            ValueAnimator.ofInt(0, if (model.quantity == 2) 30 else 20)
        upgradeAnim.duration = 300
        upgradeAnim.addUpdateListener {
            val value = it.animatedValue as Int
            // Values 0–9 use upgrade_part and values of 10 or more use upgrade_text, both
            // formatted with the value.
            resultUpgradeView.text = getString(
                if (value < 10) R.string.upgrade_part else R.string.upgrade_text,
                value
            )
        }
        upgradeAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                // Shown at start rather than at creation, so the text stays hidden through the 300
                // ms start delay.
                resultUpgradeView.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
        // A cubic Bézier easing that is slow at both ends and fast in the middle.
        val interpolator =
            PathInterpolatorCompat.create(.645f, .045f, .355f, 1f)
        upgradeAnim.interpolator = interpolator
        upgradeAnim.startDelay = 300
        upgradeAnim.start()
    }

    /**
     * Only the first two entries are used. A one-item list fills slot 1 and leaves slot 2 as it
     * was; extra entries are ignored.
     */
    private fun bindEquips(list: List<MaterialUiModel?>) {
        list.forEachIndexed { index, data ->
            if (index < 2) {
                (findViewById<LinearLayout>(R.id.forge_list_layout).getChildAt(index) as MaterialsImageView).also {
                    if (data != null) {
                        it.show(data)
                        // Copies go to the flying icons so the flight shows what sat in each slot.
                        // A null entry does not clear its copy.
                        viewList[index].show(data)
                    } else {
                        clearSlot(it)
                    }
                }
            }
        }
        // OK is enabled only when both slot views hold an equip.
        findViewById<Button>(R.id.ok).isEnabled =
            findViewById<MaterialsImageView>(R.id.forge_equip_1).equip != null && findViewById<MaterialsImageView>(R.id.forge_equip_2).equip != null
    }

    //select 监听
    override fun onMaterialsLoaded(list: List<MaterialUiModel>) {
        // Picked materials go straight into the slots in the order given.
        bindEquips(list)
    }

    /**
     * Springs scaleX from f to 1 with stiffness 1500. The damping ratio of 0.5 is underdamped, so
     * the view overshoots and bounces. The listener copies each value to scaleY so both axes
     * match.
     */
    private fun springScale(view: View, f: Float) {
        (SpringAnimation(view, DynamicAnimation.SCALE_X, 1f).apply {
            spring.dampingRatio = 0.5f
            spring.stiffness = 1500f
            addUpdateListener(ScaleYUpdateListener(view))
            setStartValue(f)
            start()
        })
    }

    /**
     * Adapter that shows each MaterialUiModel item as one MaterialsImageView.
     */
    class ForgeAdapter :
        SimpleBaseListAdapter<MaterialUiModel, ForgeAdapter.ForgeItemHolder>() {

        /**
         * Must be set before the first holder is created, or the lateinit access throws.
         */
        lateinit var itemClickListener: ((MaterialUiModel?) -> Unit)

        override fun createViewHolder(parent: ViewGroup): ForgeItemHolder {
            return ForgeItemHolder(
                parent.inflate(R.layout.item_equip),
                itemClickListener
            )
        }

        override fun bindItemHolder(holder: ForgeItemHolder, position: Int) {
            holder.bindData(items[position])
        }

        class ForgeItemHolder(
            itemView: View,
            private val itemClick: ((MaterialUiModel?) -> Unit)

        ) :
            RecyclerView.ViewHolder(itemView) {

            /**
             * The item layout's root must be a MaterialsImageView, or this cast throws.
             */
            private val iconView: MaterialsImageView = itemView as MaterialsImageView

            fun clearIcon() {
                iconView.background = null

                iconView.setImageResource(R.mipmap.upgrade_iron)
            }

            fun bindData(model: MaterialUiModel?) {
                if (model != null) {
                    iconView.show(model)
                } else {
                    clearIcon()
                }
                // Re-set on every bind so a recycled holder reports its current model, which may
                // be null.
                iconView.setOnClickListener {
                    itemClick.invoke(model)
                }
            }
        }
    }
}
