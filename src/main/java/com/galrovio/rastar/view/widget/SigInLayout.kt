/*
 * Shows a week of sign-in days as seven SignInItem children built in init and separated by
 * dividers. bindingMission fills them from the records and remembers which index is today; until
 * then, clicks do nothing. A click on a day up to today checks exactly that item among indices
 * 0..todayPosition. The listener then gets its index and whether it is today. Past days can be
 * picked only when not yet signed; today can always be picked.
 */
package com.galrovio.rastar.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.galrovio.common.extensions.setOnSafeClickListener
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.SigInRecord

class SigInLayout(context: Context, attr: AttributeSet?) : LinearLayout(context, attr) {

    init {
        orientation = HORIZONTAL
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerDrawable = ResourcesCompat.getDrawable(resources, R.drawable.item_decoration_shape, context.theme)
        addViews()
    }

    /**
     * Stays -1 until a bound record is marked today; bindingMission never resets it.
     */
    private var todayPosition = -1
    private var selectedListener: ((Int,Boolean) ->Unit)? = null

    private fun addViews() {
        // Seven fixed slots, indices 0..6, matching the largest list bindingMission accepts.
        for (index in 0..6) {
            val signInItem = SignInItem(context, null, index)
            addView(signInItem, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            signInItem.setOnSafeClickListener {
                val position = (it as SignInItem).position
                if (todayPosition == -1 || signInList == null) {
                    return@setOnSafeClickListener
                }
                if (position <= todayPosition) {
                    // A past day qualifies only when not signed; today qualifies even if signed.
                    if (!signInList!![position].isSignIn || todayPosition == position) {
                        var clickPosition = -1
                        // Only items up to today are toggled, so later days keep their state.
                        for (i in 0..todayPosition) {
                            val itemView = getChildAt(i) as SignInItem
                            val isEqual = itemView == it
                            itemView.setChecked(isEqual)
                            if (isEqual) {
                                clickPosition = i
                            }
                        }
                        if (clickPosition != -1) {
                            selectedListener?.invoke(clickPosition,clickPosition == todayPosition)
                        }
                    }
                }
            }
        }
    }

    private var signInList: List<SigInRecord>? = null

    fun bindingMission(signInList: List<SigInRecord>, showBg: Boolean, buttonType: Int) {
        // Lists that are empty or longer than 7 are logged and ignored, keeping the previous
        // binding; shorter lists leave trailing slots unbound.
        if (signInList.isEmpty() || signInList.size > 7) {
            Slog.info("daily signIn record list error,size:${signInList.size}")
            return
        }
        this.signInList = signInList

        for (position in 0 until signInList.size) {
            val record = signInList[position]
            // If several records are marked today, the last one wins.
            if (record.isToday) {
                todayPosition = position
            }
            val signInItem = getChildAt(position) as SignInItem
            signInItem.bindInfo(position, record, showBg, buttonType)
        }
    }

    fun setSelectedListener(selectedListener: ((Int,Boolean) -> Unit )){
        this.selectedListener = selectedListener
    }
}
