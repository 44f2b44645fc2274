/*
 * Shows one equipment part in a dialog-style screen: the worn item's icon, name, description and
 * suit set, the part's level with its buffs, and the state of the intensify and change buttons.
 * partId selects the part; it filters the material list and the user's part list and picks the
 * upgrade config. Three LiveData observers in bindData (material, userInfo and partUpgradeConfigs)
 * each redraw whatever reads them. Every helper reads the other sources' current values and
 * returns quietly while one is still absent.
 */
package com.galrovio.rastar.ui.material

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.BuffItemAdapter
import com.galrovio.rastar.adapter.SuitItemAdapter
import com.galrovio.rastar.data.model.CurrentPart
import com.galrovio.rastar.data.model.LevelsItem
import com.galrovio.rastar.data.type.MaterialType
import com.galrovio.rastar.data.ui.BuffItem
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.data.ui.SuitItem
import com.galrovio.common.extensions.onClick
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseCommonDialogActivity
import androidx.core.math.MathUtils
import kotlinx.android.synthetic.main.activity_part_info.*

@Route(path = "/material/part/info")
public class PartInfoActivity : BaseCommonDialogActivity() {
    // Set from the "part" extra, both by the ARouter injector and again in initView; it stays
    // 0 when the extra is absent.
    @Autowired
    @JvmField
    var partId: Int = 0

    // Both adapters are created in initViews. showBuffs and showSuitItems submit lists to them,
    // and because they are lateinit, reading either before that assignment throws.
    private lateinit var buffItemAdapter: BuffItemAdapter
    private lateinit var suitItemAdapter: SuitItemAdapter

    override fun getContentLayoutId() = R.layout.activity_part_info

    // Big icons for parts 1 to 5, used when no item is worn; refreshPartIcon turns the part number
    // into an index clamped to 0..4.
    private val partIcons = listOf(
            R.drawable.equip_mask_big_a,
            R.drawable.equip_mask_big_b,
            R.drawable.equip_mask_big_c,
            R.drawable.equip_mask_big_d,
            R.drawable.equip_mask_big_e
    )

    override fun initView() {
        partId = intent.getIntExtra("part", 0)
    }

    override fun bindData() {
        GlobalDataSource.getPartUpgradeConfigList()

        GlobalDataSource.material.observe(this, Observer { materials ->
            val partMaterials = materials.filter {
                // The type is compared with the enum's ordinal, so it holds EQUIP's position in
                // MaterialType.
                it.type == MaterialType.EQUIP.ordinal && it.part == partId
            }

            // Change is offered only when the user owns at least one equip item for this part.
            change.isEnabled = !partMaterials.isNullOrEmpty()

            // State 1 marks the worn item; when none is worn, only the default part icon is set.
            val equip = partMaterials.find { it.state == 1 }

            if (equip != null) {
                showEquipInfo(equip)
            } else {
                refreshPartIcon(partId)
            }

            refreshIntensifyButton(materials)

            // The level's buffs scale by the worn item, so a change of equipment redraws them.
            showPartLevel(GlobalDataSource.userInfo.value?.partList?.find { it.part == partId })


        })

        GlobalDataSource.userInfo.observe(this, Observer { userInfo ->
            if (userInfo == null) {
                // A null user is skipped, leaving the previous level display in place.
                return@Observer
            }
            showPartLevel(userInfo.partList?.find { it.part == partId })
            val materials = GlobalDataSource.material.value
            if (materials != null) {
                refreshIntensifyButton(materials)
            }
        })

        // The level's buffs and the intensify state read the configs, so their arrival redraws both.
        GlobalDataSource.partUpgradeConfigs.observe(this, Observer {
            showPartLevel(GlobalDataSource.userInfo.value?.partList?.find { it.part == partId })
            GlobalDataSource.material.value?.let { refreshIntensifyButton(it) }
        })
    }

    override fun initViews() {
        super.initViews()

        setTitle(R.string.macro_nutrients)

        // partId is shifted to a zero-based index and clamped, so part 3 reads title 2, while 0 or
        // 9 fall back to index 0 or 4.
        part_name.text = resources.getStringArray(R.array.part_title_array)[MathUtils.clamp(partId - 1, 0, 4)]

        buffItemAdapter = BuffItemAdapter()
        buff_list.layoutManager = GridLayoutManager(this, 2)
        buff_list.adapter = buffItemAdapter

        suitItemAdapter = SuitItemAdapter()
        suit_list.layoutManager = GridLayoutManager(this, 2)
        suit_list.adapter = suitItemAdapter

        intensify.onClick {
            Router.navigate("/material/part/upgrade") {
                withInt("part", partId)
            }
        }

        change.onClick {
            Router.navigate("/material/part/list") {
                withInt("part", partId)
            }
        }
    }

    private fun refreshPartIcon(part: Int) {
        part_icon.setImageResource(partIcons[MathUtils.clamp(part - 1, 0, 4)])
    }

    private fun refreshIntensifyButton(materials: List<MaterialUiModel>) {
        // Without loaded configs or a config for this part, the method returns and both views keep
        // their current state.
        val macroNutrients = GlobalDataSource.partUpgradeConfigs.value ?: return
        val macroNutrient = macroNutrients.find { it.part == partId } ?: return
        val intensifyMaterials = materials.filter {
            macroNutrient.itemIds.contains(it.itemId)
        }

        intensify.isEnabled = !intensifyMaterials.isNullOrEmpty()

        val userInfo = GlobalDataSource.userInfo.value ?: return
        userInfo.partList?.find { it.part == macroNutrient.part }?.let {
            // The upgrade hint shows only with such items and a part level below the user's level:
            // part level 4 with user level 5 shows it, 5 with 5 hides it.
            upgrade_icon.visibility = if (intensifyMaterials.isNullOrEmpty() || it.level >= userInfo.level) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    private fun showEquipInfo(equip: MaterialUiModel) {
        part_icon.show(equip)
        equip_name.text = equip.name
        equip_des.text = equip.des
        showSuitItems(equip)
    }

    private fun showSuitItems(equip: MaterialUiModel) {
        val machines = GlobalDataSource.equipConfigs
        val machine = machines[equip.itemId]

        val suitList = machine?.suitList

        // A missing equip config or suit list hides the group; an empty list is also hidden on the
        // next line.
        if (suitList == null) {
            hideSuitGroup()
            return
        }

        suit_group.visibility = if (suitList.isNullOrEmpty()) View.GONE else View.VISIBLE

        val suitItems = mutableListOf<SuitItem>()

        // All worn equip items across every part, so a suit piece counts as worn whichever part
        // holds it.
        val equipped = GlobalDataSource.material.value?.filter {
            it.type == MaterialType.EQUIP.ordinal && it.state == 1
        }

        suitList.forEach {
            // Suit entries without a material config are dropped; each kept entry takes the
            // matching worn item's state, else 0.
            val machineItem = GlobalDataSource.materialConfigs[it.itemId]
            if (machineItem != null) {
                suitItems.add(
                        SuitItem(
                                name = machineItem.name,
                                state = equipped?.find { it.itemId == machineItem.id }?.state
                                        ?: 0
                        )
                )
            }
        }
        suitItemAdapter.submitList(suitItems)
    }

    private fun hideSuitGroup() {
        suit_group.visibility = View.GONE
    }

    private fun showPartLevel(part: CurrentPart?) {
        // With no user entry for this part, neither the level text nor the buffs change.
        if (part == null) return

        GlobalDataSource.partUpgradeConfigs.value?.find { it.part == part.part }?.let { macroNutrient ->
            val levelProp = macroNutrient.levels.find { it.level == part.level }
            // Buffs are redrawn only when the config has an entry for the current level; the level
            // text below is set either way.
            if (levelProp != null) {
                showBuffs(levelProp)
            }
        }

        part_lev.text = getString(R.string.level_template, part.level)
    }

    private fun showBuffs(levelProp: LevelsItem) {
        val buffs = mutableListOf<BuffItem>()
        // Buff values are scaled by the worn item's attrPercent, or left whole (1f) when nothing
        // is worn.
        val percent = GlobalDataSource.material.value?.find {
            it.type == MaterialType.EQUIP.ordinal
                    && it.part == partId
                    && it.state == 1
        }?.attrPercent ?: 1f
        with(levelProp) {
            attack.addBuffLine(getString(R.string.attack), buffs, percent)
            defense.addBuffLine(getString(R.string.defense), buffs, percent)
            critRate.addBuffLine(getString(R.string.critical_chance), buffs, percent)
            critDamage.addBuffLine(getString(R.string.critical_hurt), buffs, percent)
            hp.addBuffLine(getString(R.string.hp), buffs, percent)
        }


        buffItemAdapter.submitList(buffs)
    }

    private fun Int.addBuffLine(name: String, buffs: MutableList<BuffItem>, percent: Float) {
        // Zero or negative stats add no line. The product is truncated, so an attack of 150 at
        // 0.33 gives 49.
        if (this > 0) {
            buffs.add(BuffItem(name, (this * percent).toInt()))
        }
    }
}
