/*
 * Shows a grid of treasure-box slots and lets the user fill empty slots and open the boxes in
 * them, with the work done through BoxViewModel. initViews builds the grid adapter and fills it
 * with placeholders, and bindData then observes three LiveData streams that rebuild the slot list.
 * Taps are sent back from the adapter as a type code: 1 opens a box and 0 on an empty slot offers
 * to add one. An open result shows a RewardDialog and reloads the box list, and the content
 * bounces back with a spring animation when that dialog closes.
 */
package com.galrovio.rastar.ui.material

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.initGrid
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.view.recycleview.GridItemSpaceDecoration
import com.galrovio.common.view.widget.BoxStateButton
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.SimpleBaseListAdapter
import com.galrovio.rastar.data.body.OpenBoxBody
import com.galrovio.rastar.data.type.MaterialType
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseCommonDialogActivity
import com.galrovio.rastar.ui.dialog.RewardDialog
import com.galrovio.rastar.view.image.MaterialsImageView
import com.galrovio.rastar.viewmodel.BoxViewModel
import app.context.dipToPx
import app.image.rounded.MaterialListener

/**
 * 宝箱界面
 */

@Route(path = "/material/box")
class TreasureBoxActivity : BaseCommonDialogActivity(), MaterialListener {
    private val boxViewModelLazy by lazy { ViewModelProvider(this).get(BoxViewModel::class.java) }

    private var slotCount = 4
    private lateinit var boxList: RecyclerView
    private lateinit var autoAddBt: TextView
    private lateinit var adapter: BoxOpenAdapter
    /**
     * Four empty slots that match the starting slotCount, so the grid shows add tiles before the
     * server's box list arrives.
     */
    private val placeholderItems = listOf<MaterialUiModel?>(null, null, null, null)

    override fun getContentLayoutId() = R.layout.activity_treasure_box

    private fun loadBoxes() {
        getBoxViewModel().autoInflate()
    }

    /**
     * True only when the global material list has an item with state 0 whose type is the BAG
     * ordinal; a null list gives false.
     */
    private fun hasUnopenedBag(): Boolean {
        return GlobalDataSource.material.value?.filter {
            it.state == 0 && it.type == MaterialType.BAG.ordinal
        }?.size ?: 0 > 0
    }

    private fun showSelectBoxDialog() {
        // The number of empty slots passed to the dialog, for example 4 slots with 1 filled gives
        // 3.
        val gap = slotCount - adapter.items.filterNotNull().size
        SelectBoxDialog(gap, this).show(
            supportFragmentManager, "select"
        )
    }

    override fun bindData() {
        // Keeps the filled slots already shown, adds the new materials after them and pads with
        // null up to slotCount. For example, 1 kept and 2 new with slotCount 4 gives 3 items and 1
        // empty tile. A list longer than slotCount is not cut down.
        getBoxViewModel().materials.observe(this, Observer {
            val list = mutableListOf<MaterialUiModel?>()
            list.addAll(adapter.items.filterNotNull())
            list.addAll(it)
            val total = list.size
            if (total < slotCount) {
                repeat(slotCount - total) {
                    list.add(null)
                }
            }
            adapter.clear()
            adapter.addItems(list)
        })
        // Shows the rewards, then asks for the box list again so that the opened box's slot is
        // refreshed.
        getBoxViewModel().openResult.observe(this, Observer {
            showRewardDialog(it)
            getBoxViewModel().getBoxList()
        })
        // Replaces every slot with the server's usingItems and takes the slot count from total, so
        // later padding and gap counts use that number.
        getBoxViewModel().boxList.observe(this, Observer {
            slotCount = it.total
            adapter.clear()
            val list = mutableListOf<MaterialUiModel?>()
            list.addAll(it.usingItems ?: emptyList())
            while (list.size < slotCount) {
                list.add(null)
            }
            adapter.addItems(list)
        })
        getBoxViewModel().getBoxList()
    }

    /**
     * Copies each SCALE_X frame into scaleY, so a spring on one axis scales the view evenly.
     */
    private class ScaleUpdateListener(private val view: View) : DynamicAnimation.OnAnimationUpdateListener {
        override fun onAnimationUpdate(animation: DynamicAnimation<*>?, value: Float, velocity: Float) {
            view.scaleY = value
        }
    }

    /**
     * Springs scaleX (and scaleY through the listener) from start to 1. A damping ratio of 0.5 is
     * under 1, so the view overshoots and settles with a short bounce.
     */
    private fun playScaleSpring(view: View, start: Float) {
        val scaleAnim = SpringAnimation(view, SpringAnimation.SCALE_X, 1f)
            .apply {
                spring.dampingRatio = 0.5f
                spring.stiffness = 1500f
            }
        scaleAnim.addUpdateListener(ScaleUpdateListener(view))
        scaleAnim.setStartValue(start)
        scaleAnim.start()
    }

    private fun showRewardDialog(rewards: List<MaterialUiModel>) {
        // The dialog content is hidden while the reward dialog is up and comes back from 0.6 scale
        // when it is dismissed.
        dialogContent.visibility = View.INVISIBLE
        RewardDialog(this, rewards).apply {
            setOnDismissListener {
                dialogContent.visibility = View.VISIBLE
                playScaleSpring(dialogContent, 0.6f)
            }
        }.show()
    }

    override fun initViews() {
        super.initViews()
        setTitle(R.string.treasure_box)
        boxList = findViewById(R.id.box_list)
        autoAddBt = findViewById(R.id.auto_add_bt)

        // Type 1 comes from the open button and opens the bound box. Any other type comes from a
        // tile tap and acts only on an empty slot: it opens the select dialog if an unopened bag
        // exists, or else shows a toast.
        adapter = BoxOpenAdapter { type, model ->
            when (type) {
                1 -> {
                    model?.let { getBoxViewModel().openBox(it) }
                }
                else -> {
                    if (model == null) {
                        if (hasUnopenedBag()) {
                            showSelectBoxDialog()
                        } else {
                            AppToast.showNeutralToast(R.string.has_to_open_bag)
                        }
                    }
                }
            }
        }
        boxList.initGrid(adapter, slotCount)
        val decorationPx = dipToPx(16)
        val space = GridItemSpaceDecoration(decorationPx, 0).apply {
            setIncludeEdge(false)
        }
        boxList.addItemDecoration(space)
        boxList.adapter = adapter

        adapter.addItems(placeholderItems)
        autoAddBt.onClick {
            loadBoxes()
        }
    }

    fun getBoxViewModel(): BoxViewModel {
        return boxViewModelLazy
    }

    /**
     * Turns each loaded material into an OpenBoxBody keyed by its itemId and adds them all to the
     * view model's open list.
     */
    override fun onMaterialsLoaded(list: List<MaterialUiModel>) {
        getBoxViewModel().addToOpenList(list.map {
            OpenBoxBody(it.itemId, 0, 0)
        })
    }

    class BoxOpenAdapter(private val itemClick: (type: Int, model: MaterialUiModel?) -> Unit) : SimpleBaseListAdapter<MaterialUiModel?, BoxOpenAdapter.BoxOpenHolder>() {
        class BoxOpenHolder(itemView: View, private val itemClick: (type: Int, model: MaterialUiModel?) -> Unit) : RecyclerView.ViewHolder(itemView) {
            fun resetViews() {
                itemView.findViewById<MaterialsImageView>(R.id.box_icon).apply {
                    background = null
                    setImageResource(R.drawable.ic_box_add)
                }
                itemView.findViewById<BoxStateButton>(R.id.open_box_bt).setVisible(false)
            }

            /**
             * A non-null model shows its icon and an open button with its useTime, and null resets
             * the tile to the add state. Both listeners are set again on every bind, so they use
             * the current model.
             */
            fun bindData(model: MaterialUiModel?) {
                if (model != null) {
                    itemView.findViewById<MaterialsImageView>(R.id.box_icon).show(model)
                    itemView.findViewById<BoxStateButton>(R.id.open_box_bt).apply {
                        visibility = View.VISIBLE
                        setExpireTime(model.useTime)
                    }
                    if (model == null) {
                        resetViews()
                    }
                } else {
                    resetViews()
                }
                itemView.findViewById<BoxStateButton>(R.id.open_box_bt).onClick {
                    itemClick(1, model)
                }
                itemView.onClick {
                    itemClick(0, model)
                }
            }
        }

        override fun createViewHolder(parent: ViewGroup): BoxOpenHolder {
            return BoxOpenHolder(parent.inflate(R.layout.recycle_item_tile_treasure_box), itemClick)
        }

        override fun bindItemHolder(holder: BoxOpenHolder, position: Int) {
            holder.bindData(items[position])
        }
    }
}
