/*
 * Shows one banner card in a module whose URL and HomeFrameModel come from the arguments that
 * newInstance writes. initContent binds the image, title and description views and covers them
 * with Broccoli placeholders. The observer then parses each JSON string into a Result of
 * BannerInfos. On success, the first banner replaces the placeholders and becomes clickable. An
 * empty list, a service failure or an unexpected exception shows the error view, while malformed
 * JSON only raises a toast.
 */
package com.galrovio.rastar.ui.baseModule

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.core.net.result.Result
import app.router.RouteNavigator
import app.tracking.AnalyticsTracker
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.setClickListener
import com.galrovio.common.extensions.toAnimationTarget
import com.galrovio.common.router.Router
import com.galrovio.common.view.image.AutoTranslateView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.BannerInfo
import com.galrovio.rastar.data.model.BannerInfos
import com.galrovio.rastar.data.model.HomeFrameModel
import com.galrovio.repository.exception.ServiceError
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import me.samlss.broccoli.Broccoli

class AllGameModuleFragment : HeadBaseModuleFragment() {


    private lateinit var imageView: AutoTranslateView
    private lateinit var titleView: TextView
    private lateinit var describeView: TextView
    private lateinit var bannerLayout: ConstraintLayout

    /**
     * Held per fragment instance, so each AllGameModuleFragment manages only its own placeholders.
     */
    val broccoli: Broccoli by lazy {
        Broccoli()
    }


    override fun initContent(view: View) {
        bannerLayout = view.findViewById(R.id.content_view)
        imageView = view.findViewById(R.id.image)
        titleView = view.findViewById(R.id.title)
        describeView = view.findViewById(R.id.describe)

        // These placeholders stay until showBanner removes them, and nothing else in this class
        // removes them, so the error paths leave them in place.
        broccoli.addPlaceholders(listOf(imageView.toAnimationTarget(), titleView.toAnimationTarget(), describeView.toAnimationTarget()))

        broccoli.show()
    }


    /**
     * An empty string is skipped entirely, leaving the views as they were.
     */
    override fun createObserver(): Observer<String> = Observer {

        try {
            if(it.isNotEmpty()){
                // The anonymous TypeToken subclass carries the full generic type to Gson, so the
                // nested BannerInfos list is built from the JSON; the untyped result is then cast
                // back.
                val bannerInfoResult:Result<BannerInfos> = Gson().fromJson<Any>(it, object : TypeToken<Result<BannerInfos>?>() {}.type) as Result<BannerInfos>
                if (bannerInfoResult.isSuccess()) {
                    val bannerInfos = bannerInfoResult.getData()
                    // The error view is hidden before the list is checked, so an empty list
                    // re-shows it straight away with code 1.
                    showErrorView(false)
                    if (!bannerInfos.bannerInfos.isEmpty()) {
                        // Only the first banner is used; any further entries are ignored.
                        showBanner(bannerInfos.bannerInfos.get(0))
                    } else {
                        showErrorView(true, 1)
                    }
                } else {
                    // A failed result is thrown so that it takes the same catch path as parse
                    // failures, where it shows the error view.
                    throw ServiceError(
                        bannerInfoResult.getMsg(),
                        bannerInfoResult
                    )
                }

            }

        }catch (e : Exception){

            // Exceptions of any other type are caught here and show the error view.
            when(e){
                is ServiceError->{
                    showErrorView(true)
                }
                is JsonSyntaxException->{
                    // Malformed JSON only shows a toast and leaves the placeholders and error view
                    // as they were.
                    AppToast.showNeutralToast(getString(R.string.json_error))
                }
                else->{
                    showErrorView(true)
                }
            }

        }
    }


    override fun getUrl(): String {
        // A missing bundle and a missing key both give an empty string.
        return arguments?.getString("url","") ?: ""
    }

    override fun getContentLayoutId(): Int {
        return R.layout.item_base_two
    }

    override fun getHomeFrameModel(): HomeFrameModel? {
        return arguments?.getParcelable("headData")
    }

    private fun showBanner(banner: BannerInfo) {

        // Removing the placeholders before filling in the views uncovers the real content.
        broccoli.removeAllPlaceholders()

        imageView.setImage(banner.picUrl)

        titleView.setText(banner.title)

        describeView.setText(banner.subTitle)

        bannerLayout.setClickListener{

            //埋点
            AnalyticsTracker.trackGamecenterClick(getTitleView().text.toString())

            // URLs with the ltcapp prefix go to the in-app navigator; anything else, including an
            // empty actionUrl, opens the web detail route with the URL as its url argument.
            if (banner.actionUrl.startsWith("ltcapp")) {
                RouteNavigator.navigate(banner.actionUrl)
            } else {
                Router.navigate("/web/detail") {
                    withString("url", banner.actionUrl)
                }
            }

        }

    }

companion object {

        /**
         * headData may be null, and getHomeFrameModel then returns null.
         */
        fun newInstance(url: String, headData: HomeFrameModel?): AllGameModuleFragment {
            val fragment =  AllGameModuleFragment()
            val args = Bundle()
            args.putString("url",url)
            args.putParcelable("headData", headData)
            fragment.arguments = args
            return fragment
        }

    }

}
