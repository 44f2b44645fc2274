/*
 * Lets the user pick exactly one category for a post and returns it under "category". initView
 * takes the module id and the current category from the intent. initData maps each loaded category
 * into a TopicVO that is checked when its id matches. A tap checks that row, stores it and
 * finishes at once. initData reads the lateinit view model and adapter that initListener assigns,
 * so that call must come first.
 */
package com.galrovio.rastar.ui.bbs

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.context.StatusBarUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.AppToast
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrovio.common.extensions.setupAdapter
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.SelectCategoryAdapter
import com.galrovio.rastar.data.ui.TopicVO
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.CategoryListViewModel
import kotlinx.android.synthetic.main.activity_select_category_type.*

@Route(path = "/bbs/post/type")
class SelectTypeActivity : BaseActivity() {

    private var moduleId = 0
    // Null until the intent supplies a category or the loaded list defaults to its first entry.
    private var selectedCategory: TopicVO? = null
    private lateinit var categoryListAdapter: SelectCategoryAdapter
    private lateinit var categoryListViewModel: CategoryListViewModel

    private fun finishWithResult() {
        // With no category chosen, the screen stays open and shows a toast instead of returning a
        // result.
        if (selectedCategory == null) {
            AppToast.showNeutralToast(R.string.please_select_type)
            return
        }
        val intent = Intent()
        intent.putExtra("category", selectedCategory)
        setResult(Activity.RESULT_OK, intent)
        onBackPressed()
    }

    override fun initData() {
        categoryListViewModel.apply {
            categories.listStateObserve(this@SelectTypeActivity) {
                categoryListAdapter.setFooterState(it)
            }

            categories.observe(this@SelectTypeActivity) {
                var position = -1
                // Builds fresh TopicVO rows and records the index of the one whose id matches
                // selectedCategory; e.g. a selected id 7 with loaded ids [3, 7, 9] gives position
                // 1.
                val list = it.mapIndexed { index, item ->
                    val contained = selectedCategory != null && item.id == selectedCategory?.id
                    if (contained) {
                        position = index
                    }

                    TopicVO(item.name, item.id, contained)
                }.toMutableList()

                // 默认选择第一项
                if (position == -1 && list.isNotEmpty()) {
                    // No row matched, so selected is false here and the toggle sets it to true;
                    // with a selected id 5 and ids [3, 7, 9], the row with id 3 becomes checked
                    // and selected.
                    list[0].selected = !list[0].selected
                    selectedCategory = list[0]
                }

                categoryListAdapter.submitList(list)
            }

            loadCategoryList(moduleId)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_category_type
    }

    override fun initView() {
        moduleId = intent.getIntExtra("moduleId", 0)
        // A missing extra leaves this null, which triggers the first-row default after loading.
        selectedCategory = intent.getParcelableExtra("category")
    }

    override fun initListener() {
        StatusBarUtils.setLightStatusBar(this, true)

        categoryListViewModel = ViewModelProvider(this).get(CategoryListViewModel::class.java)

        // 设置 toolbar 标题
        toolbar_title.text = getString(R.string.change_category)
        categoryListAdapter = SelectCategoryAdapter { position ->
            selectCategory(position)
        }

        categoryListAdapter.apply {
            errorRetryAction = {
                categoryListViewModel.loadCategoryList(moduleId)
            }
        }

        category_list.layoutManager = LinearLayoutManager(this)
        category_list.setupAdapter(categoryListAdapter, 1)
    }

    /**
     * 更新选中项，只允许选择一项，每次仅保存当前修改项
     */
    private fun selectCategory(position: Int) {
        val item = categoryListAdapter.getItem(position)
        // Compares rows with TopicVO's equals, so the old row is unchecked only when it differs
        // from the tapped one.
        categoryListAdapter.items.find { it.selected }?.takeIf {
            it != item
        }?.apply {
            selected = false
            categoryListAdapter.notifyItemChanged(categoryListAdapter.items.indexOf(this))
        }
        item.selected = true
        // Stored before finishWithResult runs, so its null check passes and the tapped row is
        // returned.
        selectedCategory = item
        categoryListAdapter.notifyItemChanged(position)

        finishWithResult()
    }

}
