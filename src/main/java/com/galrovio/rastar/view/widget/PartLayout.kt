/*
 * Shows one equipment part slot, set by the XML `part` attribute and refreshed by callers through
 * the two public update methods. During init, `part` picks the slot's name and icon from resource
 * arrays, and parts 1 and 4 get their constraints mirrored to the left. onUserInfoChange shows the
 * part level and sets `upgrade`, which onMyEquipChange then reads to decide whether to show the
 * bobbing upgrade flag. So user info should arrive before equipment for the flag to match the
 * latest levels. Clicking the slot opens the upgrade route for this part.
 */
package com.galrovio.rastar.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galrovio.common.extensions.setOnSafeClickListener
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.PartUpgradeConfig
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.rastar.data.type.MaterialType
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.view.image.MaterialsImageView
import app.context.getDrawableId

class PartLayout(context: Context, attr: AttributeSet?) : ConstraintLayout(context, attr) {

    private val partIcon: MaterialsImageView
    private val upgradeIcon: ImageView
    /**
     * Created only when the flag is first shown, which is why showUpgradeFlag checks isInitialized
     * before cancelling it.
     */
    private lateinit var upgradeIconAnima: TranslateAnimation

    private val partName: TextView
    private val partLevel: TextView
    private val partLine: ImageView
    private val rippleBg: View

    /**
     * Zero-based index from XML, used directly to index the resource arrays; data models and the
     * route use part + 1, and values of 5 or more disable both updates and clicks.
     */
    private var part: Int


    /**
     * True when this part's level is below the user's level; it is written by onUserInfoChange and
     * read by onMyEquipChange.
     */
    private var upgrade: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.part_layout, this, true)
        partIcon = findViewById(R.id.part_icon)
        upgradeIcon = findViewById(R.id.upgrade_icon)
        partName = findViewById(R.id.part_name)
        partLevel = findViewById(R.id.part_level)
        partLine = findViewById(R.id.part_line)
        rippleBg = findViewById(R.id.rippleBg)

        // The TypedArray is recycled in finally, so it is released even if setPart throws on a bad
        // index.
        val ty = context.theme.obtainStyledAttributes(attr, R.styleable.PartLayout, 0, 0)
        try {
            // A missing attribute falls back to slot 0.
            part = ty.getInt(R.styleable.PartLayout_part, 0)
            setPart(part)
        } finally {
            ty.recycle()
        }
    }

    // Mirrors the layout so that the part icon sits on the left side.
    private fun changeToLeft() {
        // getDimension returns pixels as a float; it is truncated by toInt below.
        val margin = context.resources.getDimension(R.dimen.default_padding)

        // Each view's horizontal constraints are swapped in place: the icon anchors to the
        // parent's left, and line, name, level, flag and ripple chain rightward from it.
        val pLp = (partIcon.layoutParams as LayoutParams)
        pLp.rightToRight = LayoutParams.UNSET
        pLp.leftToLeft = LayoutParams.PARENT_ID

        partLine.setImageResource(R.drawable.ic_left_part_view_dec_line)

        val lLp = (partLine.layoutParams as LayoutParams)
        lLp.marginStart = margin.toInt()
        lLp.marginEnd = 0
        lLp.rightToLeft = LayoutParams.UNSET
        lLp.leftToRight = R.id.part_icon

        val nLp = (partName.layoutParams as LayoutParams)
        nLp.leftToLeft = R.id.part_line
        nLp.rightToRight = LayoutParams.UNSET

        val lvLp = (partLevel.layoutParams as LayoutParams)
        lvLp.rightToRight = LayoutParams.UNSET
        lvLp.leftToLeft = R.id.part_name


        val uLp = (upgradeIcon.layoutParams as LayoutParams)
        uLp.rightToLeft = LayoutParams.UNSET
        uLp.leftToRight = R.id.part_level

        uLp.marginStart = margin.toInt()
        uLp.marginEnd = 0

        val rLp = (rippleBg.layoutParams as LayoutParams)
        rLp.rightToLeft = R.id.upgrade_icon
        rLp.leftToRight = R.id.part_icon
    }

    private fun onPartClick() {
        // Slots 0..4 map to route parts 1..5; for example, part 2 navigates with part=3.
        if (part < 5) {
            Router.navigate("/material/part/upgrade") {
                withInt("part", part + 1)
            }
        }
    }

    private fun setPart(part: Int) {
        // Only slots 1 and 4 use the left-side arrangement; the others keep the XML default.
        if (part == 1 || part == 4) {
            changeToLeft()
        }
        partName.text = resources.getStringArray(R.array.parts)[part]

        // The array holds drawable names, which are resolved to resource ids by getDrawableId.
        val partIcon = resources.getStringArray(R.array.part_icons)[part]

        this.partIcon.setImageResource(context.getDrawableId(partIcon))

        setOnSafeClickListener { onPartClick() }
    }

    fun onMyEquipChange(equipList: List<MaterialUiModel>) {
        if (part < 5) {
            val currentPart = part + 1
            // With no configs loaded, or none for this part, the flag is left as it was rather
            // than hidden.
            val upgradeConfigs =
                GlobalDataSource.partUpgradeConfigs.value ?: emptyList<PartUpgradeConfig>()
            upgradeConfigs.firstOrNull {
                it.part == currentPart
            }?.let { config ->
                val upgradeItems = arrayListOf<MaterialUiModel>()
                // The flag needs at least one owned item listed in the config plus `upgrade`; for
                // example, two matching items with upgrade=false keep it hidden.
                equipList.forEach {
                    if (config.itemIds.contains(it.itemId)) {
                        upgradeItems.add(it)
                    }
                }
                showUpgradeFlag(upgradeItems.size > 0 && upgrade)

            }
            // The first EQUIP-type item for this part with state 1 replaces the icon; with none,
            // the icon stays unchanged.
            val uiList = equipList.filter {
                it.type == MaterialType.EQUIP.ordinal && it.part == currentPart
            }.firstOrNull {
                it.state == 1
            }
            uiList?.let { showPartIcon(it) }
        }
    }

    private fun showPartIcon(model: MaterialUiModel) {
        this@PartLayout.partIcon.show(model)
    }

    private fun showUpgradeFlag(show: Boolean) {
        this@PartLayout.upgradeIcon.setVisible(show)
        if (show) {
            this@PartLayout.upgradeIcon.load(R.drawable.ic_flag_update)
            upgradeIconAnimation()
        } else {
            if (this::upgradeIconAnima.isInitialized) {
                upgradeIconAnima.cancel()
            }
        }
    }

    // Lets the upgrade flag bob up and down endlessly.
    private fun upgradeIconAnimation() {
        // Moves 4 px upward and back, 250 ms each way; every show builds a new animation,
        // replacing the previous one.
        upgradeIconAnima = TranslateAnimation(0f, 0f, 0f, -4f)
        upgradeIconAnima.repeatCount = Animation.INFINITE
        upgradeIconAnima.repeatMode = Animation.REVERSE
        upgradeIconAnima.duration = 250L
        upgradeIcon.startAnimation(upgradeIconAnima)
    }

    fun onUserInfoChange(user: UserInfo) {
        if (this.part < 5) {
            val currentPart = part + 1
            // With no record for this part, the level stays as it was and `upgrade` keeps its
            // previous value.
            user.partList.firstOrNull {
                it.part == currentPart
            }?.let {
                this@PartLayout.partLevel.visibility = View.VISIBLE
                this@PartLayout.partLevel.text = resources.getString(R.string.part_level, it.level)
                // For example, part level 3 with user level 5 gives true.
                upgrade = it.level < user.level
            }
        }
    }
}
