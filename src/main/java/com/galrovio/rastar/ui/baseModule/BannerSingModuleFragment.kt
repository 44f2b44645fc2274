/*
 * Shows one clickable banner image. bindViews hides the image, and the observer parses each JSON
 * string into a Result of BannerInfos. On success it reveals the image and loads the first
 * banner's picture through Glide with a crop chosen from a corner radius. An empty list hides the
 * image again, a failed result is thrown and then silently dropped, and malformed JSON shows a
 * toast. The request URL falls back to banner/list only when no url argument was stored.
 */
package com.galrovio.rastar.ui.baseModule

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.image.thumb.ThumbnailImageListener
import app.image.transform.toImageUrl
import app.core.net.result.Result
import app.router.RouteNavigator
import app.tracking.AnalyticsTracker
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.setClickListener
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.BannerInfos
import com.galrovio.repository.exception.ServiceError
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import kotlin.jvm.internal.Ref

class BannerSingModuleFragment : BaseModuleFragment() {

    private lateinit var bannerImage: ImageView


    override fun bindViews(view: View) {

        bannerImage = view.findViewById(R.id.banner_image)

        // The image stays hidden until a non-empty banner list arrives, so nothing shows during
        // loading or after failures.
        bannerImage.setVisible(false)

    }


    override fun createObserver(): Observer<String> = Observer {

        try {

            // An empty string is skipped, leaving the image in its current state.
            if(it.isNotEmpty()){

                val bannerInfoResult:Result<BannerInfos> = Gson().fromJson<Any>(it, object : TypeToken<Result<BannerInfos>?>() {}.type) as Result<BannerInfos>
                if (bannerInfoResult.isSuccess()) {

                    val bannerInfos = bannerInfoResult.getData()
                    if (!bannerInfos.bannerInfos.isEmpty()) {


                        // The image is made visible before loading starts, so a banner with a null
                        // picture URL still shows an empty, clickable image.
                        bannerImage.setVisible(true)
                        //获取第一张
                        val banner = bannerInfos.bannerInfos.get(0)

                        // resolve the real image url and load it through Glide with rounded corners
                        val view = bannerImage
                        val picUrl = banner.picUrl
                        // The common_8dp dimension in pixels; this value chooses which transform
                        // is applied below.
                        val roundedCorner = resources.getDimensionPixelSize(R.dimen.common_8dp)
                        // This block is an empty extra configuration, applied to the request after
                        // the listener, so it adds nothing to the load.
                        val block: RequestBuilder<Drawable>.() -> Unit = {}
                        if (picUrl == null) {
                            view.setImageDrawable(null)
                        } else {
                            // Ref.ObjectRef is a mutable holder, so the listener is handed the
                            // holder object rather than a plain string.
                            val realUrl = Ref.ObjectRef<String>()
                            realUrl.element = picUrl
                            // This overwrites the raw URL assigned just above, so the converted
                            // URL is the one parsed and loaded.
                            realUrl.element = picUrl.toImageUrl()
                            val uri = Uri.parse(realUrl.element)
                            val queryParameterNames = uri.queryParameterNames
                            if (queryParameterNames != null && !queryParameterNames.isEmpty()) {
                            }
                            val context: Any = view.context
                            var manager: RequestManager? = null
                            if (context is Fragment) {
                                manager = Glide.with(context)
                            } else if (context is FragmentActivity) {
                                // A finishing or destroyed FragmentActivity gets no manager, so no
                                // load is started; other contexts are passed straight to
                                // Glide.with.
                                if (!context.isFinishing && !context.isDestroyed) {
                                    manager = Glide.with(context)
                                }
                            } else if (context is Context) {
                                manager = Glide.with(context)
                            }
                            if (manager != null) {
                                val request: RequestBuilder<Drawable>? = manager.load(realUrl.element)
                                if (request != null) {
                                    // roundedCorner chooses the transform: 0 only center-crops; a
                                    // positive value such as 24 center-crops and then rounds
                                    // 24-pixel corners; -1 crops to a circle; any other negative
                                    // value applies no transform.
                                    if (roundedCorner == 0) {
                                        request.transform(CenterCrop())
                                    } else if (roundedCorner > 0) {
                                        request.transform(CenterCrop(), RoundedCorners(roundedCorner))
                                    } else if (roundedCorner == -1) {
                                        request.transform(CircleCrop())
                                    }
                                    // The listener receives the target view, the corner radius and
                                    // the URL holder, in the argument order this constructor
                                    // expects.
                                    request.listener(ThumbnailImageListener(view, -1, null, roundedCorner, realUrl, block, view))
                                    block(request)
                                    // into starts the request and binds the result to bannerImage.
                                    request.into(view)
                                }
                            }
                        }

                        // A click logs the action URL and then routes by the same rule as the
                        // all-game banner: an ltcapp prefix uses the in-app navigator, and
                        // anything else opens the web detail page.
                        bannerImage.setClickListener {

                            //埋点
                            AnalyticsTracker.trackHomeAdvertisingClick(banner.actionUrl)

                            if (banner.actionUrl.startsWith("ltcapp")) {
                                RouteNavigator.navigate(banner.actionUrl)
                            } else {
                                Router.navigate("/web/detail") {
                                    withString("url", banner.actionUrl)
                                }
                            }

                        }


                } else {
                        // An empty list hides the image again, hiding any banner shown by an
                        // earlier update.
                        bannerImage.setVisible(false)
                    }

                } else {
                    // This is thrown only to reach the catch below, where ServiceError is ignored,
                    // so the image keeps its previous state.
                    throw ServiceError(
                        bannerInfoResult.getMsg(),
                        bannerInfoResult
                    )
                }
            }
        }catch (e : Exception){

            // Only malformed JSON gives feedback; a ServiceError or any other exception is dropped
            // without changing the views.
            when(e){
                is ServiceError->{

                }
                is JsonSyntaxException->{
                    AppToast.showNeutralToast(getString(R.string.json_error))
                }
            }
        }


    }


    override fun getUrl(): String {
        // The banner/list default applies only when the bundle has no url key, and a missing
        // bundle gives an empty string.
        return arguments?.getString("url","banner/list") ?: ""
    }

    override fun getLayoutId(): Int {
        return R.layout.item_base_one
    }


    companion object {

        /**
         * The url is always stored here, so fragments made through this factory never fall back to
         * getUrl's banner/list default.
         */
        fun newInstance(url: String): BannerSingModuleFragment {
            val fragment =  BannerSingModuleFragment()
            val args = Bundle()
            args.putString("url",url)

            fragment.arguments = args
            return fragment
        }
    }
}
