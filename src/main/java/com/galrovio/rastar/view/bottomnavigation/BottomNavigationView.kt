/*
 * A horizontal bar of NavigationItemView tabs that keeps one tab checked and reports selections.
 * XML attributes supply a string array of tab texts, a string array of animation names and a
 * layout. The layout is inflated into the bar, and each NavigationItemView child is registered in
 * order and given its text and animation by position. Touches, clickItem and restored state all go
 * through defaultHandle, which unchecks the other tabs and records currentIndex. updateItemsState
 * moves the check without calling the listener, and the selected index survives recreation through
 * a parcelable saved state.
 */
package com.galrovio.rastar.view.bottomnavigation

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.LinearLayout
import app.event.EventPoster
import com.galrovio.common.extensions.inflateLayout
import com.galrovio.common.extensions.setClickHandlers
import com.galrovio.rastar.R

class BottomNavigationView(
    context: Context?,
    attrs: AttributeSet?
) :
    LinearLayout(context, attrs) {

    /**
     * Saved state that carries only the selected index next to the superclass state; the write
     * order in writeToParcel must match the read order in the Parcel constructor.
     */
    class BottomNavigationViewSavedState : BaseSavedState {
        var savedIndex = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BottomNavigationViewSavedState?>? =
                object : Parcelable.Creator<BottomNavigationViewSavedState?> {
                    override fun createFromParcel(source: Parcel): BottomNavigationViewSavedState {
                        return BottomNavigationViewSavedState(source)
                    }

                    override fun newArray(size: Int): Array<BottomNavigationViewSavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        /**
         * The superclass reads its own fields first, then savedIndex is read as the next int; a
         * null parcel leaves savedIndex at 0.
         */
        constructor(parcel: Parcel?) : super(parcel) {
            parcel?.run {
                savedIndex = readInt()
            }
        }

        constructor(superState: Parcelable?) : super(superState)

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(savedIndex)
        }
    }

    /**
     * Called with the tab and its position on each selection; by default it does nothing.
     */
    var onItemClickListener: (NavigationItemView, Int) -> Unit = { _, _ -> }

    /**
     * Registered tabs in position order; positions in this list are the tab indexes that every
     * public method takes.
     */
    private val itemViews = mutableListOf<NavigationItemView>()

    /**
     * -1 means no tab is selected.
     */
    var currentIndex = -1
        private set

    private val tabTextList = mutableListOf<String>()

    private val tabJsonList = mutableListOf<String>()

    private var layoutId = -1

    private var tabTextListId = -1

    private var tabJsonListId = -1

    /**
     * The text and animation arrays are read before the layout because setLayoutId inflates the
     * tabs, and addItemView applies the arrays as each tab is registered; in the other order the
     * tabs would get no text or animation. A missing attribute yields -1, which each setter
     * ignores.
     */
    init {
        orientation = HORIZONTAL
        context?.theme?.let {
            val typedArray = it.obtainStyledAttributes(
                attrs,
                R.styleable.BottomNavigationView, 0, 0
            )
            typedArray?.let {
                try {
                    setTabTextListId(typedArray.getResourceId(R.styleable.BottomNavigationView_be_tab_list, -1))
                    setTabJsonListId(typedArray.getResourceId(R.styleable.BottomNavigationView_be_json_list, -1))
                    setLayoutId(typedArray.getResourceId(R.styleable.BottomNavigationView_be_layout_id, -1))
                } finally {
                    it.recycle()
                }
            }
        }
    }

    /**
     * Clears whatever selection existed before, checks item and records its index.
     */
    private fun defaultHandle(
        item: NavigationItemView,
        index: Int
    ) {
        itemViews.forEach {
            if (it != item) {
                it.isChecked = false
            }
        }
        item.isChecked = true
        currentIndex = index
    }

    /**
     * Rebuilds itemViews from the direct children and skips any child that is not a
     * NavigationItemView, so realIndex counts tabs only; children [tab, divider, tab] get tab
     * indexes 0 and 1.
     */
    private fun obtainItemViews() {
        itemViews.clear()
        var realIndex = 0
        for (index in 0 until childCount) {
            val view = getChildAt(index)
            if (view is NavigationItemView) {
                addItemView(view, realIndex)
                realIndex++
            }
        }
    }

    private fun setLayoutId(id: Int) {
        if (id == -1) {
            return
        }
        layoutId = id
        // Inflating replaces any existing children, and the tabs are then registered again from
        // the new children.
        if (layoutId > 0) {
            if (childCount > 0) {
                removeAllViews()
            }
            inflateLayout(this, id, true)
            obtainItemViews()
        }
    }

    private fun setTabJsonListId(id: Int) {
        if (id == -1) {
            return
        }
        tabJsonListId = id
        // Replaces the list instead of appending to it, so a second call keeps only the new array.
        if (tabJsonList.isNotEmpty()) {
            tabJsonList.clear()
        }
        val list = resources.getStringArray(tabJsonListId)
        tabJsonList.addAll(list)
    }

    private fun setTabTextListId(id: Int) {
        if (id == -1) {
            return
        }
        tabTextListId = id
        if (tabTextList.isNotEmpty()) {
            tabTextList.clear()
        }
        val list = resources.getStringArray(tabTextListId)
        tabTextList.addAll(list)
    }

    /**
     * Appends the tab after the ones already registered.
     */
    fun addItemView(child: NavigationItemView) {
        addItemView(child, itemViews.size)
    }

    fun cancelRefreshing() {
        val size = itemViews.size
        if (currentIndex in 0 until size) {
            itemViews[currentIndex].cancelRefreshing()
        }
    }

    /**
     * A touch checks the tab before notifying, but this method notifies the listener first and
     * then checks the tab; out-of-range indexes are ignored.
     */
    fun clickItem(index: Int) {
        val size = itemViews.size
        if (index in 0 until size) {
            val item = itemViews[index]
            onItemClickListener(item, index)
            defaultHandle(item, index)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Only the saved index is restored, and re-clicking it notifies onItemClickListener as
        // well as checking the tab; a saved -1 is out of range and does nothing.
        val savedState = state as BottomNavigationViewSavedState?
        savedState?.run {
            super.onRestoreInstanceState(this.superState)
            clickItem(savedIndex)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        return BottomNavigationViewSavedState(super.onSaveInstanceState()).apply {
            savedIndex = currentIndex
        }
    }

    fun setItemState(state: Int) {
        val size = itemViews.size
        if (currentIndex in 0 until size) {
            itemViews[currentIndex].currentState = state
        }
    }

    fun showActiveResources(index: Int, url: String) {
        if (index < this.childCount && index >= 0) {
            itemViews[index].setAnimationFromUrl(url)
        }
    }

    fun showNotifyPoint(index: Int, show: Boolean) {
        if (index < this.childCount && index >= 0) {
            itemViews[index].showNotifyPoint(show)
        }
    }

    /**
     * Moves the check from currentIndex to newIndex without calling onItemClickListener. For
     * example, with currentIndex 2 and newIndex -1, tab 2 is unchecked and currentIndex becomes
     * -1; equal indexes do nothing.
     */
    fun updateItemsState(newIndex: Int) {
        if (newIndex < this.childCount) {
            val oldIndex = currentIndex
            if (newIndex != oldIndex) {
                if (newIndex == -1) {
                    if (oldIndex != -1) {
                        //Invalidate old tab
                        itemViews[oldIndex].isChecked = false
                        currentIndex = -1
                    }
                    return
                }
                if (oldIndex != -1) {
                    //Invalidate old tab
                    itemViews[oldIndex].isChecked = false
                }
                //Active new tab
                itemViews[newIndex].isChecked = true
                currentIndex = newIndex
            }
        }
    }

    /**
     * A touch checks the tab and then notifies the listener, while a long press posts an event
     * carrying the tab index. Text and animation are applied only when the arrays have an entry at
     * index.
     */
    fun addItemView(child: NavigationItemView, index: Int) {
        child.setClickHandlers(onClick = {
            defaultHandle(child, index)
            onItemClickListener(child, index)
        }, onLongClick = {
            EventPoster.post(37, index)
        })
        if (tabTextList.size > index) {
            child.setText(tabTextList[index])
        }
        if (tabJsonList.size > index) {
            child.setAnimation(tabJsonList[index])
        }
        // Inserting at index shifts later entries, but their click handlers keep the index they
        // were registered with.
        itemViews.add(index, child)
        // The tab is checked only when its index matches the selection already recorded.
        child.isChecked = index == currentIndex
    }
}
