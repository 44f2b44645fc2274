/*
 * Shows one message module's list and the reward dialogs it leads to. Intent extras give the
 * module id, type and title, and the id and type are copied into MessageViewModel.
 * Pull-to-refresh, error retry and a scroll listener all ask the view model for pages. The pages
 * and their list state come back through LiveData into the adapter and the refresh spinner.
 * Tapping an item, or the one-key button for award types, asks the view model to claim rewards,
 * and the claimed materials come back through messageItems or moduleItems to open a RewardDialog.
 */
package com.galrovio.rastar.ui.message

import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.onClick
import com.galrovio.common.view.recycleview.BetterRecyclerView
import com.galrovio.common.view.recycleview.LinearSpaceDecoration
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.MessageDetailAdapter
import com.galrovio.rastar.data.model.Message
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.RewardDialog
import com.galrovio.rastar.viewmodel.MessageViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.context.StatusBarUtils
import app.route.activity.ThemeManager

@Route(path = "/message/detail")
class MessageDetailActivity : BaseActivity() {
    @JvmField
    @Autowired
    var moduleId: Int = 0

    @JvmField
    @Autowired
    var type = 0

    @JvmField
    @Autowired
    var toolbarTitle: String? = ""

    private var oneKeyRecEnabled = false

    private val adapter = MessageDetailAdapter(this::forwardMessage)

    private val viewModel: MessageViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.activity_message_detail

    override fun initView() {
        // These reads overwrite whatever the autowired fields held, and the title comes from the
        // "title" extra, falling back to an empty string.
        moduleId = intent.getIntExtra("moduleId", 0)
        type = intent.getIntExtra("type", 0)
        toolbarTitle = intent.getStringExtra("title") ?: ""
        // Only the three award types in the companion object enable the one-key receive button;
        // for example, type 102 does and type 101 does not.
        oneKeyRecEnabled =
            type == MSG_BP_AWARD || type == MSG_SYSTEM_AWARD || type == MSG_SYSTEM_POINT_AWARD
        viewModel.moduleId = moduleId
        viewModel.messageType = type
    }

    override fun initListener() {
        if(!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        val toolbarTitleView = findViewById<TextView>(R.id.toolbar_title)
        toolbarTitleView.text = toolbarTitle
        findViewById<SmartRefreshLayout>(R.id.refresh_view).setOnRefreshListener {
            // Passing 10000 ms ends the spinner after ten seconds at the latest, and the
            // list-state observer below can end it sooner.
            findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh(10 * 1000)
            viewModel.loadMessageDetailList(true)
        }
        if (oneKeyRecEnabled) {
            findViewById<TextView>(R.id.one_key_rec).apply {
                isSelected = true
                onClick {
                    viewModel.receiveRewardOfModule(moduleId, type)
                }
            }
        }
        findViewById<BetterRecyclerView>(R.id.recycler_view).adapter = adapter
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<BetterRecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        findViewById<BetterRecyclerView>(R.id.recycler_view).addItemDecoration(
            LinearSpaceDecoration(
                findViewById<BetterRecyclerView>(R.id.recycler_view).resources.getDimensionPixelOffset(R.dimen.dimen_5)
            ).apply {
                setIncludeLast(false)
            })
        // The scroll listener gets the same layoutManager that the recycler uses, together with
        // the view model.
        findViewById<BetterRecyclerView>(R.id.recycler_view).addOnScrollListener(
            OnLoadMoreScrollListener(
                layoutManager,
                viewModel
            )
        )
    }

    private fun forwardMessage(message: Message) {
        // A message with an empty key is rejected with a toast instead of a claim request.
        if (!message.key.isNotEmpty()) {
            AppToast.showNeutralToast("消息源错误")
            return
        }
        viewModel.receiveRewardOfMessage(message.key)
    }

    override fun initData() {
        super.initData()
        viewModel.messageItems.observe(this, Observer {
                reward->
            showMaterials(reward)
        })
        viewModel.moduleItems.observe(this, Observer {
                reward ->
            if(reward == null || reward.isEmpty()) {
                AppToast.showNeutralToast(R.string.common_label_empty)
            } else {
                showMaterials(reward)
                viewModel.loadMessageDetailList(true)
            }
        })
        adapter.setErrorRetryAction{
            viewModel.loadMessageDetailList(true)
        }
        viewModel.messageDetailPages.observe(this) {
            adapter.submitList(it)
        }
        viewModel.messageDetailPages.listStateObserve(this) {
            // Every state except 1 stops the spinner, and the footer shows the state either way.
            if(it != 1) {
                findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh()
            }
            adapter.setFooterState(it)
        }
        // The first load is requested only after all observers are registered.
        viewModel.loadMessageDetailList(true)
    }

    private fun showMaterials(model: List<MaterialUiModel>) {
        RewardDialog(this, model).show()
    }

    companion object {
        private const val MSG_SYSTEM_AWARD = 100
        private const val MSG_SYSTEM_POINT_AWARD = 102
        private const val MSG_BP_AWARD = 103
    }
}
