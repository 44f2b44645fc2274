/*
 * Supplies lifecycle hooks for module fragments. bindViews forwards to initView, and onViewCreated
 * calls bindData only after the superclass has run. observeLoading sends a view model's loading
 * flag to the hosting BaseActivity's setLoading, and does nothing when there is no activity.
 */
package com.galrovio.rastar.ui.base

import android.os.Bundle
import android.view.View
import com.galrovio.common.basic.BasicFragment
import com.galrovio.repository.viewmodel.BaseViewModel

abstract class BaseFragment:BasicFragment(){

    override fun bindViews(view: View) {
        initView(view)
    }

    open fun initView(view: View) {
    }

    /** Observers; runs once the view exists. */
    open fun bindData() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindData()
    }


    open fun refreshPage() {
    }

    open fun reloadData() {

    }

    fun observeLoading(viewModel: BaseViewModel){
        viewModel.observeLoading(this, fun(loading: Boolean){
            (activity as BaseActivity?)?.setLoading(loading)
        })
    }

}
