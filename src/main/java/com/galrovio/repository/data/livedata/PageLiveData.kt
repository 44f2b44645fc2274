/*
 * Keeps a paged list in LiveData: the loaded items, plus an integer state code for the list footer
 * or screen. It also tracks the current page, whether more pages exist, and whether a load is in
 * flight. A load starts with showLoading, which sets the loading flag and picks a state by page.
 * It ends with onPageLoaded, which stores the records, advances the page and recomputes the state,
 * or with handleError. Page 1 replaces the item list, while later pages append to it.
 */
package com.galrovio.repository.data.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.observe
import app.core.net.result.Result
import app.net.result.page.Page
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.repository.data.type.ResponseCode
import com.galrovio.repository.exception.ServiceError
import java.io.Closeable

open class PageLiveData<T : Any> : Closeable {

    private companion object {
        /**
         * A page with fewer records than this is taken as the last one; for example, 7 records
         * sets hasMore to false.
         */
        const val DEFAULT_PAGE_SIZE = 10
    }

    private val stateLiveData: MutableLiveData<Int> = MutableLiveData()

    val stateData: LiveData<Int> = stateLiveData

    private val itemsLiveData: MutableLiveData<List<T>> = MutableLiveData()

    val itemsData: LiveData<List<T>> = itemsLiveData

    //  分页加载的页码
    var page: Int = 1
        /**
         * Reset to 1 by showLoading(refresh = true) and onEmpty, and advanced only by
         * onPageLoaded.
         */
        private set
    private var hasMore: Boolean = true
    /**
     * Set by showLoading and cleared by updateState, updateErrorState and handleError; while it is
     * set, showLoading and canLoadMore refuse new loads.
     */
    private var loading = false

    private var loadEnabled: Boolean = true

    val isLoading: Boolean get() = loading

    val items: List<T>? get() = itemsData.value

    fun setState(state: Int) {
        stateLiveData.value = state
    }

    /**
     * After close, items returns null until data is set again.
     */
    override fun close() {
        itemsLiveData.value = null
    }

    /**
     * Checks run in priority order: no more pages with 0 items gives 2, no more pages with 5 items
     * gives 32, and more pages gives 0 or 16 by loadEnabled.
     */
    fun updateState() {
        setState(
            if (isEmptyPage(itemsData.value.orEmpty().size))
                2
            else if (!hasMore)
                32
            else if (loadEnabled)
                0
            else
                16
        )
        loading = false
    }

    fun updateErrorState() {
        // A failed first page turns an existing list into an empty one, but only if a list was
        // already set.
        val state: Int = if (page == 1) {
            itemsLiveData.value?.let {
                itemsLiveData.value = emptyList()
            }
            4
        } else {
            when {
                isEmptyPage(itemsData.value.orEmpty().size) -> 4

                !hasMore -> 32

                loadEnabled -> 0

                else -> 16
            }
        }
        setState(state)
        loading = false
    }

    /**
     * With hasMore still true, a zero-size list does not count as empty.
     */
    fun isEmptyPage(size: Int) = !hasMore && size == 0

    fun stopLoadMore() {
        hasMore = false
    }

    fun canLoadMore(): Boolean = !loading && hasMore

    fun showLoading(refresh: Boolean = false) {
        // The early return keeps a repeated call from resetting the page or emitting another
        // state.
        if (loading) {
            return
        }
        loading = true
        if (refresh) {
            page = 1
        }
        if (page == 1) {
            setState(1)
        } else {
            setState(8)
        }
    }

    /**
     * On page 1, a ServiceError whose code is NOT_FOUND or FAIL is shown as an empty list. On
     * later pages the items, page and hasMore stay as they are, so the next load asks for the same
     * page again.
     */
    fun handleError(e: Exception) {
        if (page == 1) {
            if (e is ServiceError) {
                val result: Result<*> = e.originResult
                if (result.code == ResponseCode.NOT_FOUND.code || result.code == ResponseCode.FAIL.code) {
                    onEmpty()
                } else {
                    updateErrorState()
                }
            } else {
                updateErrorState()
            }
            loading = false
        } else {
            updateState()
        }
    }

    fun onPageLoaded(result: Page<T>) {
        // This runs before page++, so appendData still sees page 1 and replaces the list for the
        // first page.
        hasMore = result.records.size >= DEFAULT_PAGE_SIZE
        setState(0)
        appendData(result.records)
        page++
        updateState()
    }

    fun listStateObserve(lifecycleOwner: LifecycleOwner, emit: (Int) -> Unit) {
        stateLiveData.observe(lifecycleOwner) { emit(it) }
    }

    fun listStateObserve(lifecycleOwner: LifecycleOwner, adapter: BaseListAdapter<T, *>) {
        listStateObserve(lifecycleOwner) { adapter.setFooterState(it) }
    }

    fun observe(owner: LifecycleOwner, onChanged: (List<T>) -> Unit) {
        itemsData.observe(owner) { onChanged(it) }
    }

    fun appendData(childList: List<T>) {
        // Observers of a non-empty list first receive an empty list, then the new records.
        if (page == 1) {
            itemsLiveData.value?.let {
                if (it.isNotEmpty()) {
                    itemsLiveData.value = emptyList()
                }
            }
            itemsLiveData.value = childList
        } else {
            // A new list is built so that LiveData emits a fresh instance rather than a mutated
            // one.
            val tempList = mutableListOf<T>()
            itemsLiveData.value?.let {
                tempList.addAll(it)
            }
            tempList.addAll(childList)
            itemsLiveData.value = tempList
        }
    }

    /**
     * 用外部数据替换列表数据，并根据列表是否为空更新状态
     *
     * @param childList List<T>
     */
    fun replaceData(childList: List<T>, reset: Boolean = false) {
        itemsLiveData.value = childList
        if (childList.isEmpty()) {
            setState(2)
        } else {
            // A non-empty list that follows state 2 moves to 32; in every other case it moves to
            // 0.
            if (stateData.value != 2) {
                setState(0)
            } else {
                setState(32)
            }
        }
    }

    fun onEmpty(state: Int = 2) {
        // Resetting page to 1 makes appendData replace the list with an empty one instead of
        // appending.
        page = 1
        hasMore = false
        appendData(emptyList())
        setState(state)
    }
}
