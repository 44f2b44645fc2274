/*
 * Home members module that shows member banners in a horizontal list. The url and header model
 * travel in the arguments. The body BaseModuleFragment loads from that url is parsed as
 * Result<BannerInfos>. A failed result or null data switches to the error view. Otherwise
 * bannerInfos replaces the adapter's list and the whole list is redrawn.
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
import com.galrovio.rastar.adapter.MembersModuleAdapter
import com.galrovio.rastar.data.model.BannerInfos
import com.google.gson.reflect.TypeToken

/** Home members module (template 5): member banners from Result<BannerInfos>. */
class MembersModuleFragment : HeadBaseModuleFragment() {
    private val adapter = MembersModuleAdapter()

    override fun initContent(view: View) {
        view.findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            it.adapter = adapter
        }
    }

    override fun createObserver(): Observer<String> = Observer {
        // The onError lambda runs for an unsuccessful result or a null data field. Malformed JSON
        // only shows a toast through parseResult, without touching the error view.
        parseResult(it, object : TypeToken<Result<BannerInfos>>() {}, { showErrorView(true) }) { data ->
            showErrorView(false)
            adapter.bannerList = data.bannerInfos
            adapter.notifyDataSetChanged()
        }
    }

    override fun getContentLayoutId(): Int = R.layout.module_list_content

    /**
     * Missing arguments or a missing url both give an empty string.
     */
    override fun getUrl(): String = arguments?.getString("url", "") ?: ""

    override fun getHomeFrameModel(): HomeFrameModel? = arguments?.getParcelable("headData")

    companion object {
        // The arguments Bundle outlives fragment recreation, so newInstance is the only place url
        // and headData need to be set.
        fun newInstance(url: String, headData: HomeFrameModel?): MembersModuleFragment = MembersModuleFragment().apply {
            arguments = Bundle().apply {
                putString("url", url)
                putParcelable("headData", headData)
            }
        }
    }
}
