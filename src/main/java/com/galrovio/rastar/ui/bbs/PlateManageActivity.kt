/*
 * Shows every plate module in one grid, and the followed ones in a second grid that can be
 * reordered by dragging; the drag order is kept in local storage. The view model's module list
 * flows into updateModules, which picks out the followed modules and sorts them by the saved id
 * order. Drags arrive through onRangeChanged, and follow-state events update both grids. Both of
 * these set orderChanged. onStop saves the order and posts event 32 only when that flag is set,
 * and onResume clears it.
 */
package com.galrovio.rastar.ui.bbs

import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.callback.ProgressListener
import app.context.StatusBarUtils
import app.event.EventPoster
import app.event.MessageEvent
import app.route.activity.ThemeManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.setupGrid
import com.galrovio.common.storage.StorageManager
import com.galrovio.common.view.recycleview.GridItemSpaceDecoration
import com.galrovio.common.view.recycleview.ItemTouchHelperCallback
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.AllPlateAdapter
import com.galrovio.rastar.adapter.FollowingPlateAdapter
import com.galrovio.rastar.data.event.FollowPlateStateEvent
import com.galrovio.rastar.data.model.GameModule
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.PlateManageViewModel
import java.util.Collections

/**
 * 板块管理界面
 *
 */
@Route(path = "/bbs/plate/manage")
class PlateManageActivity : BaseActivity(), ProgressListener {
    private val viewModel: PlateManageViewModel by viewModels()

    /**
     * Set when a drag starts or a follow state flips; onStop reads it to decide whether to save
     * and notify.
     */
    private var orderChanged = false
    /**
     * The lambda gets the view holder to drag, and it marks the order as changed before any move
     * happens.
     */
    private val followingAdapter = FollowingPlateAdapter {
        orderChanged = true
        itemTouchHelper.startDrag(it);
    }
    private val allAdapter = AllPlateAdapter()

    private val touchCallback = ItemTouchHelperCallback()
    private val itemTouchHelper = ItemTouchHelper(touchCallback)

    /**
     * Reads back the string savePlateOrder wrote with List.toString(), for example "[12, 7, 3]".
     * Brackets and spaces are stripped and the rest is split on commas, giving [12, 7, 3]. A
     * missing value, or any piece that is not an integer, gives an empty list.
     */
    private fun loadPlateOrder(): List<Int> {
        val cache = StorageManager.get("plate_order", "")
        if (cache.isNotEmpty()) {
            try {
                return cache.replace("[", "").replace("]", "").replace(" ", "")
                    .split(",").map {
                        it.toInt()
                    }
            } catch (e: Exception) {
            }
        }
        return emptyList();
    }

    /**
     * Stores the following grid's ids in display order. With no items nothing is written, so an
     * order stored earlier is kept.
     */
    private fun savePlateOrder() {
        val items = followingAdapter.items
        if (items.isNullOrEmpty()) {
            return;
        }
        val orderList = items.map {
            it.id
        }
        StorageManager.putObject("plate_order", orderList.toString())
    }

    /**
     * Clears the flag each time the screen returns, so only changes made while it is visible lead
     * to a save.
     */
    override fun onResume() {
        super.onResume()
        orderChanged = false
    }

    /**
     * Saving here rather than on every move means a series of drags gives one write and one posted
     * event.
     */
    override fun onStop() {
        super.onStop()
        if (orderChanged) {
            orderChanged = false
            savePlateOrder();
            EventPoster.post(32);
        }
    }

    override fun getLayoutId() = R.layout.activity_plate_manage

    override fun bindData() {
        // Footer states 1 and 4 go to both grids and state 2 only to the all-plates grid. Any
        // other value sets the all-plates footer to 0 and leaves the following grid unchanged.
        viewModel.moduleList.listStateObserve(this) {
            when (it) {
                1, 4 -> {
                    allAdapter.setFooterState(it)
                    followingAdapter.setFooterState(it)
                }

                2 -> {
                    allAdapter.setFooterState(it)
                }

                else -> {
                    allAdapter.setFooterState(0)
                }
            }
        }
        viewModel.moduleList.observe(this) {
            updateModules(it);
        }

        viewModel.loadPlateModules()
    }

    override fun initViews() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }

        findViewById<TextView>(R.id.toolbar_title).apply {
            text = getString(R.string.label_manage)
        }

        findViewById<RecyclerView>(R.id.attention_list).setupGrid(
            followingAdapter,
            3,
        )

        // The touch helper is attached only to the attention list, and its listener is this
        // activity, so moves come back through onRangeChanged.
        touchCallback.setDragEnabled(true);
        touchCallback.setListener(this)
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.attention_list))

        findViewById<RecyclerView>(R.id.attention_list).addItemDecoration(
            GridItemSpaceDecoration(
                resources.getDimensionPixelSize(R.dimen.dp_5),
                resources.getDimensionPixelSize(R.dimen.dp_5)
            ).apply {
                setIncludeEdge(false)
            }
        )

        val layoutManager = GridLayoutManager(this, 3)
        // The footer cell takes all three spans so it fills a whole row; every other cell takes
        // one span.
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                //如果是footer
                return if (position == allAdapter.footerPosition) {
                    3
                } else
                    1
            }
        });

        findViewById<RecyclerView>(R.id.plate_list).apply {
            setLayoutManager(layoutManager)
            setAdapter(allAdapter)
            addItemDecoration(
                GridItemSpaceDecoration(
                    resources.getDimensionPixelSize(R.dimen.dp_5),
                    resources.getDimensionPixelSize(R.dimen.dp_5)
                ).apply {
                    setIncludeEdge(false)
                }
            )
        }

        followingAdapter.setErrorRetryAction {
            viewModel.loadPlateModules()
        }

        allAdapter.setErrorRetryAction {
            viewModel.loadPlateModules()
        }
    }

    /**
     * Example: followed ids 3, 5 and 9 with stored order [9, 3, 4] give 9 and then 3, since 4 is
     * no longer followed and is dropped. Then 5 is appended because it has no stored position.
     */
    private fun updateModules(modules: List<GameModule>) {
        val attention = arrayListOf<GameModule>()
        modules.forEach {
            if (it.attentionState) {
                attention.add(it)
            }
        }

        // With nothing followed, the following grid only gets footer state 2; no new list is
        // submitted to it.
        if (attention.isNullOrEmpty()) {
            followingAdapter.setFooterState(2)
        } else {
            val plateOrder = loadPlateOrder()
            if (plateOrder.isNotEmpty()) {
                val noOrderItems = attention.filter {
                    !plateOrder.contains(it.id);
                }
                val orderItems = plateOrder.map { order ->
                    attention.find {
                        it.id == order;
                    }
                }.filterNotNull()
                val prepareData = arrayListOf<GameModule>().apply {
                    addAll(orderItems)
                    if (noOrderItems.isNotEmpty())
                        addAll(noOrderItems)
                }
                followingAdapter.submitList(prepareData)
            } else {
                followingAdapter.submitList(attention)
            }
            followingAdapter.setFooterState(0)
        }

        // The all-plates grid always receives the full list, whatever each module's follow state.
        allAdapter.submitList(modules)
    }


    override fun onProgress(progress: Int) {
    }

    /**
     * Moves the dragged item one step at a time, so every item between the two positions shifts by
     * one. Example: moving 0 to 2 swaps (0,1) and then (1,2), so the dragged item ends at 2 and
     * the former items 1 and 2 end at 0 and 1.
     */
    override fun onRangeChanged(startPosition: Int, toPosition: Int) {
        if (startPosition < toPosition) {
            for (i in startPosition until toPosition) {
                Collections.swap(followingAdapter.items, i, i + 1)
            }
        } else {
            for (i in startPosition downTo toPosition + 1) {
                Collections.swap(followingAdapter.items, i, i - 1)
            }
        }
        followingAdapter.notifyItemMoved(startPosition, toPosition)
    }

    /**
     * Keeps both grids in line with a follow change made elsewhere. An empty or missing module
     * list in the view model means the event is ignored.
     */
    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        when (event.body) {
            is FollowPlateStateEvent -> {
                val body = event.body as FollowPlateStateEvent
                val oldList = viewModel.moduleList.items
                if (oldList.isNullOrEmpty()) {
                    return
                }
                val changed = oldList.find {
                    it.id == body.plateId
                }
                // The module is changed in place in the view model's list, so the list resubmitted
                // below already carries the new state.
                changed?.attentionState = !body.oldState
                // oldState true means the plate was unfollowed, so its entry is removed from the
                // following grid; otherwise the updated module is added to it.
                if (body.oldState) {
                    val add = followingAdapter.items.find {
                        it.id == body.plateId
                    }
                    add?.let {
                        followingAdapter.removeItem(it)
                    }
                } else {
                    changed?.let {
                        followingAdapter.addItem(it)
                    }
                }
                // Marks the order as changed so onStop saves the new following list and posts the
                // event.
                orderChanged = true
                allAdapter.submitList(oldList)
            }
        }
    }
}
