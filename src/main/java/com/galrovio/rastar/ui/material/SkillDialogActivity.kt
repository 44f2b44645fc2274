/*
 * Shows a dialog for managing skills: a horizontal strip of top slots above a vertical list of
 * every skill, plus a text showing the user's skill dot count. bindData observes the user level,
 * the material list and the view model's skill data and dot count, then requests skill data and
 * dots. Each skill load rebuilds the slot strip from the grid config and refills the list, copying
 * the current level and dot count into every item. Placing a skill in a slot sets its state to 2
 * and removing it sets 1, and either change sends the whole slot layout through rearrangeSkill. A
 * SUCCESS state from the view model reloads skill data and dots.
 */
package com.galrovio.rastar.ui.material

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.SkillListAdapter
import com.galrovio.rastar.adapter.SkillTopAdapter
import com.galrovio.rastar.data.body.SkillUpdateBody
import com.galrovio.rastar.data.body.SkillUpdateItem
import com.galrovio.rastar.data.model.SkillItem
import com.galrovio.rastar.data.model.SkillModel
import com.galrovio.rastar.data.ui.SkillTopItem
import com.galrovio.common.data.ui.State
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseCommonDialogActivity
import com.galrovio.common.view.text.MutableDrawableTextView
import com.galrovio.rastar.viewmodel.SkillViewModel

import app.fragment.StateListener

@Route(path = "/skill/detail")
class SkillDialogActivity : BaseCommonDialogActivity(), StateListener {

    private lateinit var skillTopListView: RecyclerView
    private lateinit var skillListView: RecyclerView
    private lateinit var adapter: SkillListAdapter
    private lateinit var topAdapter: SkillTopAdapter
    /**
     * Last known dot count, copied into each list item's userSkillDot when skill data loads or the
     * dot count changes.
     */
    private var skillDot = 0
    // item id of the material whose amount is the user's skill dots
    private val materialItemId = 47
    private val viewModel: SkillViewModel by lazy {
        ViewModelProvider(this).get(SkillViewModel::class.java)
    }
    /**
     * Stays 1 until userInfo emits, so a skill load that arrives first builds the slots for level
     * 1.
     */
    private var userLevel: Int = 1
    override fun getContentLayoutId(): Int {
        return R.layout.activity_skill_dialog
    }

    override fun initViews() {
        super.initViews()
        setTitle(R.string.dialog_skill_title)
        skillTopListView = findDialogView<RecyclerView>(R.id.skill_top) as RecyclerView
        skillListView = findDialogView<RecyclerView>(R.id.skill_list) as RecyclerView
        var layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        skillTopListView.layoutManager = layoutManager
        // Tapping a filled slot finds the list item with the same skillId, sets its state back to
        // 1, empties the slot and saves the new layout.
        topAdapter = SkillTopAdapter { _, item ->
           var list = adapter.dataList().filter { it.skillId == item.skillItem!!.skillId }
            list[0].state = 1
            adapter.notifyDataSetChanged()
            item.skillItem = null
            topAdapter.notifyDataSetChanged()
            saveTopSkills()
        }
        skillTopListView.adapter = topAdapter
        skillListView.layoutManager = LinearLayoutManager(this)
        // Types 0 and 1 both request a skill update. Type 2 fills the first free slot, and
        // saveTopSkills runs even when no slot was free.
        adapter = SkillListAdapter { type, item ->
            when (type) {
                0, 1 -> { //解锁
                    viewModel.updateSkill(item.skillId)
                }
                2 -> {//放上去
                    placeSkillOnTop(item)
                    saveTopSkills()
                }
            }
        }
        skillListView.adapter = adapter
    }

    override fun onTopDoubleClick() {
        skillListView.smoothScrollToPosition(0)
    }

    /**
     * Sends one entry per filled slot, with the slot's position as its index; empty slots are
     * skipped, so slots [A, empty, B] send (0, A) and (2, B).
     */
    private fun saveTopSkills() {
        val list = mutableListOf<SkillUpdateItem>()
        topAdapter.dataList().forEachIndexed { index, skillTopItem ->
             skillTopItem.skillItem?.let {
                 list.add(SkillUpdateItem(index, it.skillId))
             }
        }
        viewModel.rearrangeSkill(SkillUpdateBody(list))
    }


    override fun bindData() {
        GlobalDataSource.userInfo.observe(this) {
            userLevel = it.level
        }
        // Only material 47 holds the dots. If it is missing, the text shows 0 but skillDot keeps
        // its previous value.
        GlobalDataSource.material.observe(this) { list ->
            var model = list.firstOrNull { it.itemId == materialItemId }
            if (model != null) {
                skillDot = model.num
                setSkillDotText(model.num)
            } else {
                setSkillDotText(0)
            }
        }
        viewModel.skill.observe(this) {
            // Slots are rebuilt before the list is cleared. Items are stamped with level and dots
            // before addAll, so the adapter receives them already filled in.
            buildSkillTop(userLevel, it)
            adapter.clear()
            it.skillList?.run {
                forEach {
                    it.userLevel = userLevel
                    it.userSkillDot = skillDot
                }
                adapter.addAll(this)
            }
        }
        viewModel.observeLoading(this) { setLoading(it) }
        viewModel.observeStateListener(this, this)
        // Updates the text and the skillDot field that the items use.
        viewModel.skillDotNum.observe(this, Observer<Int> {
            skillDot = it
            adapter.dataList().forEach { item -> item.userSkillDot = it }
            setSkillDotText(it)
        })
        viewModel.getSkillData()
        viewModel.getSkillDot()
    }

    private fun setSkillDotText(skillDot: Int) {
        var skillText = findViewById<MutableDrawableTextView>(R.id.skill)
        skillText.text = getString(R.string.game_material_skill, skillDot)
    }

    /**
     * Only unlocked, empty slots qualify, and the first one is used. If none qualify, the skill's
     * state is left unchanged.
     */
    private fun placeSkillOnTop(skill: SkillItem) {
        var emptyList = mutableListOf<SkillTopItem>()
        topAdapter.dataList().forEach {
            if (it.unlock && it.skillItem == null) {
                emptyList.add(it)
            }
        }
        if (emptyList.isNotEmpty()) {
            skill.state = 2
            emptyList[0].skillItem = skill
            topAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Counts config entries whose level is at or below the user level and uses the gridNum of the
     * entry at that count minus one as the number of unlocked slots. Example: entry levels [1, 5,
     * 10] with gridNums [2, 3, 4] and level 6 give a count of 2, so 3 unlocked slots plus one
     * locked slot. If no entry qualifies, the first entry's gridNum still gives unlocked slots.
     */
    private fun buildSkillTop(level: Int, skill: SkillModel) {
        var skillTopList = mutableListOf<SkillTopItem>()
        var skillGridConfigList = skill.skillGridConfig
        var unLockedIndex = 0
        skillGridConfigList?.run {
            forEach {
                if (it.level <= level) {
                    unLockedIndex++
                }
            }
            var unlockedGridNum = run {
                if (unLockedIndex > 0) {
                    this[unLockedIndex - 1].gridNum
                } else {
                    this[0].gridNum
                }
            }
            repeat(unlockedGridNum) {
                skillTopList.add(SkillTopItem(true, null, null))
            }
            skill.skillList?.run {
                // Skills with state 2 go into the slot at their own index, but only if they fit in
                // the unlocked slots; negative indexes are skipped.
                var topList = this.filter { it.state == 2 }
                if (topList.size <= skillTopList.size) {
                    topList.forEach {
                        if (it.index >= 0) {
                            skillTopList[it.index].skillItem = it
                        }
                    }
                }
            }
            // Each config entry past the unlocked count adds one locked slot carrying that entry.
            var i = unLockedIndex
            while (i < skillGridConfigList.size) {
                skillTopList.add(SkillTopItem(false, null, skillGridConfigList[i]))
                i++
            }

        }
        topAdapter.clear()
        topAdapter.addAll(skillTopList)
    }


    override fun onStateChanged(state: State) {
        // Other states are ignored; only SUCCESS refreshes skills and dots.
        when (state) {
            State.SUCCESS -> {
                viewModel.getSkillData()
                viewModel.getSkillDot()
            }
            else -> {

            }
        }
    }

}
