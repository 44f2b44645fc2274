/*
 * Lets the user pick one topic for a post and returns it to the caller as a parcelable list under
 * "topicList". initView reads the module id and any preselected topics from the launching intent.
 * initListener creates the view model and adapter. initData observes the paged topic list and
 * starts loading, and it touches those lateinit fields, so initListener must run before it.
 * Tapping a row replaces the selection and finishes at once, while the confirm button returns the
 * current selection unchanged.
 */
package com.galrovio.rastar.ui.bbs

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.route.activity.ThemeManager
import app.context.StatusBarUtils
import com.alibaba.android.arouter.facade.annotation.Route
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrovio.common.extensions.setupAdapter
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.SelectTopicAdapter
import com.galrovio.rastar.data.ui.TopicVO
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.TopicListViewModel
import kotlinx.android.synthetic.main.activity_select_topic.*

@Route(path = "/bbs/post/topic")
class SelectTopicActivity : BaseActivity() {

    private var moduleId = 0
    // Holds the topics returned to the caller; a tap leaves exactly one entry, though the incoming
    // list may carry several.
    private val selectedTopics = arrayListOf<TopicVO>()

    private lateinit var topicListAdapter: SelectTopicAdapter
    private lateinit var topicListViewModel: TopicListViewModel

    private fun finishWithResult() {
        val intent = Intent()
        intent.putParcelableArrayListExtra("topicList", selectedTopics)
        setResult(Activity.RESULT_OK, intent)
        onBackPressed()
    }

    override fun initData() {
        topicListViewModel.apply {
            hotTopicPages.listStateObserve(this@SelectTopicActivity) {
                topicListAdapter.setFooterState(it)
            }

            hotTopicPages.observe(this@SelectTopicActivity) {
                // Every emission re-marks all items, so a row stays checked when its moduleId
                // equals the id of any topic in selectedTopics; e.g. selectedTopics holding id 12
                // checks the row with moduleId 12.
                it.forEach { item ->
                    item.selected = hasSelectedTopicWithId(item.moduleId)
                }

                topicListAdapter.submitList(it)
            }

            // The first load passes true, load-more passes false, and retry relies on the view
            // model's default.
            loadTopics(moduleId, true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_topic
    }

    override fun initView() {
        moduleId = intent.getIntExtra("moduleId", 0)
        // A missing or empty list leaves selectedTopics empty, so no row starts checked.
        intent.getParcelableArrayListExtra<TopicVO>("topicList")
            ?.takeIf { it.size > 0 }
            ?.let { selectedTopics.addAll(it) }
    }

    override fun initListener() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        // 设置 toolbar 标题
        toolbar_title.text = getString(R.string.change_topic)

        action_sure.setOnClickListener {
            finishWithResult()
        }

        topicListViewModel = ViewModelProvider(this).get(TopicListViewModel::class.java)
        topicListAdapter = SelectTopicAdapter { position, item ->
            updateTopicSelection(position, TopicVO(item.moduleName, item.moduleId, item.selected))
        }
        topicListAdapter.apply {
            errorRetryAction = {
                topicListViewModel.loadTopics(moduleId)
            }

            loadMoreAction = {
                topicListViewModel.loadTopics(moduleId, false)
            }
        }

        topic_list.layoutManager = LinearLayoutManager(this)
        topic_list.setupAdapter(topicListAdapter, 1)
    }

    private fun hasSelectedTopicWithId(id: Int): Boolean {
        return this.selectedTopics.find {
            it.id == id
        } != null
    }

    /**
     * 更新选中项，只允许选择一项，每次仅保存当前修改项
     */
    private fun updateTopicSelection(position: Int, newSelected: TopicVO) {
        val item = topicListAdapter.getItem(position)
        // The previously checked row is unchecked only when its moduleId differs from the tapped
        // topic's id, so tapping the already checked row triggers no second redraw.
        topicListAdapter.items.find { it.selected }?.takeIf {
            it.moduleId != newSelected.id
        }?.apply {
            selected = false
            topicListAdapter.notifyItemChanged(topicListAdapter.items.indexOf(this))
        }
        item.selected = true
        topicListAdapter.notifyItemChanged(position)

        // Clearing before adding keeps only the tapped topic in the result.
        selectedTopics.clear()
        selectedTopics.add(newSelected)

        finishWithResult()
    }

}
