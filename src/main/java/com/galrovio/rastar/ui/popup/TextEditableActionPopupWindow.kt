/*
 * Shows a floating popup holding a list of text style icons and places it centered just above an
 * anchor view. The constructor inflates the layout, fills the list through the nested adapter,
 * measures the content once to fix the popup's size, and sets animation and elevation. A tap on an
 * item flips that icon's checked look and passes only the item's position to the callback given to
 * the constructor. setTextStyles can later swap the list, but the popup keeps the size measured at
 * construction.
 */
package com.galrovio.rastar.ui.popup

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.RecyclerView

import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setupDefaults
import com.galrovio.common.extensions.setupAdapter
import app.context.dipToPx
import com.galrovio.common.view.recycleview.LinearSpaceDecoration
import com.galrovio.common.view.widget.ColorfulImageView
import com.galrovio.rastar.R
import com.galrovio.rastar.view.widget.EditableActionBar

class TextEditableActionPopupWindow(context: Context,textStyleList:List<EditableActionBar.TextStyleItem>,onItemClick: (position: Int) -> Unit) : PopupWindow() {

    /**
     * The adapter's callback receives both the item and its position; the item is dropped here, so
     * the constructor's callback only learns the position.
     */
    val adapter= TextStyleAdapter{ _, position ->
        onItemClick(position)
    }

    init {
        // The layout is inflated with a null parent, so the root's own layout params are not
        // applied; the size comes from the unspecified measure below instead.
        val view= LayoutInflater.from(context).inflate(R.layout.popup_text_editable_actions, null)
        contentView = view

        val rvTextActions = view.findViewById<RecyclerView>(R.id.text_action_list)
        rvTextActions.setupDefaults()
        rvTextActions.addItemDecoration(LinearSpaceDecoration(context.dipToPx(12)))
        rvTextActions.setHasFixedSize(true)
        // The list is submitted and the adapter attached before the measure pass, so the measured
        // size covers the items given at construction.
        adapter.submitList(textStyleList)
        rvTextActions.setupAdapter(adapter, 0)

        // 设置弹窗大小为包裹内容
        contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        // Width and height are set only here; a later setTextStyles with more or fewer items does
        // not resize the popup.
        this.width = contentView.measuredWidth
        this.height = contentView.measuredHeight


        // 设置弹窗属性
        isFocusable = false
        // With both flags false the popup takes no input focus and is not dismissed by a touch
        // outside it, so its owner has to call dismiss.
        isOutsideTouchable = false
        animationStyle = R.style.AnimationScaleFade

        // 设置阴影高度
        elevation = context.dipToPx(5).toFloat()
    }




    /**
     * 显示在锚点视图上方
     */
    fun showAbove(anchor: View) {
        // 计算在锚点上方居中显示的位置
        val location = Rect()
        // Worked example: anchor rect centerX 500 and popup width 300 give x = 350; top 1000 and
        // height 120 give y = 880 minus the 16dp gap, so the popup's bottom edge sits 16dp above
        // the anchor.
        anchor.getGlobalVisibleRect(location)
        val x = location.centerX() - width / 2
        val y = location.top - height - anchor.context.dipToPx(16)

        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
    }

    class TextStyleViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)

    class TextStyleAdapter(val onItemClick: (textStyle: EditableActionBar.TextStyleItem,position:Int) -> Unit): BaseListAdapter<EditableActionBar.TextStyleItem,TextStyleViewHolder>() {
        override fun createDataViewHolder(parent: ViewGroup): TextStyleViewHolder {
            return TextStyleViewHolder(parent.inflate(R.layout.item_promotion_toolbar_text_layout))
        }

        /**
         * Diffing is switched off here; when items are compared, identity is the icon resource, so
         * two items with the same icon count as the same item.
         */
        override fun isDiffEnabled(): Boolean = false

        override fun areItemsTheSame2(oldItem: EditableActionBar.TextStyleItem, newItem: EditableActionBar.TextStyleItem): Boolean {
            return oldItem.icon==newItem.icon
        }

        override fun areContentsTheSame2(oldItem: EditableActionBar.TextStyleItem, newItem: EditableActionBar.TextStyleItem): Boolean {
            return oldItem==newItem
        }

        override fun bindDataViewHolder(holder: TextStyleViewHolder, position: Int) {
            // The click listener captures this item and position at bind time.
            val item=items[position]
            holder.itemView.findViewById<ColorfulImageView>(R.id.text_style).setImageResource(item.icon)
            holder.itemView.findViewById<ColorfulImageView>(R.id.text_style).isChecked=item.selected
            holder.itemView.setOnClickListener{
                // Only the view's checked state flips here; item.selected is unchanged, so a
                // rebind shows selected again unless the caller updates the list.
                holder.itemView.findViewById<ColorfulImageView>(R.id.text_style).toggle()
                onItemClick(item,position)
            }
        }
    }

    /**
     * Replaces the adapter's list without changing the popup's measured size.
     */
    fun setTextStyles(textStyleList:List<EditableActionBar.TextStyleItem>){
        adapter.submitList(textStyleList)
    }
}
