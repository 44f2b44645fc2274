/*
 * Shows the camp winner list for one post and lets the user claim its reward. The post id comes
 * from the intent. initData registers observers on PKPostViewModel before asking it to load, so
 * the first result reaches the adapter. Winner lists and their footer state feed
 * CampPKWinListAdapter, whose claim callback asks the view model for the post's award. When
 * material data arrives, a RewardDialog shows it and the global material list is reloaded.
 */
package com.galrovio.rastar.ui.bbs

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.context.StatusBarUtils
import app.route.activity.ThemeManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.CampPKWinListAdapter
import com.galrovio.rastar.data.model.CampWinRole
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.RewardDialog
import com.galrovio.rastar.viewmodel.PKPostViewModel
import kotlinx.android.synthetic.main.actiivty_camp_pk_win_list.*

@Route(path = "/bbs/pk/post/camp/win")
class CampPkWinListActivity : BaseActivity() {

    // Stays -1 unless injection or the intent supplies a value.
    @Autowired
    @JvmField
    var postId = -1L

    private val viewModel: PKPostViewModel by viewModels()

    // Built along with the activity, with claimReward as the row callback.
    private val adapter = CampPKWinListAdapter(::claimReward)

    override fun getLayoutId() = R.layout.actiivty_camp_pk_win_list

    override fun initData() {
        super.initData()
        // Each material emission opens a dialog and then refreshes the shared material list.
        viewModel.materialListData.observe(this, { materialList: List<MaterialUiModel> ->
            showRewardDialog(materialList)
            GlobalDataSource.loadUserMaterialList()
        })
        viewModel.campWinList.observe(this, { list: List<CampWinRole> ->
            adapter.submitList(list)
        })

        viewModel.campWinList.listStateObserve(this, { state: Int ->
            adapter.setFooterState(state)
        })
        adapter.setErrorRetryAction {
            viewModel.loadCampWinList(postId)
        }
        viewModel.loadCampWinList(postId)
    }

    override fun initView() {
        postId = intent.getLongExtra("postId", postId)
    }

    override fun initListener() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        toolbar_title.text = getString(R.string.bbs_win_hero_list)
        val layoutManager = LinearLayoutManager(this)
        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = adapter
        // Scroll events for this layout manager are passed to the view model through
        // OnLoadMoreScrollListener.
        recycler_view.addOnScrollListener(OnLoadMoreScrollListener(layoutManager, viewModel))
    }

    private fun showRewardDialog(materialList: List<MaterialUiModel>) {
        RewardDialog(this, materialList).show()
    }

    private fun claimReward(role: CampWinRole) {
        viewModel.receivePKPostAward(postId)
    }
}
