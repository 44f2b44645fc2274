/*
 * Builds option popups from string-array resources and maps the tapped index to callback values.
 * The post-sort window shows itself below its anchor, while the other two are returned unshown for
 * the caller to place.
 */
package com.galrovio.rastar.ui.popup

import android.content.Context
import android.view.View
import android.widget.PopupWindow

import app.context.dipToPx
import app.popup.PopupUtils
import com.galrovio.common.view.popupwindow.SimplePopupWindow
import com.galrovio.rastar.R

internal object SortPopupWindow {

    fun createPostSortWindow(anchor: View, itemClick: (String) -> Unit): PopupWindow {
        val context = anchor.context
        val list = context.resources.getStringArray(R.array.post_order).toMutableList()
        val window = SimplePopupWindow.createOptionWindow(context, list) {
            // Index 0 maps to "time", and every other index maps to "replyTime".
            itemClick(if (it == 0) "time" else "replyTime")
        }
        // The window drops below the anchor, shifted 15 dp to the left.
        PopupUtils.showAsDrop(window, anchor, -context.dipToPx(15), 0)
        return window
    }


    fun createCommentSortWindow(context: Context, itemClick: (String, Int) -> Unit): PopupWindow {
        val list = context.resources.getStringArray(R.array.comment_order).toMutableList()

        return SimplePopupWindow.createOptionWindow(context, list) {
            // Passes the tapped label together with its index.
            itemClick(list[it], it)
        }
    }


    fun createAssetsTypeWindow(context: Context, itemClick: (String, Int) -> Unit): PopupWindow {
        val list = context.resources.getStringArray(R.array.assets_record_type).toMutableList()

        return SimplePopupWindow.createOptionWindow(context, list) {
            itemClick(list[it], it)
        }
    }
}
