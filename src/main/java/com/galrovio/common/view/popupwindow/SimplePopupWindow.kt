/*
 * Builds preconfigured PopupWindows. One wraps a view the caller supplies. The other inflates a
 * rounded container and adds one text row per option. Both share the same setup: a rounded
 * background drawable, touchable and focusable, dismissed by an outside touch, elevation 10 and
 * wrap-content height. Each option row dismisses the window and then passes its zero-based index
 * to the callback.
 */
package com.galrovio.common.view.popupwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.context.dipToPx
import com.galrovio.common.R
import com.galrovio.common.extensions.onClick
import com.galrovio.common.view.widget.ColorfulLinerLayout

class SimplePopupWindow {
    companion object {
        /**
         * `width` is in dp and is converted with dipToPx, so the default 343 scales with screen
         * density.
         */
        fun createWindow(
            vg: View,
            width: Int = 343
        ): PopupWindow {
            return PopupWindow(vg).apply {
                setBackgroundDrawable(ContextCompat.getDrawable(vg.context, R.drawable.bg_round_corner))
                isTouchable = true
                isFocusable = true
                isOutsideTouchable = true
                elevation = 10f
                setWidth(vg.context.dipToPx(width))
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }


        fun createOptionWindow(
            context: Context,
            optionsList: List<String>,
            onItemClick: (Int) -> Unit
        ): PopupWindow {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val vg = inflater.inflate(R.layout.roundcorner_linearlayout, null) as ColorfulLinerLayout

            val props = PopupWindow(vg)
            props.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.bg_round_corner
                )
            )
            props.isTouchable = true
            props.isFocusable = true
            props.isOutsideTouchable = true
            props.elevation = 10f
            // This 300 is set in raw pixels, not dp. For a non-empty list the last row's measured
            // width replaces it, and an empty list keeps 300 with no rows added.
            props.width = 300
            props.height = ViewGroup.LayoutParams.WRAP_CONTENT

            optionsList.forEachIndexed { index, s ->
                val item = inflater.inflate(R.layout.single_textview_normal, null) as TextView
                item.onClick {
                    // The window closes before the callback runs, so the callback sees it already
                    // dismissed.
                    props.dismiss()
                    onItemClick(index)
                }
                item.text = s

                // Only the last row is measured, with unspecified specs, so the window width comes
                // from that row's natural text width alone.
                if (index == (optionsList.size-1)) {
                    item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                    props.width = item.measuredWidth
                }
                vg.addView(item, index)
            }
            return props
        }

    }
}
