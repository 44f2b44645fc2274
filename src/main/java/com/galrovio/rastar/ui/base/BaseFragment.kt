package com.galrovio.rastar.ui.base

import com.galrovio.common.basic.BasicFragment
import com.galrovio.repository.viewmodel.BaseViewModel

abstract class BaseFragment:BasicFragment(){


    open fun onViewReady2() {

    }

    fun observeLoading(viewModel: BaseViewModel){
        // A null host skips the call; a non-BaseActivity host throws.
        viewModel.observeLoading(this, fun(loading: Boolean){
            (activity as BaseActivity?)?.setLoading(loading)
        })
    }

}
