/*
 * Shows the equipment materials for one part, with the equipped item bound in a separate layout
 * above a list of the unequipped ones. The part number comes from the "part" intent extra.
 * bindData filters GlobalDataSource.material and fills the holder and list, while the userInfo
 * observer looks up the matching level config and pushes it to both. Clicking a list item calls
 * viewModel.equip, whose outcome returns through onStateChanged.
 */
package com.galrovio.rastar.ui.material

import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.EquipDressHolder
import com.galrovio.rastar.adapter.EquipDressListAdapter
import com.galrovio.rastar.data.type.MaterialType
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.AppToast
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseCommonDialogActivity
import com.galrovio.rastar.viewmodel.PartEquipViewModel
import app.fragment.StateListener

@Route(path = "/material/part/list")
class PartEquipListActivity : BaseCommonDialogActivity(), StateListener {
    @Autowired
    @JvmField
    var part: Int = 0
    private lateinit var equipListView: RecyclerView
    private lateinit var adapter: EquipDressListAdapter
    private lateinit var equipLayout: View
    private var selectedMaterial: MaterialUiModel? = null
    private var equipHolder: EquipDressHolder? = null
    private val viewModel: PartEquipViewModel by viewModels()

    override fun initData() {
        // Rereads the extra with a default of 0, replacing whatever the injector set.
        part = intent.getIntExtra("part", 0)
    }

    override fun initViews() {
        super.initViews()

        setTitle(R.string.title_equip_gear)
        equipLayout = findViewById(R.id.equip_layout)
        equipListView = findViewById(R.id.equip_list_rv)
        equipListView.layoutManager = LinearLayoutManager(this)
        // Equipping is delegated to the view model; the result is reported only as a State through
        // the listener registered in bindData.
        adapter = EquipDressListAdapter().also { a -> a.itemClick = { viewModel.equip(it) } }
        equipListView.adapter = adapter
    }

    override fun onBackPressed() {
        super.onBackPressed()
        GlobalDataSource.clearPartDots(part)
    }

    override fun bindData() {
        viewModel.observeStateListener(this, this)
        // The holder must exist before the observers below run, because showModel is a no-op while
        // it is null.
        equipHolder = EquipDressHolder(equipLayout, null) {}

        GlobalDataSource.material.observe(this, Observer {
            val usedEquips = it.filter { (it.type == MaterialType.EQUIP.ordinal) && (it.part == part) }
            // the material in state 1 is shown in the equip layout, those in state 0 go to the list
            val selectedMaterial = usedEquips.firstOrNull { it.state == 1 }
            // With no state-1 item, the layout's visibility and the stored selection keep their
            // previous values.
            if (selectedMaterial != null) {
                equipLayout.visibility = View.VISIBLE
                this.selectedMaterial = selectedMaterial
                showModel(selectedMaterial)
            }

            // Clearing first makes the list match only the latest emission instead of adding to
            // it.
            adapter.clear()
            adapter.addItems(usedEquips.filter { it.state == 0 })
        })
        GlobalDataSource.userInfo.observe(this, Observer {
            // Any failed lookup returns early and leaves the level config unchanged; for example,
            // part 3 at level 2 needs the part-3 config to contain a level-2 entry.
            val currentPart = it.partList.firstOrNull { it.part == part } ?: return@Observer

            val partConfig = GlobalDataSource.partUpgradeConfigs.value?.firstOrNull { it.part == part } ?: return@Observer

            val partLevelConfig = partConfig.levels?.firstOrNull { it.level == currentPart.level } ?: return@Observer
            adapter.levelsItem = partLevelConfig
            equipHolder?.levelsItem = partLevelConfig
            // Rebinds so the equipped item is redrawn with the new level config.
            showModel(selectedMaterial)
        })
    }

    private fun showModel(selectedMaterial: MaterialUiModel?) {
        if (selectedMaterial != null) {
            equipHolder?.bindData(selectedMaterial)
        }
    }

    override fun onStateChanged(state: State) {
        when (state) {
            // Only SUCCESS shows a toast; all other states are ignored.
            State.SUCCESS -> AppToast.showNeutralToast(R.string.dress_success)
            else -> {}
        }
    }

    override fun getContentLayoutId() = R.layout.activity_part_equip_list
}
