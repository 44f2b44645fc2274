/*
 * Shows the details of one membership right: the routed "id" goes to the view model, and the view
 * model's rightsData is drawn as an icon, title, usage range, introduction and an optional action
 * button. bindData registers the observer and then asks the view model to load. A pull-to-refresh
 * asks it to load again, and the spinner stops when the next value arrives.
 */
package com.galrovio.rastar.ui.members

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.DescriptionOfRightsViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.context.StatusBarUtils
import app.image.transform.toImageUrl
import app.router.RouteNavigator
import app.image.thumb.ThumbnailImageListener
import kotlin.jvm.internal.Ref

@Route(path = "/members/description/rights")
class DescriptionOfRightsActivity : BaseActivity() {

  /**
   * Filled by the router from the "id" extra and handed to the view model as userLevel in
   * initViews; it stays -1 when the extra is absent.
   */
  @Autowired(name = "id")
  @JvmField
  var rightsId: Int = -1

  private val viewModel: DescriptionOfRightsViewModel by viewModels()

  override fun bindData() {
    viewModel.rightsData.observe(this, Observer {
      // Every emission stops the spinner, even a null one, but a null value leaves the views as
      // they were.
      findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh()
      if (it != null) {

        val imageView = findViewById<ImageView>(R.id.image_view)
        val resource = it.icon
        val size = resources.getDimensionPixelOffset(R.dimen.member_icon_avatar_size)
        val requestBlock: RequestBuilder<Drawable>.() -> Unit = {}
        // A right with no icon clears the view, so a previous image is not left showing.
        if (resource == null) {
          imageView.setImageDrawable(null)
        } else {
          val url = Ref.ObjectRef<String>()
          url.element = resource.toImageUrl()
          val parsedUri = Uri.parse(url.element)
          val oldKeys = parsedUri.queryParameterNames
          // A resize parameter must be joined with "&" if the URL already has a query, otherwise
          // with "?". For example, "a.png" with a size of 120 becomes
          // "a.png?x-oss-process=image/resize,l_120".
          val mark = if (!oldKeys.isNullOrEmpty()) {
            "&"
          } else {
            "?"
          }
          if (size != -1) {
            url.element += "${mark}x-oss-process=image/resize,l_${size}"
          }
          val context: Any = imageView.context
          // Picks a Glide scope from the view's context, and a FragmentActivity that is finishing
          // or destroyed gets no request. When the manager is null, no image is loaded at all.
          val manager: RequestManager? = when (context) {
            is Fragment -> Glide.with(context)
            // skip activities that are already going away
            is FragmentActivity -> if (!context.isFinishing && !context.isDestroyed) Glide.with(context) else null
            is Context -> Glide.with(context)
            else -> null
          }
          manager?.load(url.element)?.apply {
            transform(CenterCrop())
            // The listener receives the same Ref holder as the request, so it sees the final URL
            // with the resize suffix.
            listener(ThumbnailImageListener(imageView, -1, null, 0, url, requestBlock, imageView))
            requestBlock(this)
            into(imageView)
          }
        }
        findViewById<TextView>(R.id.title_view).text = it.name
        findViewById<TextView>(R.id.for_people).text = it.useRange
        findViewById<TextView>(R.id.description_rights).text = it.introduce
        // The button is shown only when there is an action URL to open.
        findViewById<TextView>(R.id.go_see).setVisible(!it.actionUrl.isNullOrEmpty())
        findViewById<TextView>(R.id.go_see).text = it.buttonWord
        // Links starting with "ltcapp" are routed inside the app, and any other link opens in the
        // web detail page as its "url" extra.
        findViewById<TextView>(R.id.go_see).setOnClick { _ ->
          if (it.actionUrl.startsWith("ltcapp")) {
            //跳转客户端页面
            RouteNavigator.navigate(it.actionUrl)
          } else {
            Router.navigate("/web/detail") {
              withString("url", it.actionUrl)
            }
          }
        }
      }
    })
    loadRights()
  }

  override fun initViews() {
    StatusBarUtils.setLightStatusBar(this, false)
    viewModel.userLevel = rightsId
    findViewById<SmartRefreshLayout>(R.id.refresh_view).setOnRefreshListener {
      // Stops the spinner after 10 seconds as a fallback in case no data arrives to stop it
      // sooner.
      findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh(10000)
      loadRights()
    }
  }

  private fun loadRights(){
    viewModel.getUserLevelInfoData()
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_description_rights;
  }


}
