/*
 * Shows a banner carousel. The observer parses each string as Result<BannerInfos>, hides the whole
 * view when the list is empty and binds the data to the holder. The holder is resumed and stopped
 * along with the fragment's onResume and onStop.
 */
package com.galrovio.rastar.ui.baseModule

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.core.net.result.Result
import com.galrovio.common.extensions.setVisible
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.BannerItemHolder
import com.galrovio.rastar.data.model.BannerInfos
import com.google.gson.reflect.TypeToken

/** Home banner carousel (template 1): Result<BannerInfos> from the module's url. */
class BannerFragment : BaseModuleFragment() {
    /**
     * Set in initView; onResume and onStop use it, so both rely on initView having run first.
     */
    private lateinit var holder: BannerItemHolder

    override fun getLayoutId(): Int = R.layout.module_banner_layout

    override fun initView(view: View) {
        holder = BannerItemHolder(view)
    }

    override fun createObserver(): Observer<String> = Observer {
        // The failure callback is empty, so a failed parse leaves the view as it was.
        parseResult(it, object : TypeToken<Result<BannerInfos>>() {}, {}) { data ->
            view?.setVisible(data.bannerInfos.isNotEmpty())
            holder.bindIndicatorBanner(data)
        }
    }

    /**
     * Falls back to banner/list when no url entry exists, and to an empty string only when
     * arguments are null.
     */
    override fun getUrl(): String = arguments?.getString("url", "banner/list") ?: ""

    override fun onResume() {
        super.onResume()
        holder.onResume()
    }

    override fun onStop() {
        super.onStop()
        holder.onStop()
    }

    companion object {
        fun newInstance(url: String): BannerFragment = BannerFragment().apply {
            arguments = Bundle().apply { putString("url", url) }
        }
    }
}
