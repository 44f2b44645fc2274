/*
 * Shows a vertical list of activity banners. newInstance puts the url and header model into
 * arguments, and the getters read them back. The observer parses each string it receives as
 * Result<BannerInfos>. On failure it shows the error view; on success it hides the error view and
 * submits the banner list to the adapter.
 */
package com.galrovio.rastar.ui.baseModule

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.net.result.Result
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.HomeFrameModel
import com.galrovio.rastar.adapter.ActivityCenterAdapter
import com.galrovio.rastar.data.model.BannerInfos
import com.google.gson.reflect.TypeToken

/** Home activity centre (template 7): activity banners from Result<BannerInfos>. */
class ActivityCenterModuleFragment : HeadBaseModuleFragment() {
    private val adapter = ActivityCenterAdapter()

    override fun initContent(view: View) {
        view.findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
    }

    override fun createObserver(): Observer<String> = Observer {
        // The third argument is the failure path, which switches to the error view.
        parseResult(it, object : TypeToken<Result<BannerInfos>>() {}, { showErrorView(true) }) { data ->
            showErrorView(false)
            adapter.submitList(data.bannerInfos)
        }
    }

    override fun getContentLayoutId(): Int = R.layout.module_list_content

    /**
     * Empty when there are no arguments or no url entry.
     */
    override fun getUrl(): String = arguments?.getString("url", "") ?: ""

    override fun getHomeFrameModel(): HomeFrameModel? = arguments?.getParcelable("headData")

    companion object {
        // Use this instead of the constructor so that url and headData land in arguments, where
        // getUrl and getHomeFrameModel read them.
        fun newInstance(url: String, headData: HomeFrameModel?): ActivityCenterModuleFragment = ActivityCenterModuleFragment().apply {
            arguments = Bundle().apply {
                putString("url", url)
                putParcelable("headData", headData)
            }
        }
    }
}
