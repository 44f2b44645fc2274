/*
 * Shows a dialog-style detail screen for the material passed in the "material" intent extra, and
 * lets the user equip it when it is an equip-type material. initView reads the model into a
 * lateinit field, and initViews and bindData then fill in the title, icon, name and description.
 * For equip materials, bindData observes global user info to show the matching part's level and
 * scaled buffs. It also observes the global material list to set up the equip button, and the view
 * model's state reports a successful equip with a toast.
 */
package com.galrovio.rastar.ui.material

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.clampInt
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.BuffItemAdapter
import com.galrovio.rastar.data.model.CurrentPart
import com.galrovio.rastar.data.model.LevelsItem
import com.galrovio.rastar.data.type.MaterialType
import com.galrovio.rastar.data.ui.BuffItem
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseCommonDialogActivity
import com.galrovio.rastar.view.image.MaterialsImageView
import com.galrovio.rastar.viewmodel.PartEquipViewModel
import app.fragment.StateListener

@Route(path = "/material/detail")
class MaterialDetailActivity : BaseCommonDialogActivity(), StateListener {

    /**
     * Set only in initView; initViews, bindData and the helpers read it, so reading it before
     * initView runs throws.
     */
    private lateinit var materialUiModel: MaterialUiModel
    private val buffAdapter = BuffItemAdapter()
    private val viewModel by viewModels<PartEquipViewModel>()

    override fun getContentLayoutId() = R.layout.activity_material_detail
    override fun initView() {
        // Throws if the extra is missing, because the cast is to a non-null type.
        materialUiModel = intent.getParcelableExtra("material") as MaterialUiModel
    }

    override fun initViews() {
        super.initViews()
        title = materialUiModel.name
        findViewById<MaterialsImageView>(R.id.material_icon).show(materialUiModel)
    }

    override fun bindData() {
        if (materialUiModel.type == MaterialType.EQUIP.ordinal) {
            findViewById<RecyclerView>(R.id.buff_list).layoutManager = GridLayoutManager(this, 2)
            findViewById<RecyclerView>(R.id.buff_list).adapter = buffAdapter

            findViewById<ColorfulTextView>(R.id.part_name).setVisible(true)
            // Turns the 1-based part number into an array index, so part 3 gives index 2, and
            // clampInt is given the bounds 0 and 5.
            findViewById<ColorfulTextView>(R.id.part_name).text = resources.getStringArray(R.array.partNames)[(materialUiModel.part - 1).clampInt(0, 5)]

            // Runs again on every user-info change and skips null values; if no part matches,
            // applyCurrentPart gets null and leaves the views unchanged.
            GlobalDataSource.userInfo.observe(this) {
                it ?: return@observe
                val currentPart = it.partList.firstOrNull { it.part == materialUiModel.part }
                applyCurrentPart(currentPart)
            }

            GlobalDataSource.material.observe(this) {
                // Both itemId and equipId must match, so another copy of the same item is not
                // picked.
                val wrapMaterial = it.firstOrNull { it.itemId == materialUiModel.itemId && it.equipId == materialUiModel.equipId }
                wrapMaterial ?: return@observe
                // state 1: already equipped
                if (wrapMaterial.state == 1) {
                    findViewById<Button>(R.id.equip).setText(R.string.equipped)
                    findViewById<Button>(R.id.equip).isEnabled = false
                }
                // Set again on each emission, so a click equips the latest matching entry.
                findViewById<Button>(R.id.equip).setOnClick {
                    viewModel.equip(wrapMaterial)
                }
            }

        } else {
            findViewById<Button>(R.id.equip).setVisible(false)
            findViewById<View>(R.id.divider).setVisible(false)
        }

        findViewById<TextView>(R.id.material_name).text = materialUiModel.name
        findViewById<TextView>(R.id.material_des).text = materialUiModel.des

        // Sends view model state changes to onStateChanged.
        viewModel.observeStateListener(this, this)
    }

    private fun applyCurrentPart(currentPart: CurrentPart?) {
        if (currentPart == null) {
            return
        }
        // Reads the config value once instead of observing it, so buffs show only if configs are
        // already loaded when user info emits.
        val configList = GlobalDataSource.partUpgradeConfigs.value
        val config = configList?.firstOrNull { it.part == currentPart.part }
        val level = config?.levels?.firstOrNull { it.level == currentPart.level }
        if (level != null) {
            applyLevelBuffs(level)
        }
        findViewById<TextView>(R.id.part_lev).text = getString(R.string.part_level, currentPart.level)
    }

    private fun applyLevelBuffs(level: LevelsItem) {
        val buffList = ArrayList<BuffItem>()
        val buffPercent = materialUiModel.attrPercent
        // Pairs each personal_attr name with the level attribute at the same index and drops
        // values of zero or below; kept values are scaled and truncated, so 150 with a percent of
        // 0.25 gives 37.
        buffList.addAll(resources.getStringArray(R.array.personal_attr).mapIndexedNotNull { index, buff ->
            val buffValue = level.getAttrs()[index]
            if (buffValue <= 0) {
                null
            } else {
                BuffItem(buff, (buffValue * buffPercent).toInt())
            }
        })
        buffAdapter.submitList(buffList)
    }

    /**
     * Only SUCCESS shows a toast; other states are ignored.
     */
    override fun onStateChanged(state: State) {
        when (state) {
            State.SUCCESS -> AppToast.showNeutralToast(R.string.equip_success)
            else -> {}
        }
    }
}
