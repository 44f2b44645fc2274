/*
 * Lets the user spend owned materials to level up one body part, shown as a dialog. The part
 * number comes from the intent, and the global user info and material list are observed. Each
 * update reloads the part's level, its upgrade config and the materials that config accepts,
 * sorted by exp. Picks made by hand through the adapter callback, or by the greedy auto fill, add
 * preview exp to level_progress, whose onDataChange callback refreshes the next-level label, the
 * buffs and the upgrade button. Upgrading posts the picks through the view model, and success
 * reloads the global data.
 */
package com.galrovio.rastar.ui.material

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.clampInt
import com.galrovio.common.extensions.onClick
import com.galrovio.common.view.recycleview.LinearSpaceDecoration
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.BuffItemAdapter
import com.galrovio.rastar.adapter.MyPartUpgradeListAdapter
import com.galrovio.rastar.data.model.CurrentPart
import com.galrovio.rastar.data.model.LevelsItem
import com.galrovio.rastar.data.model.MyEquipItem
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.rastar.data.type.MaterialType
import com.galrovio.rastar.data.ui.BuffItem
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseCommonDialogActivity
import com.galrovio.rastar.viewmodel.PartEquipViewModel
import app.fragment.StateListener
import app.context.dipToPx
import app.image.transform.mapToEquipItem
import kotlinx.android.synthetic.main.activity_whole_body_part_upgrade.*
import kotlin.math.min

@Route(path = "/material/part/upgrade")
class PartUpgradeActivity : BaseCommonDialogActivity(),StateListener {
    override fun getContentLayoutId(): Int = R.layout.activity_whole_body_part_upgrade

    private lateinit var partEquipViewModel: PartEquipViewModel
    /**
     * Part number, used 1-based through the clamped part - 1 indexes below; it is 0 when the extra
     * is missing, which clamps to the first entry.
     */
    private var part = 0
    /**
     * User level taken from updateUserInfo; it sizes the exp cap and chooses the next-level label.
     */
    private var level = 0
    /**
     * Cached exp cap for tryAddExp; 0 means not yet computed, so it is filled on the first call
     * after the levels are loaded and kept after that.
     */
    private var expLimit = 0
    private var autoIntensifying = false
    private val partIcons = listOf(R.drawable.ic_head, R.drawable.ic_body, R.drawable.ic_arm, R.drawable.ic_han, R.drawable.ic_foot)
    /**
     * Each material pick reports its exp here, and the Boolean from tryAddExp tells whether that
     * exp was accepted into the preview.
     */
    private val equipAdapter = MyPartUpgradeListAdapter { exp ->
        return@MyPartUpgradeListAdapter tryAddExp(exp)
    }
    private val buffAdapter = BuffItemAdapter()

    override fun initView() {
        part = intent.getIntExtra("part", 0)
    }

    override fun initViews() {
        super.initViews()
        setTitle(R.string.part_upgrade)
        partEquipViewModel = ViewModelProvider(this).get(PartEquipViewModel::class.java)
        GlobalDataSource.getPartUpgradeConfigList()
        part_name.text =
            resources.getStringArray(R.array.bodys)[clampInt(part - 1, 0, partIcons.size - 1)]

        GlobalDataSource.material.observe(this, Observer {
            it ?: return@Observer

            updatePartIcon(it)

            // Material changes also rebuild the part view from the current user info, because the
            // selectable list is derived from both.
            GlobalDataSource.userInfo.value?.also { userInfo ->
                updateUserInfo(userInfo)
            }
        })

        buff_list.layoutManager = GridLayoutManager(this, 2)
        buff_list.adapter = buffAdapter

        equip_list.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        equip_list.adapter = equipAdapter
        LinearSpaceDecoration(dipToPx(5)).apply {
            setIncludeEdge(false)
            equip_list.addItemDecoration(this)
        }

        // lv is compared with the real level, and curr is the LevelsItem whose stats are
        // previewed; the next-level row shows only while the preview goes past the real level.
        level_progress.onDataChange = { lv, curr, exp, totalExp ->
            if (level_progress.realLevel < lv) {
                next_lev_group.visibility = View.VISIBLE
                // Below the user level the plain level label is used, and at or above it the
                // max-level label. With level 10, lv 9 shows ex_lev and lv 10 shows how_max_lev.
                next_lev.text = if (lv < level)
                    getString(R.string.ex_lev, lv)
                else
                    getString(R.string.how_max_lev, lv)
            } else {
                next_lev_group.visibility = View.GONE

            }

            level_progress_text.text = "$exp/$totalExp"

            updateBuffs(curr)

            intensify.isEnabled = level_progress.addExp != 0

        }

        GlobalDataSource.userInfo.observe(this, Observer { userInfo ->
            userInfo ?: return@Observer

            updateUserInfo(userInfo)
        })

        // Applies the same rule as onDataChange before any callback has fired.
        intensify.isEnabled = level_progress.addExp != 0

        intensify.onClick {
            intensify()
        }

        auto_intensify.onClick {
            // While autoIntensifying is set, the auto fill is refused with a toast;
            // updateCurrentPart clears the flag on every list reload.
            if (autoIntensifying) {
                AppToast.showNeutralToast(R.string.not_equip_select)
            } else {
                autoIntensify()
            }
        }

        partEquipViewModel.observeStateListener(this,this)
    }

    private fun updatePartIcon(it: List<MaterialUiModel>) {
        // Shows the first equip material for this part with state 1, otherwise the part's default
        // icon, picked by the same clamped index as the name.
        it.firstOrNull { m ->
            m.type == MaterialType.EQUIP.ordinal &&
                    m.part == part &&
                    m.state == 1
        }?.also { model ->
            part_icon.show(model)
        } ?: part_icon.setImageResource(partIcons[clampInt(part - 1, 0, partIcons.size - 1)])
    }

    private fun autoIntensify() {
        // Nothing can be computed before updateCurrentPart has loaded the level table.
        if (level_progress.levelsList.isEmpty()) return

        val currentExp = level_progress.realCurrentExp

        // Cap on the part's total exp: the sum of the first level entries minus half the exp of
        // the last of them. Entries 100, 200, 300 with level 2 give 300 - 100 = 200.
        val totalExp = level_progress.levelsList.subList(0, level).sumBy {
            it.exp
        }

        val maxExchangeExp = totalExp - (level_progress.levelsList[level - 1].exp / 2)

        // Room left under the cap, measured from the real exp without any preview.
        val leftExp = maxExchangeExp - currentExp

        val index = equipAdapter.items.size

        if (index == 0) {
            AppToast.showNeutralToast(R.string.not_equip_select)
            return
        }

        // Items are sorted ascending by exp, so if even the first one does not fit, none of them
        // does.
        if (leftExp < equipAdapter.items[0].exp) {
            AppToast.showNeutralToast(R.string.pump_no_enoughexp)
            return
        }

        val exchangeMaterialExpTotal =
            equipAdapter.items.filter { it.select > 0 }.sumBy { it.exp * it.select }

        // Withdraws the hand-picked exp from the preview before the selection is replaced, so it
        // is not counted twice.
        level_progress.addExp(-exchangeMaterialExpTotal)

        equipAdapter.items.forEach {
            it.select = 0
        }
        equipAdapter.notifyDataSetChanged()

        // Starts from the last and highest-exp item, with the full room given as both the bound
        // and the remainder.
        val maxExpItem = computeSelection(index - 1, leftExp, leftExp, 0)

        level_progress.addExp(maxExpItem)


        // This second refresh shows the select counts written by computeSelection.
        equipAdapter.notifyDataSetChanged()
    }

    // Greedily selects materials from the given index downwards until the exp bound is reached
    private fun computeSelection(index: Int, bound: Int, remain: Int, used: Int): Int {
        var curSum = used
        val item = equipAdapter.items[index]

        // Items worth 0 exp are skipped, which also keeps the division below from dividing by
        // zero.
        if (item.exp != 0) {
            // Takes as many as fit in the remainder, capped by how many are owned. With remain 75,
            // an item of exp 50 and num 1 selects 1 and leaves 25; then an item of exp 10 and num
            // 5 selects 2, for a total of 70.
            val allowItem = min(remain / item.exp, item.num)
            curSum += item.exp * allowItem
            item.select = allowItem
        }

        val left = bound - curSum

        // Stops when the bound is met exactly or the first item has been tried; each step adds at
        // most the remainder, so the sum never exceeds bound.
        return if (left > 0 && index - 1 >= 0) {
            computeSelection(index - 1, bound, left, curSum)
        } else {
            curSum
        }
    }

    /**
     * Checks the preview exp already added plus the new pick against the cap; on success the pick
     * joins the preview and true is returned, otherwise a toast is shown and the preview is
     * unchanged.
     */
    fun tryAddExp(exp: Int): Boolean {
        if (level_progress.levelsList.isEmpty()) return false

        if (expLimit == 0) {
            val totalExp = level_progress.levelsList.subList(0, level).sumBy {
                it.exp
            }

            expLimit = totalExp - (level_progress.levelsList[level - 1].exp / 2)
        }

        val projectExp = level_progress.realCurrentExp + level_progress.addExp + exp

        return if (projectExp > expLimit) {
            AppToast.showNeutralToast(R.string.pump_no_enoughexp)
            false
        } else {
            level_progress.addExp(exp)
            true
        }
    }

    private fun updateUserInfo(userInfo: UserInfo) {
        updateCurrentPart(userInfo.partList.firstOrNull { it.part == part })
        // Assigned after updateCurrentPart, so anything that call reads from level still holds the
        // previous value.
        level = userInfo.level
    }

    private fun intensify() {
        // Sends every material with a nonzero select count as the upgrade payload, even when none
        // is selected.
        equipAdapter.items.filter { it.select > 0 }.also {
            upgrade(part, it.map { model -> model.mapToEquipItem() })
        }
    }

    /**
     * With clean set, a fresh list of base values replaces the adapter's list. Without it,
     * existing buffs get delta set to the previewed value minus their base value, and attributes
     * missing from the list are appended.
     */
    fun updateBuffs(item: LevelsItem, clean: Boolean = false) {
        val buffs = if (clean) {
            ArrayList<BuffItem>()
        } else {
            buffAdapter.items
        }
        // Stats are scaled by the equipped part's attrPercent, or by 1 when nothing is equipped.
        // An attribute of 40 with ratio 1.5 gives 60, so a base buff of 45 gets delta 15.
        val ratio = GlobalDataSource.material.value?.firstOrNull { it ->
            it.type == MaterialType.EQUIP.ordinal && it.part == part && it.state == 1
        }?.attrPercent ?: 1f
        resources.getStringArray(R.array.personal_attr).forEachIndexed { index, s ->
            (item.getAttrs()[index] * ratio).toInt().also {
                // Attributes that scale to 0 or less are left out, and any existing buff for them
                // keeps its old delta.
                if (it > 0) {
                    buffs.firstOrNull { buff ->
                        buff.name == s
                    }?.also { buff ->
                        buff.delta = it - buff.value
                    } ?: BuffItem(s, it).also { buff ->
                        buffs.add(buff)
                    }
                }
            }
        }
        if (clean) {
            buffAdapter.submitList(buffs)
        } else {
            buffAdapter.notifyDataSetChanged()
        }
    }

    private fun updateCurrentPart(currentPart: CurrentPart?) {
        currentPart?.also { c ->
            level_progress.apply {
                currentLevel = c.level
                currentExp = c.totalExp
                GlobalDataSource.partUpgradeConfigs.value?.firstOrNull {
                    it.part == c.part
                }?.also {
                    // The buff base comes from the config entry for the part's current level, and
                    // the previews in onDataChange compute deltas against it.
                    it.levels.firstOrNull { l -> l.level == c.level }?.also { levelsItem ->
                        updateBuffs(levelsItem, clean = true)
                        currentLevelExp = levelsItem.exp
                    }
                    // levelsList must be set before initData runs and before any exp cap is
                    // computed from it.
                    levelsList = it.levels
                    initData()
                    // Keeps only the materials the part's config accepts, clears their previous
                    // picks and shows them sorted ascending by exp, which autoIntensify relies on.
                    GlobalDataSource.material.value?.also { _equipList ->
                        _equipList.filter { equip ->
                            equip.itemId in it.itemIds
                        }.also { equipList ->

                            equipList.forEach { item ->
                                item.select = 0
                            }

                            equip_list_group.visibility = View.VISIBLE

                            autoIntensifying = false

                            equipList.sortedWith(MaterialExpComparator()).also { sortedEquips ->
                                equipAdapter.submitList(sortedEquips)

                            }
                        }
                    } ?: run {
                        // Reached only when the global material list is null, since also returns
                        // its non-null receiver.
                        hideEquipList()
                    }
                }
            }

            part_lev.text = getString(R.string.ex_lev, c.level)

        }
    }

    private fun hideEquipList() {
        equipAdapter.clear()
        equip_list_group.visibility = View.GONE
        AppToast.showNeutralToast(R.string.not_equip_select)
    }

    fun upgrade(part: Int, items: List<MyEquipItem>) {
        partEquipViewModel.upgradePart(part, items)
    }

    /**
     * On a successful upgrade the global user info and materials are reloaded, the preview is
     * zeroed and the button is disabled; all other states are ignored.
     */
    override fun onStateChanged(state: State) {
        when (state) {
            State.SUCCESS -> {
                GlobalDataSource.refreshUserInfo()
                GlobalDataSource.loadUserMaterialList()

                level_progress.addExp = 0
                intensify.isEnabled = level_progress.addExp != 0
                AppToast.showNeutralToast(R.string.upgrade_success)
            }
            else -> {
            }
        }
    }

}
