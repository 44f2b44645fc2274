package com.galrovio.rastar.ui.baseModule

import com.galrovio.rastar.R
import com.galrovio.rastar.ui.base.BaseFragment

/** Stands in for a home module of a template type this version does not know: shows nothing. */
class ErrorModuleFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.layout_space_empty
}
