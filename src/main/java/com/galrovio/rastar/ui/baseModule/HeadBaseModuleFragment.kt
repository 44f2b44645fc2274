/*
 * Builds home-screen modules that share a fixed header and an error overlay above content supplied
 * by a subclass. bindViews finds the header views and fills the icon, title and "more" link from
 * getHomeFrameModel. It then adds the subclass layout and the empty-state layout to contentLayout,
 * and calls initContent last. showErrorView must be called only after bindViews, because the error
 * views are lateinit. Status 0 turns the overlay into a tap-to-reload button that spins its image;
 * status 1 shows a non-clickable network error.
 */
package com.galrovio.rastar.ui.baseModule

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.context.dipToPx
import app.image.transform.toImageUrl
import app.image.thumb.ThumbnailImageListener
import app.router.RouteNavigator
import app.tracking.AnalyticsTracker
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.galrovio.common.extensions.inflateInto
import com.galrovio.common.extensions.setClickListener
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.HomeFrameModel
import com.galrovio.rastar.ui.HomeActivity
import kotlin.jvm.internal.Ref

/**
 * 带有头部固定UI的Module Fragment基类
 * 子类需要实现 getContentLayoutId、getHomeFrameModel 和 initContent
 */
abstract class HeadBaseModuleFragment : BaseModuleFragment() {

    private lateinit var iconView: ImageView
    private lateinit var moduleTitle: TextView
    private lateinit var moreView: TextView
    protected lateinit var contentLayout: FrameLayout

    /**
     * The header layout is the same for every module; each subclass supplies its body through
     * getContentLayoutId.
     */
    override fun getLayoutId(): Int {
        return R.layout.headbase_module_layout
    }

    /**
     * Overrides must call super, because this method sets every lateinit view and is where
     * initContent is called.
     */
    @CallSuper
    override fun bindViews(view: View) {
        iconView = view.findViewById<ImageView>(R.id.icon_view)
        moduleTitle = view.findViewById<TextView>(R.id.title_view)
        moreView = view.findViewById<TextView>(R.id.more_view)
        contentLayout = view.findViewById(R.id.content_layout)
        // With a null model the header keeps its layout defaults and the "more" view gets no click
        // listener.
        getHomeFrameModel()?.run {
            val url = icon
            val size = iconView.context.dipToPx(18)
            // This empty config is applied to the builder and also handed to the listener, so it
            // adds no load options.
            val config: (RequestBuilder<Drawable>) -> Unit = {}
            if (url == null) {
                iconView.setImageDrawable(null)
            } else {
                // 加载图标,并按需追加 OSS 缩放参数
                val realUrl = Ref.ObjectRef<String>()
                // The holder object, not just the string, is passed to ThumbnailImageListener
                // below.
                realUrl.element = url
                realUrl.element = url.toImageUrl()
                val uri = Uri.parse(realUrl.element)
                // An existing query means the resize parameter joins with "&". For example, if
                // dipToPx returns 54, ".../a.png?v=2" becomes
                // ".../a.png?v=2&x-oss-process=image/resize,l_54".
                val separator = if (uri.queryParameterNames.isNullOrEmpty()) "?" else "&"
                if (size != -1) {
                    realUrl.element = realUrl.element + separator + "x-oss-process=image/resize,l_" + size
                }
                // The context is typed as Any so the when can branch on its runtime type; a
                // finishing or destroyed activity yields no manager, and the load is skipped.
                val host: Any = iconView.context
                val manager: RequestManager? = when (host) {
                    is Fragment -> Glide.with(host)
                    is FragmentActivity -> if (!host.isFinishing && !host.isDestroyed) Glide.with(host) else null
                    is Context -> Glide.with(host)
                    else -> null
                }
                manager?.load(realUrl.element)?.let { builder ->
                    builder.transform(CenterCrop())
                    builder.listener(ThumbnailImageListener(iconView, -1, null, 0, realUrl, config, iconView))
                    config(builder)
                    builder.into(iconView)
                }
            }
            // An empty icon URL still goes through the load path, but the view is hidden.
            iconView.setVisible(!icon.isNullOrEmpty())
            moduleTitle.text = title

            // The link shows only when both the label and the URL are non-empty.
            moreView.setVisible(!todoLabel.isNullOrEmpty() && !todoUrl.isNullOrEmpty())
            moreView.text = todoLabel
            moreView.setClickListener {
                if (activity is HomeActivity) {
                    // Clicks are tracked only under HomeActivity, using the title text as shown at
                    // click time.
                    AnalyticsTracker.trackHomeMoreClick(getTitleView().text.toString(), todoUrl)
                }
                // URLs with the "ltcapp" prefix go to RouteNavigator; any other URL opens the web
                // detail route with the URL as its "url" argument.
                if (todoUrl.startsWith("ltcapp")) {
                    RouteNavigator.navigate(todoUrl)
                } else {
                    Router.instance.navigate("/web/detail") {
                        withString("url", todoUrl)
                    }
                }
            }
        }
        contentLayout.inflateInto(getContentLayoutId(), true)

        // The empty-state layout is added after the subclass content, so the error overlay sits
        // above it in the FrameLayout.
        contentLayout.inflateInto(R.layout.cell_empty_layout, true)
        errorLayout = contentLayout.findViewById<LinearLayout>(R.id.error_layout)
        errorImageView = contentLayout.findViewById<ImageView>(R.id.error_image)
        errorTextView = contentLayout.findViewById<TextView>(R.id.error_msg)
        // INVISIBLE hides the overlay but keeps its space in the layout; every module starts with
        // it hidden.
        errorLayout.visibility = View.INVISIBLE
        // initContent runs last, so subclasses can use contentLayout and showErrorView.
        initContent(view)
    }


    private lateinit var errorLayout: LinearLayout;
    private lateinit var errorImageView: ImageView
    private lateinit var errorTextView: TextView

    /**
     * The status is applied even when hiding, so the default 0 resets the image and stops any
     * spin.
     */
    fun showErrorView(isShowErrorView: Boolean, status: Int = 0) {
        errorLayout.visibility = if (isShowErrorView) View.VISIBLE else View.INVISIBLE

        updateErrorViewStatus(status)
    }

    private fun updateErrorViewStatus(status: Int) {
        // This stops a spin started by an earlier reload tap before the next state is shown.
        errorImageView.clearAnimation()
        when (status) {
            0 -> {
                errorImageView.setImageResource(R.drawable.ic_reload)
                errorTextView.text = getString(R.string.reload)
                errorLayout.isEnabled = true
                // A tap calls reloadData, disables the layout and spins the image; it is enabled
                // again only by the next status-0 update.
                errorLayout.setClickListener {
                    reloadData()
                    errorLayout.isEnabled = false
                    this.rotateErrorImage()
                }
            }
            1 -> {
                errorImageView.setImageResource(R.drawable.icon_network_error)
                errorTextView.text = getString(R.string.network_error)
                errorLayout.isEnabled = false
            }
            else -> {}
        }
    }

    private fun ImageView.startErrorRotation() {
        clearAnimation()
        val rotate: Animation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim)
        // 设置为线性运动,默认是加速运动
        rotate.interpolator = LinearInterpolator()
        // With fillAfter false the image returns to its starting angle when the animation ends.
        rotate.fillAfter = false
        //开始旋转
        startAnimation(rotate)
    }

    private fun rotateErrorImage() {
        errorImageView.startErrorRotation()
    }

    fun getTitleView(): TextView {
        return moduleTitle
    }


    /**
     * 显示内容
     */
    abstract fun initContent(view: View)

    @LayoutRes
    protected abstract fun getContentLayoutId(): Int

    /**
     * A null result leaves the header unfilled.
     */
    abstract fun getHomeFrameModel(): HomeFrameModel?

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
