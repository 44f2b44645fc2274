/*
 * Turns a horizontal LinearLayout into a tab strip whose Checkable children are the tabs. A tab
 * click, setCurrentItem, or a linked ViewPager's page change all go through onItemClick. That
 * method moves currentItem, unchecks the old tab, checks the new one and notifies
 * onItemChangeListener. Clicks and setCurrentItem also set the pager's page. Tabs are collected
 * only in onFinishInflate, so children added later are ignored. The selected index is saved and
 * restored through SavedState.
 */
package com.galrovio.common.view.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.galrovio.common.extensions.setOnSafeClickListener
import com.galrovio.common.utils.DefaultOnPageChangeListener

class PagerTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {
    /**
     * Indices here are tab positions, not child indices. They differ when non-checkable children
     * sit between tabs.
     */
    private val checkableViews = mutableListOf<Checkable>()
    /**
     * Starts at 0, so the first tab is the one checked right after inflation.
     */
    private var currentItem = 0
    private var attachViewPager: ViewPager? = null
    /**
     * Receives the previous index, the new index and the newly selected tab view.
     */
    var onItemChangeListener: ((old: Int, current: Int, view: View) -> Unit)? = null

    init {
        orientation = HORIZONTAL
    }

    private fun addCheckableView(checkable: Checkable, position: Int) {
        (checkable as View).setOnSafeClickListener {
            // currentItem is updated before the pager moves, so the pager's onPageSelected then
            // sees no change and does not select the tab a second time.
            onItemClick(position, checkable as View)
            attachViewPager?.currentItem = position
        }
        checkable.isChecked = (currentItem == position)
        checkableViews.add(checkable)
    }

    private fun onItemClick(position: Int, it: View) {
        val old = currentItem
        currentItem = position

        // Both indices must exist in checkableViews; this method does no bounds check of its own.
        checkableViews[old].isChecked = false
        checkableViews[currentItem].isChecked = true
        onItemChangeListener?.invoke(old, currentItem, it)
    }

    fun getCheckableChildAt(index: Int): Checkable {
        return checkableViews[index]
    }

    fun getCurrentItem(): Int {
        return currentItem
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Clearing first keeps a repeated inflate from adding duplicate tabs. The separate counter
        // numbers only the checkables: for children [divider, tab, tab], the tabs get positions 0
        // and 1.
        checkableViews.clear()
        var checkableViewCount = 0
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            if (childView is Checkable) {
                addCheckableView(childView, checkableViewCount++)
            }
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        state as SavedState?
        super.onRestoreInstanceState(state?.superState)
        if (state != null) {
            // Restoring goes through setCurrentItem, so an out-of-range saved index is ignored and
            // an attached pager is moved to match.
            setCurrentItem(state.currentItem)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val ss = SavedState(super.onSaveInstanceState())
        ss.currentItem = currentItem
        return ss
    }

    class SavedState : BaseSavedState {
        var currentItem: Int = 0

        constructor(superState: Parcelable?) : super(superState) {}
        constructor(source: Parcel?) : super(source) {
            if (source != null) {
                // The read order must match writeToParcel, which writes superState first and then
                // currentItem.
                currentItem = source.readInt()
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(currentItem)
        }

        override fun describeContents(): Int = 0

        /**
         * Android looks up a Parcelable's creator by the field name CREATOR, which is why the
         * companion carries that name.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel) = SavedState(parcel)

            override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
        }
    }

    fun setUpWithViewPager(pager: ViewPager) {
        this.attachViewPager = pager
        attachViewPager?.addOnPageChangeListener(object : DefaultOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Every pager position must have a tab, or this index lookup throws.
                val checkableView = checkableViews[position]
                // This skips the work when the tab is already selected, such as after a tab click
                // or setCurrentItem.
                if (position != currentItem) onItemClick(position, checkableView as View)
                parent?.apply {
                    if (this is HorizontalScrollView) {
                        // Inside a HorizontalScrollView, selecting the last tab scrolls fully
                        // right, and selecting the first tab scrolls fully left if the view is
                        // scrolled. Middle tabs leave the scroll position unchanged.
                        if (position == checkableViews.size - 1) {
                            fullScroll(HorizontalScrollView.FOCUS_RIGHT)
                        } else if (position == 0 && scrollX > 0) {
                            fullScroll(HorizontalScrollView.FOCUS_LEFT)
                        }
                    }
                }
            }
        })
    }

    /**
     * 选中某一项（不能选中已经选中的）
     */
    fun setCurrentItem(position: Int) {
        // With 3 tabs, the positions 3 and -1 are ignored, and so is the tab already selected.
        if (currentItem != position && checkableViews.size > position && position >= 0) {
            onItemClick(position, checkableViews[position] as View)
            // Moving the pager triggers onPageSelected, which sees position equal to currentItem
            // and only adjusts scrolling.
            attachViewPager?.currentItem = currentItem
        }
    }
}
