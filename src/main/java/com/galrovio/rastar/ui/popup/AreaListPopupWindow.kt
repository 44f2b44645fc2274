/*
 * Builds a dropdown list of area names and shows it beside an anchor view as soon as it is
 * constructed. Picking a row closes the popup and passes that row's position to itemClick.
 */
package com.galrovio.rastar.ui.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.GameAreaListAdapter
import app.context.dipToPx

class AreaListPopupWindow(anchor: View, areaList: List<String>, val itemClick: (position: Int) -> Unit) :
    PopupWindow() {
    private var xOffset = 0
    private var yOffset = 0
    private val context: Context
    init {
        context = anchor.context
        yOffset = context.dipToPx(10)
        val view: View = LayoutInflater.from(context).inflate(R.layout.area_list, null)
        val areaListView: RecyclerView = view.findViewById(R.id.area_list)
        areaListView.layoutManager = LinearLayoutManager(context)
        val areaListAdapter = GameAreaListAdapter {
            // The popup closes before the callback runs.
            dismiss()
            itemClick.invoke(it)
        }
        areaListView.adapter = areaListAdapter
        areaListAdapter.submitList(areaList)
        //设置背景颜色
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Zero specs are UNSPECIFIED, so measuredWidth is the list's natural width, which becomes
        // the popup width.
        view.measure(0, 0)
        width = view.measuredWidth
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        elevation = context.dipToPx(10).toFloat()
        this.contentView = view
        // The anchor must already be attached to a window, because the popup is shown from the
        // constructor; it sits 10dp below the anchor, aligned to its end edge.
        showAsDropDown(anchor, -xOffset, this.yOffset, Gravity.END)
    }
}
