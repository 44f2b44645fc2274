/*
 * Home mall module that shows a horizontal strip of goods. newInstance stores the url and header
 * model in the arguments. BaseModuleFragment.bindData fetches that url and passes the body to
 * createObserver, which parses it as Result<Page<GoodsData>>. A failed result or null data shows
 * the error view. Otherwise the page records replace the adapter's goods and the whole list
 * redraws.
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
import app.net.result.page.Page
import com.galrovio.rastar.adapter.MallModuleAdapter
import com.galrovio.rastar.data.model.GoodsData
import com.google.gson.reflect.TypeToken

/** Home mall module (template 6): a strip of goods from Result<Page<GoodsData>>. */
class MallModuleFragment : HeadBaseModuleFragment() {
    private val adapter = MallModuleAdapter()

    override fun initContent(view: View) {
        view.findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            it.adapter = adapter
        }
    }

    override fun createObserver(): Observer<String> = Observer {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can build the
        // nested Page and GoodsData objects. A null or empty body returns early and leaves the
        // current view unchanged.
        parseResult(it, object : TypeToken<Result<Page<GoodsData>>>() {}, { showErrorView(true) }) { data ->
            showErrorView(false)
            adapter.goods = data.records
            adapter.notifyDataSetChanged()
        }
    }

    override fun getContentLayoutId(): Int = R.layout.module_list_content

    /**
     * With no arguments or no url this yields an empty string.
     */
    override fun getUrl(): String = arguments?.getString("url", "") ?: ""

    override fun getHomeFrameModel(): HomeFrameModel? = arguments?.getParcelable("headData")

    companion object {
        // The Bundle is kept when the system recreates the fragment, so a restored instance still
        // finds its url and headData.
        fun newInstance(url: String, headData: HomeFrameModel?): MallModuleFragment = MallModuleFragment().apply {
            arguments = Bundle().apply {
                putString("url", url)
                putParcelable("headData", headData)
            }
        }
    }
}
