/*
 * Shows the plate list from PlateListViewModel and hands the chosen plate back to the caller as a
 * PlateSnippet in the "plateData" result extra. bindData observes the list and the load state,
 * then starts the first load. The list observer preselects the plate whose id matches defPlateId
 * and enables the confirm button, which initViews leaves disabled. A tap on a row returns that
 * plate at once through selectPlate, while the confirm button returns the plate already selected,
 * so a preselected default can be accepted without tapping. The footer retry action reloads the
 * list.
 */
package com.galrovio.rastar.ui.bbs

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.onClick
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.PlateListAdapter
import com.galrovio.rastar.data.ui.PlateSnippet
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.PlateListViewModel
import app.route.activity.ThemeManager
import app.context.StatusBarUtils

@Route(path = "/bbs/plate/list")
class SelectPlateActivity : BaseActivity() {
    companion object

    /**
     * A value of 0 or less means no preselection; any positive value is matched against plate ids
     * on each list emission.
     */
    @Autowired(name = "defPlateId")
    @JvmField
    var defaultPlateId = 0

    private val plateViewModel: PlateListViewModel by lazy {
        ViewModelProvider(this).get(PlateListViewModel::class.java)
    }
    private val plateAdapter = PlateListAdapter(this::selectPlate)

    override fun getLayoutId() = R.layout.activity_select_plate

    override fun bindData() {
        // Example: with defPlateId 5, the item with id 5 is marked selected before the list is
        // submitted. If no id matches, nothing is selected and confirm shows a toast.
        plateViewModel.plateList.observe(this) { list ->
            if (defaultPlateId > 0) {
                list.forEachIndexed { _, plateListItem ->
                    if (plateListItem.id == defaultPlateId) {
                        plateListItem.selected = true
                    }
                }
            }
            plateAdapter.submitList(list)
            // Enabled only once a list has been delivered, so it stays disabled while the first
            // load is pending or has failed.
            findViewById<ColorfulTextView>(R.id.action_sure).isEnabled = true
        }
        // Maps each load state onto the adapter footer; any other state leaves the footer as it
        // is.
        plateViewModel.observeState(this) {
            when (it) {
                State.LOADING -> {
                    plateAdapter.setFooterState(1)
                }

                State.SUCCESS -> {
                    plateAdapter.setFooterState(0)
                }

                State.ERROR -> {
                    plateAdapter.setFooterState(4)
                }

                else -> {
                }
            }
        }
        // Observers are attached above before the load is requested.
        plateViewModel.loadPlateList()
    }

    override fun initView() {
        defaultPlateId = intent.getIntExtra("defPlateId", 0)
    }

    override fun initViews() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.select_plate)
        findViewById<RecyclerView>(R.id.plate_list).overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        findViewById<RecyclerView>(R.id.plate_list).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.plate_list).adapter = plateAdapter
        // Retry from the error footer repeats the same load, and its result reaches the observers
        // registered in bindData.
        plateAdapter.setErrorRetryAction {
            plateViewModel.loadPlateList()
        }
        findViewById<ColorfulTextView>(R.id.action_sure).onClick {
            confirmSelection()
        }
        findViewById<ColorfulTextView>(R.id.action_sure).isEnabled = false
    }

    private fun selectPlate(index: Int) {
        val item = plateAdapter.getItem(index)
        // Clears another previously selected row first, so only the tapped plate stays marked.
        val oldActiveItem = plateAdapter.items.firstOrNull { it.selected }
        if (oldActiveItem != null && oldActiveItem != item) {
            oldActiveItem.selected = false
            val oldIndex = plateAdapter.items.indexOf(oldActiveItem)
            plateAdapter.notifyItemChanged(oldIndex)
        }
        item.selected = true
        plateAdapter.notifyItemChanged(index)
        // A tap returns the plate at once and closes the screen, without waiting for confirm.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("plateData", PlateSnippet(item.id, item.name, item.icon))
        })
        finish()
    }

    fun confirmSelection() {
        // Takes the first selected item, which may be the defPlateId preselection; with none
        // selected it only shows a toast and the screen stays open.
        val item = plateAdapter.items.firstOrNull { it.selected }
        if (item != null) {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("plateData", PlateSnippet(item.id, item.name, item.icon))
            })
            finish()
        } else AppToast.showNeutralToast(R.string.select_one_plate_firstly)
    }
}
