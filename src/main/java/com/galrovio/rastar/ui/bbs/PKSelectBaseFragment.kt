/*
 * Builds the editing screen for a PK post: a title editor, a horizontal background picker, a plate
 * picker, a deadline tab and a resource-investment stepper. initView must run before bindData,
 * because bindData writes to the views that initView looks up. pkType must also be set before
 * bindData, because it decides resourcesMin. resourcesMax comes from the count of item 4 in
 * GlobalDataSource.material. Every path that edits resourcesValue clamps it between resourcesMin
 * and resourcesMax. Subclasses read the public state (title, deadlineIndex, resourcesValue,
 * backgroundUrl, selectedPlate, pkType) to build the post.
 */
package com.galrovio.rastar.ui.bbs

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import app.context.getDimenPixelSize
import app.image.transform.copyFrom
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setupAdapter
import com.galrovio.common.router.Router
import com.galrovio.common.view.recycleview.BetterRecyclerView
import com.galrovio.common.view.recycleview.LinearSpaceDecoration
import com.galrovio.common.view.widget.ColorfulEditView
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.view.widget.ContentEditView
import com.galrovio.common.view.widget.PagerTabLayout
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.PKBackgroundAdapter
import com.galrovio.rastar.data.model.MyEquipItem
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.data.ui.PKBackgroundItemData
import com.galrovio.rastar.data.ui.PlateSnippet
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.view.image.MaterialsImageView
import com.galrovio.rastar.viewmodel.PKBackgroundViewModel
import kotlin.properties.Delegates

open class PKSelectBaseFragment : BaseFragment() {
    companion object

    // 背景选择列表
    private lateinit var backgroundList: BetterRecyclerView

    /**
     * Set only from the plate-list result; while it is null the plate label shows the unknown
     * text.
     */
    var selectedPlate: PlateSnippet? = null
    lateinit var recyclerView: BetterRecyclerView
        private set
    private lateinit var deadlineSelectTab: PagerTabLayout
    lateinit var investResourcesHintView: AppCompatTextView
        private set
    /**
     * Holds 1, 2 or 3, mapped from tab positions 0 to 2; the default of 1 matches the first tab.
     */
    var deadlineIndex = 1

    // 控制资源添加按钮
    private lateinit var resourcesDeleteButton: AppCompatImageButton
    private lateinit var resourcesAddButton: AppCompatImageButton
    lateinit var pkTypeConformView: AppCompatTextView
        private set
    lateinit var investResourcesConformView: AppCompatTextView
        private set

    // 发帖标题内容
    private lateinit var titleView: ContentEditView

    /**
     * Leading and trailing whitespace is removed, so a title of only spaces reads as empty.
     */
    val title: String
        get() = titleView.editContent.trim()

    /**
     * If this is read before it is assigned, Delegates.notNull throws IllegalStateException, so it
     * must be set before bindData runs.
     */
    var pkType: Int by Delegates.notNull()

    // InvestResources
    lateinit var resourcesTextView: ColorfulTextView
        private set
    lateinit var resourcesIconView: MaterialsImageView
        private set
    /**
     * Changed in steps of 100 by the buttons; bindData resets it to resourcesMin.
     */
    var resourcesValue: Int = 1000    //资源投入默认显示的值
    /**
     * Stays 0 until the material observer finds item 4.
     */
    private var resourcesMax: Int = 0
    private var resourcesMin: Int = 1000
    /**
     * Stays true until material data shows resourcesMax is at least resourcesMin; while true, the
     * add button and the edit dialog are blocked.
     */
    var insufficientResources: Boolean = true
        private set

    lateinit var pkTypeView: AppCompatTextView
        private set

    private lateinit var selectPlateView: ColorfulTextView

    private var backgroundAdapter: PKBackgroundAdapter = PKBackgroundAdapter { model ->
        selectBackground(model)
    }

    private val viewModel by viewModels<PKBackgroundViewModel>()
    /**
     * Holds 1 until the first page of backgrounds replaces it with the first model's id.
     */
    private var selectedBackgroundId = 1
    var backgroundUrl: String? = null
        private set

    override fun bindData() {
        // Any pkType other than 1 or 2 keeps the declared minimum of 1000.
        when (pkType) {
            1 -> resourcesMin = 1000
            2 -> resourcesMin = 4000
        }
        viewModel.pageData.observe(this) { models ->
            selectedBackgroundId = models[0].id  //记录默认选中的背景id值
            backgroundUrl = models[0].url
            backgroundAdapter.submitList(models)
        }
        viewModel.pageData.listStateObserve(this) { state ->
            backgroundAdapter.setFooterState(state)
        }
        viewModel.getPKPostBackground()
        // Starts the stepper at the minimum, so a type-2 post starts at 4000.
        resourcesValue = resourcesMin
        // At this point resourcesMax is still 0; the material observer below rewrites this text
        // when data arrives.
        investResourcesConformView.text =
                this.resources.getString(R.string.resources_last_count, resourcesMax)
        // Shows an icon built from an item that carries only itemId 4 until the observer supplies
        // the real entry.
        val materialUiModel = MaterialUiModel()
        val materials = MyEquipItem(itemId = 4)
        materialUiModel.copyFrom(materials)
        resourcesIconView.show(materialUiModel)
        GlobalDataSource.material.observe(this) { list ->
            list.find { it.itemId == 4 }?.run {
                resourcesMax = this.num
                // Example: pkType 2 with num 3000 gives 4000 > 3000, so insufficientResources is
                // true; resourcesValue itself is not clamped here.
                insufficientResources = resourcesMin > resourcesMax
                investResourcesConformView.text =
                    this@PKSelectBaseFragment.resources.getString(R.string.resources_last_count, resourcesMax)
                resourcesIconView.show(this)

            }
        }
        resourcesTextView.text = resourcesValue.toString()
        updateSelectedPlateView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_bbs_general_post_edit

    override fun initView(rootView: View) {
        titleView = rootView.findViewById(R.id.interactive_topic)
        backgroundList = rootView.findViewById(R.id.background_recyclerView)
        backgroundList.setupAdapter(backgroundAdapter, 0)
        // On a failed load, the adapter's retry action requests the background list again.
        backgroundAdapter.setErrorRetryAction {
            viewModel.getPKPostBackground()
        }
        backgroundList.addItemDecoration(
                LinearSpaceDecoration(
                        backgroundList.resources.getDimensionPixelOffset(R.dimen.dp_10)
                ).also { it.setIncludeEdge(true) }
        )
        selectPlateView = rootView.findViewById(R.id.select_plate)
        resourcesIconView = rootView.findViewById(R.id.resources_icon)
        selectPlateView.onClick {
            openPlateList()
        }
        recyclerView = rootView.findViewById(R.id.recyclerView)
        investResourcesHintView = rootView.findViewById(R.id.invest_resources_hint)
        pkTypeView = rootView.findViewById(R.id.pk_type)
        pkTypeConformView = rootView.findViewById(R.id.pk_type_conform)
        investResourcesConformView = rootView.findViewById(R.id.invest_resources_conform)
        resourcesTextView = rootView.findViewById(R.id.resources_edit)
        deadlineSelectTab = rootView.findViewById(R.id.deadline_select)
        // The tab position is shifted to the 1-based deadlineIndex; positions outside 0 to 2 leave
        // it unchanged.
        deadlineSelectTab.onItemChangeListener = { _, position, _ ->
            when (position) {
                0 -> deadlineIndex = 1
                1 -> deadlineIndex = 2
                2 -> deadlineIndex = 3
            }
        }
        resourcesDeleteButton = rootView.findViewById(R.id.resources_delete)
        resourcesDeleteButton.setOnClickListener {
            // Example: with a minimum of 1000, 1000 minus 100 gives 900, which is raised back to
            // 1000.
            resourcesValue -= 100
            if (resourcesValue < resourcesMin) {
                resourcesValue = resourcesMin
            }
            resourcesTextView.text = resourcesValue.toString()
        }
        resourcesAddButton = rootView.findViewById(R.id.resources_add)
        resourcesAddButton.setOnClickListener {
            // Example: with max 1250 and value 1200, adding 100 gives 1300, which is clamped to
            // 1250, a value that is not a multiple of 100.
            if (insufficientResources) {
                AppToast.showNeutralToast(R.string.insufficient_resources)
            } else {
                resourcesValue += 100
                if (resourcesValue > resourcesMax) {
                    resourcesValue = resourcesMax
                }
                resourcesTextView.text = resourcesValue.toString()
            }
        }
        resourcesTextView.onClick {
            // The manual-entry dialog opens only when the minimum can be afforded.
            if (insufficientResources) {
                AppToast.showNeutralToast(R.string.insufficient_resources)
                return@onClick
            }
            activity?.let { showEditTextDialog(it) }
        }
    }

    private fun openPlateList() {
        // Request code 100 must match the branch in onActivityResult.
        Router.navigate(
            "/bbs/plate/list",
            100
        )
    }

    private fun updateSelectedPlateView() {
        selectPlateView.text = selectedPlate?.name ?: selectPlateView.resources.getText(R.string.unknown)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 100 with RESULT_OK is handled here; every other result is passed on to
        // super.
        when (requestCode) {
            100 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the "plateData" extra; if it is missing, the plate becomes null and
                    // the label shows unknown.
                    selectedPlate = data?.getParcelableExtra("plateData")
                    updateSelectedPlateView()
                    return
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Open so subclasses can replace the manual-entry dialog.
     */
    open fun showEditTextDialog(context: Context) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_text_edit, null)
        val resEdit = contentView.findViewById<ColorfulEditView>(R.id.res_edit)
        resEdit.setText(resourcesValue.toString())
        val sure = contentView.findViewById<Button>(R.id.sure)
        val cancel = contentView.findViewById<Button>(R.id.cancel)
        val dialog = AlertDialog.Builder(context).setView(contentView).create()
        sure.onClick {
            // Empty input changes nothing and the dialog is dismissed.
            if (resEdit.text!!.isNotEmpty()) {
                var investValue = resEdit.text.toString().toInt()
                // Values outside the range are clamped to resourcesMax or resourcesMin, and a
                // toast states the bound that was applied.
                if (investValue > resourcesMax) {
                    investValue = resourcesMax
                    AppToast.showNeutralToast(
                        this@PKSelectBaseFragment.resources.getString(
                            R.string.resources_max,
                            resourcesMax
                        )
                    )
                } else if (investValue < resourcesMin) {
                    investValue = resourcesMin
                    AppToast.showNeutralToast(
                        this@PKSelectBaseFragment.resources.getString(
                            R.string.resources_min,
                            resourcesMin
                        )
                    )
                }
                // Rounds down to a multiple of 100. Example: 1250 becomes 1200. Both minimums are
                // multiples of 100, so the result never drops below resourcesMin, and it never
                // rises above resourcesMax.
                val resourceValue = (investValue / 100) * 100
                resourcesTextView.text = resourceValue.toString()
                resourcesValue = resourceValue
            }
            dialog.dismiss()
        }
        cancel.onClick {
            dialog.dismiss()
        }
        dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_alert_bg))
        dialog.window?.setWindowAnimations(R.style.DialogAnimFadeInFadeOut)
        dialog.show()
        // Called after show() so the 300dp width replaces the dialog's default window layout.
        dialog.window?.setLayout(
            context.getDimenPixelSize(R.dimen.dp_300),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Keeps one background selected. The loop marks the tapped id and clears any other selected
     * item, notifying only the rows that changed. Example: ids 1, 2, 3 with 1 selected, and 3 is
     * tapped: row 2 is set and row 0 is cleared, and both are notified.
     */
    private fun selectBackground(model: PKBackgroundItemData) {
        selectedBackgroundId = model.id
        backgroundUrl = model.url
        backgroundAdapter.items.forEachIndexed { index, item ->
            if (item.id == selectedBackgroundId) {
                if (!item.select) {
                    item.select = true
                    backgroundAdapter.notifyItemChanged(index)
                }
            }
            if (item.select) {
                if (item.id != selectedBackgroundId) {
                    item.select = false
                    backgroundAdapter.notifyItemChanged(index)
                }
            }
        }
    }

}
