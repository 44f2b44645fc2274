/*
 * Home navigation grid. It extends BaseModuleFragment directly, with its own layout and no header.
 * The layout's views are wrapped in a NavigationItemHolder, and each parsed Result<NavigationData>
 * is bound to it.
 */
package com.galrovio.rastar.ui.baseModule

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.core.net.result.Result
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.NavigationItemHolder
import com.galrovio.rastar.data.model.NavigationData
import com.google.gson.reflect.TypeToken

/** Home navigation grid (template 2), pages of five entries: Result<NavigationData>. */
class NavigationModuleFragment : BaseModuleFragment() {
    /**
     * createObserver's callback reads holder, so initView must have run before the first data
     * arrives.
     */
    private lateinit var holder: NavigationItemHolder

    override fun getLayoutId(): Int = R.layout.module_navigation_layout

    override fun initView(view: View) {
        holder = NavigationItemHolder(view)
    }

    override fun createObserver(): Observer<String> = Observer {
        // The onError lambda is empty, so a failed result or null data leaves whatever the holder
        // last showed.
        parseResult(it, object : TypeToken<Result<NavigationData>>() {}, {}) { data -> holder.bind(data, null) }
    }

    override fun getUrl(): String = arguments?.getString("url", "") ?: ""

    companion object {
        fun newInstance(url: String): NavigationModuleFragment = NavigationModuleFragment().apply {
            arguments = Bundle().apply { putString("url", url) }
        }
    }
}
