/*
 * Horizontal tab strip that treats each Checkable child, in inflation order, as a tab and keeps
 * the selected one checked. Taps, setCurrentItem and an attached ViewPager's page changes all go
 * through onItemClick, which updates currentItem, flips the checked flags and notifies the
 * listener. Tab positions count only Checkable children, so other children do not shift them. The
 * selected index survives configuration changes through SavedState.
 */
package com.galrovio.rastar.view.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.galrovio.common.extensions.setOnSingleClickListener
import com.galrovio.common.utils.DefaultOnPageChangeListener

class PagerTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Index into checkableViews, not into the layout's children; it starts at 0, so the first
     * Checkable child is checked after inflation.
     */
    private var currentItem = 0
    private val checkableViews = arrayListOf<Checkable>()
    private var attachViewPager: ViewPager? = null
    private var onItemChangeListener: ((oldPosition: Int, newPosition: Int, view: View) -> Unit)? = null

    init {
        orientation = HORIZONTAL
    }

    /**
     * A click selects the tab first and then moves the pager. The pager's onPageSelected then sees
     * position == currentItem and does not call onItemClick a second time.
     */
    private fun addCheckableView(view: Checkable, position: Int) {
        val target = view as View
        target.setOnSingleClickListener {
            onItemClick(position, target)
            attachViewPager?.currentItem = position
        }
        view.isChecked = currentItem == position
        checkableViews.add(view)
    }

    /**
     * Needs a non-empty checkableViews and an in-range position, since both indices are read
     * directly. Tapping the current tab unchecks and rechecks it and still fires the listener.
     */
    private fun onItemClick(position: Int, target: View) {
        val oldIndex = currentItem
        currentItem = position
        checkableViews[oldIndex].isChecked = false
        checkableViews[currentItem].isChecked = true
        onItemChangeListener?.invoke(oldIndex, currentItem, target)
    }

    fun getCheckableChildAt(position: Int): Checkable {
        return checkableViews[position]
    }

    fun getCurrentItem(): Int {
        return currentItem
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        checkableViews.clear()
        var checkableIndex = 0
        // getChildAt returns null for index childCount, which fails the Checkable test and is
        // skipped. For example, children [TextView, Tab, Tab] give tabs at positions 0 and 1.
        IntRange(0, childCount).forEach {
            val view = getChildAt(it)
            if (view is Checkable) {
                addCheckableView(view, checkableIndex)
                checkableIndex++
            }
        }
    }

    /**
     * Restoring goes through setCurrentItem, so the saved index is range-checked against the
     * inflated tabs and also moves an attached pager.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        val savedState = state as SavedState?
        super.onRestoreInstanceState(savedState?.superState)
        if (savedState != null) {
            setCurrentItem(savedState.getCurrentItem())
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val savedState = SavedState(super.onSaveInstanceState())
        savedState.setCurrentItem(currentItem)
        return savedState
    }

    fun setOnItemChangeListener(listener: ((oldPosition: Int, newPosition: Int, view: View) -> Unit)?) {
        this.onItemChangeListener = listener
    }

    /**
     * Does nothing when position is already current or outside 0 until the tab count. For example,
     * with three tabs a position of 3 is ignored.
     */
    fun setCurrentItem(position: Int) {
        if (this.currentItem != position) {
            val count = this.checkableViews.size
            if (position in 0 until count) {
                onItemClick(position, this.checkableViews[position] as View)
                this.attachViewPager?.currentItem = this.currentItem
            }
        }
    }

    /**
     * Writes the selected index after the superclass state, so the Parcel constructor must read
     * the fields back in that same order.
     */
    class SavedState : View.BaseSavedState {
        private var currentItem: Int = 0

        fun setCurrentItem(position: Int) {
            this.currentItem = position
        }

        fun getCurrentItem(): Int {
            return currentItem
        }

        constructor(parcelable: Parcelable?) : super(parcelable)
        constructor(parcel: Parcel?) : super(parcel) {
            currentItem = parcel?.readInt() ?: 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)
            parcel.writeInt(currentItem)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(parcel)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

    fun setUpWithViewPager(pager: ViewPager) {
        attachViewPager = pager
        // Each call adds another listener to the pager. The guard skips changes that started in
        // this layout, because currentItem is already updated by then.
        attachViewPager?.addOnPageChangeListener(object : DefaultOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (position != currentItem) {
                    onItemClick(position, checkableViews[position] as View)
                }
            }
        })
    }
}
