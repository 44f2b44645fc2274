/*
 * Home games module, used for both a horizontal strip and a vertical list. newInstance stores the
 * type, url and header model in the arguments. initContent reads type to choose the orientation.
 * Each body fetched from the url is parsed as Result<GameOfTypeBean>. A failure shows the error
 * view; otherwise the game list goes to the adapter.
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
import com.galrovio.rastar.adapter.PopularGameAdapter
import com.galrovio.rastar.data.model.GameOfTypeBean
import com.google.gson.reflect.TypeToken

/** Home hot games (template 22, type 1: a horizontal strip) and other games (23, type 2: a list): Result<GameOfTypeBean>. */
class OtherAndHotGameModuleFragment : HeadBaseModuleFragment() {
    private val adapter = PopularGameAdapter()

    override fun initContent(view: View) {
        view.findViewById<RecyclerView>(R.id.recycler_view).let {
            // Only type 1 gives a horizontal list. Any other value gives a vertical one, including
            // the 0 that getInt returns when type is absent.
            it.layoutManager = LinearLayoutManager(context, if (arguments?.getInt("type") == 1) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false)
            it.adapter = adapter
        }
    }

    override fun createObserver(): Observer<String> = Observer {
        parseResult(it, object : TypeToken<Result<GameOfTypeBean>>() {}, { showErrorView(true) }) { data ->
            showErrorView(false)
            // A null gameList is submitted as an empty list, so the module then shows no games
            // instead of keeping old ones.
            adapter.submitList(data.gameList ?: emptyList())
        }
    }

    override fun getContentLayoutId(): Int = R.layout.module_list_content

    /**
     * Falls back to an empty string when there are no arguments or no url.
     */
    override fun getUrl(): String = arguments?.getString("url", "") ?: ""

    override fun getHomeFrameModel(): HomeFrameModel? = arguments?.getParcelable("headData")

    companion object {
        // type, url and headData are all kept in the arguments Bundle, so a recreated fragment
        // rebuilds the same layout and fetches the same url.
        fun newInstance(url: String, headData: HomeFrameModel?, type: Int): OtherAndHotGameModuleFragment = OtherAndHotGameModuleFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                putString("url", url)
                putParcelable("headData", headData)
            }
        }
    }
}
