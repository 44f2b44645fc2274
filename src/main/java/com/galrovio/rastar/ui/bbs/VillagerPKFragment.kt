/*
 * Shows the villager role list for a PK selection screen and tracks which role is picked. The view
 * model loads the list, its list state drives the adapter footer, and the loaded records become
 * adapter items. The first record's first role is picked by default, and a tap in the adapter
 * replaces it.
 */
package com.galrovio.rastar.ui.bbs

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrovio.common.view.recycleview.LinearSpaceDecoration
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.VillagerPKAdapter
import com.galrovio.rastar.data.model.GameRoleModel
import com.galrovio.rastar.data.ui.VillagerGameData
import com.galrovio.rastar.viewmodel.GameRoleViewModel

class VillagerPKFragment : PKSelectBaseFragment() {

    /**
     * Readable from outside but set only here. It stays null until a non-empty list arrives or the
     * user taps a role.
     */
    var selectedRole: GameRoleModel? = null
        private set

    private val adapter = VillagerPKAdapter {
        selectRole(it)
    }

    private val viewModel: GameRoleViewModel by viewModels()

    private fun selectRole(gameRoleModel: GameRoleModel) {
        selectedRole = gameRoleModel
    }

    override fun bindData() {
        super.bindData()
        pkTypeView.text = resources.getString(R.string.text_pk_source_villager)
        pkTypeConformView.text = resources.getString(R.string.text_pk_departure)
        investResourcesHintView.text = resources.getString(R.string.text_pk_resources_hint)
        viewModel.roleList.listStateObserve(this) {
            adapter.setFooterState(it)
        }
        // An empty result is ignored, so the adapter and selectedRole keep what they had.
        // Otherwise every record is wrapped unselected and then only the first is marked; for
        // example, three records give three items with item 0 selected, and selectedRole set to
        // that record's first role.
        viewModel.roleList.observe(this) {
            if (it.isNotEmpty()) {
                val gameRoleData = ArrayList<VillagerGameData>(it.size)
                it.forEach { gameRecordModel ->
                    gameRoleData.add(VillagerGameData(false, gameRecordModel))
                }
                // 默认选中第一条记录的第一个角色
                selectedRole =
                    gameRoleData[0].gameRecordModel.roleDataList[0]
                gameRoleData[0].select = true
                adapter.submitList(gameRoleData)
            }
        }
        viewModel.loadRoleList()
    }


    override fun initView(view: View) {
        // Assigned before super.initView, so the base class already sees 2 during that call.
        pkType = 2
        super.initView(view)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            LinearSpaceDecoration(
                recyclerView.resources.getDimensionPixelOffset(R.dimen.margin_size_12)
            ).apply {
                setIncludeEdge(false)
            }
        )
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The error retry action repeats the same load that bindData starts.
        adapter.setErrorRetryAction {
            viewModel.loadRoleList()
        }
    }


}
