/*
 * Shows a list of tags for one post and lets the user pick several and attach them to it. The view
 * model loads the tags, and bindData pushes them into the adapter. A row tap calls toggleTag,
 * which flips the matching item's selected flag in place. The send button then collects those
 * flags and asks the view model to add the chosen ids. When the view model reports the add result,
 * a success toast is shown and the screen closes.
 */
package com.galrovio.rastar.ui.bbs

import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import app.context.StatusBarUtils
import app.route.activity.ThemeManager
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.onClick
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.AddTagAdapter
import com.galrovio.rastar.data.ui.TopicVO
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.AddTagViewModel

@Route(path = "/bbs/tag/add")
class AddTagActivity : BaseActivity() {

    @Autowired
    @JvmField
    var postId = 0L

    @Autowired
    @JvmField
    var moduleId = 0

    private val viewModel: AddTagViewModel by viewModels()

    /**
     * The adapter reports taps through this callback, so selection state lives on the TopicVO
     * items themselves, not in the activity.
     */
    private val adapter = AddTagAdapter { topic: TopicVO ->
        toggleTag(topic)
    }

    override fun getLayoutId(): Int = R.layout.activity_add_tag

    override fun bindData() {
        viewModel.tagPages.observe(this) { dataList ->
            adapter.submitList(dataList)
        }
        // List state goes only to the adapter footer; the list contents arrive through the observe
        // call above.
        viewModel.tagPages.listStateObserve(this, {
            adapter.setFooterState(it)
        })
        // Any emission counts as success, whatever its value; a toast is shown and the screen is
        // left.
        viewModel.addResultData.observe(this, Observer {
            AppToast.showNeutralToast(R.string.tag_add_success)
            onBackPressed()
        })

        viewModel.observeLoading(this) {
            setLoading(it)
        }

        // The load uses whatever postId holds at this moment, so the intent extras must already
        // have been read by initView.
        viewModel.loadTagList(postId)
    }

    override fun initView() {
        // The intent extras overwrite any injected values, and a missing extra falls back to 0.
        postId = intent.getLongExtra("postId", 0L)
        moduleId = intent.getIntExtra("moduleId", 0)
    }

    override fun initViews() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        val title = findViewById<TextView>(R.id.toolbar_title)
        title.text = getString(R.string.add_tag)

        val toolbarRight = findViewById<ColorfulTextView>(R.id.action_send)
        toolbarRight.onClick {
            submitSelectedTags()
        }

        val recyclerView = findViewById<RecyclerView>(R.id.tag_list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The retry reloads the same post's tags, with the same call as the first load.
        adapter.setErrorRetryAction {
            viewModel.loadTagList(postId)
        }
    }

    private fun submitSelectedTags() {
        val selectedTags = arrayListOf<TopicVO>()
        adapter.items.forEach {
            if (it.selected) {
                selectedTags.add(it)
            }
        }
        // With nothing selected, no request is made and only a hint toast is shown.
        if (selectedTags.isEmpty()) {
            AppToast.showNeutralToast(R.string.tag_none_selected)
        } else {
            // Only ids are sent; for example, selected items with ids 5 and 9 become [5, 9].
            viewModel.addTagToPost(moduleId, postId, selectedTags.map { it.id })
        }
    }

    private fun toggleTag(topic: TopicVO) {
        // index counts every item, so it matches the position of the item being checked. For ids
        // [5, 7, 9] and a tap on 7, item 1 flips and notifyItemChanged(1) redraws it.
        var index = 0
        adapter.items.forEach {
            if (it.id == topic.id) {
                it.selected = !it.selected
                adapter.notifyItemChanged(index)
            }
            index++
        }
    }

}
