/*
 * Tracks a paged list and its loading state as LiveData for a list screen. A load begins with
 * showLoading, which sets the loading flag, and ends in onPageLoaded, onError or onEmpty.
 * updateState, handleLoadFailure and onEmpty clear the flag and publish a numeric state, which
 * listStateObserve forwards, for example to an adapter footer. page is the next page to load and
 * total is the item count from the server; canLoadMore compares total with the list size.
 */
package com.galrovio.rastar.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.galrovio.rastar.adapter.BaseListAdapter
import com.galrovio.rastar.data.model.Page
import com.galrovio.rastar.data.model.Result
import com.galrovio.rastar.data.type.ResponseCode
import com.galrovio.rastar.exception.ServiceError
import java.io.Closeable

open class PageLiveData<T> : Closeable {
    private var loading: Boolean = false
    private val mutableState = MutableLiveData<Int>()
    val state: LiveData<Int> = mutableState
    private val mutableList = MutableLiveData<List<T>>()
    private val list: LiveData<List<T>> = mutableList
    var page = 1
    var total = 0
    var isLastPage = true

    fun setState(state: Int) {
        mutableState.value = state
    }

    fun getList(): List<T>? = list.value

    override fun close() {
        mutableList.value = null
    }

    fun isListEmpty(): Boolean {
        val list = list.value
        return list == null || list.isEmpty()
    }

    fun listStateObserve(lifecycleOwner: LifecycleOwner, adapter: BaseListAdapter<T, *>) {
        listStateObserve(lifecycleOwner) {
            adapter.setFooterState(it)
        }
    }

    fun listStateObserve(lifecycleOwner: LifecycleOwner, emit: (Int) -> Unit) {
        state.observe(lifecycleOwner, Observer(emit))
    }

    fun observe(owner: LifecycleOwner, onChanged: (List<T>) -> Unit) {
        list.observe(owner, Observer(onChanged))
    }

    /**
     * Without [showNoMoreTips] the total is kept one above the list size.
     */
    fun noMore(showNoMoreTips: Boolean = false) {
        // Example: 10 items give a total of 11 by default, so canLoadMore stays true. With
        // showNoMoreTips the total is 10, and updateState picks 32.
        val list = list.value ?: emptyList()
        total = if (list.isNotEmpty()) {
            list.size.let {
                if (showNoMoreTips) it else it + 1
            }
        } else {
            list.size
        }
    }

    fun onPageLoaded(it: Page<T>) {
        total = it.total
        setState(0)
        appendList(it.records)
        // page is advanced only after appendList, because appendList replaces the list on page 1
        // and appends on later pages.
        page++
        updateState()
    }

    fun onError(it: Exception) {
        when (it) {
            is ServiceError -> {
                val result: Result<*> = it.originResult
                when (result.code) {
                    // These two service codes count as an empty result, not as a failure.
                    ResponseCode.NOT_FOUND.code, ResponseCode.FAIL.code -> onEmpty()
                    else -> handleLoadFailure()
                }
            }
            else -> handleLoadFailure()
        }
    }

    fun isEmptyResult(itemCount: Int): Boolean = total == 0 && itemCount == 0

    fun showLoading(refresh: Boolean = false) {
        // A second call during a load does nothing; only updateState, handleLoadFailure or onEmpty
        // clears loading.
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

    fun appendList(childList: List<T>) {
        if (page == 1) {
            val items = mutableList.value
            // setValue sends each value to active observers, so they see the emptied list before
            // the new one.
            if (items?.isEmpty() == false) {
                mutableList.value = emptyList()
            }
            mutableList.value = childList
        } else {
            val items = arrayListOf<T>()
            mutableList.value?.let {
                items.addAll(it)
            }
            items.addAll(childList)
            mutableList.value = items
        }
    }

    fun refreshDataList(childList: List<T>, resetTotal: Boolean = true) {
        // Example: with total 30, a current list of 10 and a childList of 8, delta is -2 and total
        // becomes 28. With resetTotal, total becomes 8.
        val delta = childList.size - (mutableList.value?.size ?: 0)
        total += delta

        if (resetTotal) {
            total = childList.size
        }
        mutableList.value = childList
        if (childList.isEmpty()) {
            setState(2)
        } else {
            if (state.value == 2) {
                setState(32)
            } else {
                setState(0)
            }
        }
    }

    fun onEmpty(state: Int = 2) {
        // page is reset first so that appendList replaces the list instead of appending to it.
        page = 1
        total = 0
        appendList(emptyList())
        setState(state)
        loading = false
    }

    /**
     * Example: a total of 25 with 20 items returns true, unless a load is in progress.
     */
    fun canLoadMore() = if (loading) false else total > mutableList.value.orEmpty().size

    fun isLoading() = loading

    fun updateState() {
        val itemSize = mutableList.value.orEmpty().size
        when {
            isEmptyResult(itemSize) -> setState(2)
            // Example: a total of 25 with 20 items gives 0 while isLastPage is true (its default)
            // and 16 otherwise.
            total <= itemSize -> setState(32)
            isLastPage -> setState(0)
            else -> setState(16)
        }
        loading = false
    }

    fun handleLoadFailure() {
        if (page == 1) {
            // A null list stays null; an existing list is emptied, so a failure on the first page
            // hides earlier results.
            if (mutableList.value != null) {
                mutableList.value = emptyList()
            }
            setState(4)
        } else {
            val itemCount = mutableList.value.orEmpty().size
            when {
                // Unlike updateState, an empty result after a failure on a later page reports 4,
                // not 2.
                isEmptyResult(itemCount) -> setState(4)
                total <= itemCount -> setState(32)
                isLastPage -> setState(0)
                else -> setState(16)
            }
        }
        loading = false
    }
}
