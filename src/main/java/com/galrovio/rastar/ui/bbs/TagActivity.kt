/*
 * Shows a topic page: a header with the topic's icon, name, read count and description, a card for
 * its parent plate with follow and post buttons, and a paged list of posts below. Almost all setup
 * happens in initListener, which gets the PostListViewModel, attaches the sort popup,
 * pull-to-refresh and the RecyclerView, observes list state, posts and topic data, and then calls
 * refreshPosts for the first load. refreshPosts and applySort work through that shared view model,
 * which holds sortBy and gets categoryId through its pageSize field. handleEvent keeps the follow
 * button and the cached topic data in step with follow-change events.
 */
package com.galrovio.rastar.ui.bbs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.PopupWindow

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galrovio.common.extensions.formatCount
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setupRecycler
import com.galrovio.common.router.Router
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.adapter.ThreadItemAdapter
import com.galrovio.rastar.data.event.FollowPlateStateEvent
import com.galrovio.rastar.data.ui.PlateSnippet
import com.galrovio.rastar.data.ui.TopicVO
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.PostTypeSelectDialog
import com.galrovio.rastar.ui.popup.SortPopupWindow
import com.galrovio.rastar.viewmodel.PostListViewModel

import app.event.MessageEvent
import app.popup.PopupUtils
import app.context.StatusBarUtils
import app.context.dipToPx
import app.route.activity.ThemeManager
import app.image.transform.toImageUrl

import kotlinx.android.synthetic.main.activity_tag.*

@Route(path = "/bbs/tag/info")
class TagActivity : BaseActivity() {

    // ARouter fills this in, but initView reads the same intent extra again. The value is later
    // copied into the view model and used to match follow events.
    @Autowired
    @JvmField
    var categoryId: Int = 0

    // Both are lateinit and set partway through initListener, so refreshPosts cannot run before
    // that point.
    private lateinit var listView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var postListViewModel: PostListViewModel
    private val threadItemAdapter = ThreadItemAdapter(7, this)
    // Built on the first tap of the sort button and reused on later taps.
    private var optionsWindow: PopupWindow? = null

    override fun getLayoutId() = R.layout.activity_tag

    // Scrolls to the top and reloads both the first page of posts (the true argument) and the
    // topic header. Sort changes, the adapter's error-retry action and the end of initListener all
    // call it.
    private fun refreshPosts() {
        listView.scrollToPosition(0)
        postListViewModel.getPostList(true)
        postListViewModel.getTopicDetail()
    }

    // Reloads only when the choice differs. For example, with sortBy "hot", choosing "hot" does
    // nothing and choosing "time" stores it and refreshes. A null choice is stored as "".
    private fun applySort(sort:String?){
        if (postListViewModel.sortBy != sort) {
            postListViewModel.sortBy = sort.orEmpty()
            refreshPosts()
        }
    }

    override fun initView() {
        // Reads the extra directly; when it is missing, categoryId becomes 0.
        categoryId = intent.getIntExtra("categoryId", 0)
    }

    override fun initListener() {
        if (!ThemeManager.isNightMode()) StatusBarUtils.setLightStatusBar(this, true)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        toolbar_title.text = getString(R.string.hot_topic)

        postListViewModel = ViewModelProvider(this).get(PostListViewModel::class.java)
        // From here on the view model carries categoryId in pageSize.
        postListViewModel.pageSize = categoryId

        // The first tap creates the popup with this button as anchor. Later taps show the stored
        // popup 15dp to the left.
        sort_bt.setOnClickListener {
            optionsWindow?.let { optionsWindow ->
                PopupUtils.showAsDrop(optionsWindow, it, -dipToPx(15), 0)
            } ?: run {
                optionsWindow = SortPopupWindow.createPostSortWindow(it) { sort ->
                    applySort(sort)

                    // The label follows the chosen key: "hot" gives filter_hot, "time" gives
                    // filter_time, and anything else, null included, gives filter_latest.
                    sort_bt.setText(
                        when (sort) {
                            "hot" -> R.string.filter_hot
                            "time" -> R.string.filter_time
                            else -> R.string.filter_latest
                        }
                    )
                }
            }
        }
        // Pull-to-refresh reloads only the first page of posts. It does not scroll to the top or
        // reload the topic header.
        refresh_view.setOnRefreshListener {
            // Passes 10000 to finishRefresh, so the spinner still closes even if no list state
            // other than 1 arrives.
            refresh_view.finishRefresh(10000)
            postListViewModel.getPostList(true)
        }
        listView = findViewById(R.id.content_list)
        listView.setupRecycler()
        layoutManager = LinearLayoutManager(this)
        listView.layoutManager = layoutManager
        listView.adapter = threadItemAdapter
        // The listener is handed the view model itself, so the view model has to exist first.
        listView.addOnScrollListener(
            OnLoadMoreScrollListener(
                layoutManager,
                postListViewModel
            )
        )
        // Starts the adapter with an empty list before the first load answers.
        threadItemAdapter.submitList(listOf())
        threadItemAdapter.setErrorRetryAction {
            refreshPosts()
        }

        // Any list state other than 1 ends the pull-to-refresh spinner. Every state, 1 included,
        // also updates the adapter's footer.
        postListViewModel.postList.listStateObserve(this) {
            if (it != 1) {
                refresh_view.finishRefresh()
            }
            threadItemAdapter.setFooterState(it)
        }

        postListViewModel.postList.observe(this) {
            threadItemAdapter.submitList(it)
        }

        // Runs on every topic emission. It loads the topic and plate icons the same way, then
        // binds text and click handlers again, replacing those from the previous emission.
        postListViewModel.topicData.observe(this, Observer { data ->
            val hotIconView = hot_icon
            val hotIconUrl = data.childModuleIcon
            val hotIconCorners = resources.getDimensionPixelOffset(R.dimen.circle_image_corners)
            val hotIconSize = resources.getDimensionPixelOffset(R.dimen.hot_icon_size)
            // A null icon URL clears the view and skips loading.
            if (hotIconUrl == null) {
                hotIconView.setImageDrawable(null)
            } else {
                var realUrl = hotIconUrl.toImageUrl()
                // The OSS resize parameter joins an existing query with "&", otherwise starts one with "?"
                val separator = if (Uri.parse(realUrl).queryParameterNames.isNullOrEmpty()) "?" else "&"
                // A size of -1 leaves the URL as is. With size 48, "a.png" becomes
                // "a.png?x-oss-process=image/resize,l_48", and "a.png?v=2" gets "&x-oss-process=…"
                // instead.
                if (hotIconSize != -1) {
                    realUrl = realUrl + separator + "x-oss-process=image/resize,l_" + hotIconSize
                }
                val context: Any = hotIconView.context
                // FragmentActivity is tested before Context because an activity is also a Context.
                // A finishing or destroyed activity gives a null manager, so no load starts.
                val manager: RequestManager? = when (context) {
                    is Fragment -> Glide.with(context)
                    is FragmentActivity -> if (!context.isFinishing && !context.isDestroyed) Glide.with(context) else null
                    is Context -> Glide.with(context)
                    else -> null
                }
                manager?.load(realUrl)?.apply {
                    placeholder(R.drawable.unknown_default)
                    // A corner size of 0 gives a centre crop, a positive size gives a centre crop
                    // with rounded corners, and -1 gives a circle. Any other negative value
                    // applies no transform.
                    if (hotIconCorners == 0) {
                        transform(CenterCrop())
                    } else if (hotIconCorners > 0) {
                        transform(CenterCrop(), RoundedCorners(hotIconCorners))
                    } else if (hotIconCorners == -1) {
                        transform(CircleCrop())
                    }
                    // Both callbacks return false, so Glide still handles the result itself and
                    // sets the image or error on the view.
                    listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean = false

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean = false
                    })
                    into(hotIconView)
                }
            }

            // Follows the same steps as the topic icon. It uses moduleIcon and sizes by
            // poster_thumb_width.
            val plateIconView = plate_icon
            val plateIconUrl = data.moduleIcon
            val plateIconCorners = resources.getDimensionPixelOffset(R.dimen.circle_image_corners)
            val plateIconSize = resources.getDimensionPixelOffset(R.dimen.poster_thumb_width)
            if (plateIconUrl == null) {
                plateIconView.setImageDrawable(null)
            } else {
                var realUrl = plateIconUrl.toImageUrl()
                val separator = if (Uri.parse(realUrl).queryParameterNames.isNullOrEmpty()) "?" else "&"
                if (plateIconSize != -1) {
                    realUrl = realUrl + separator + "x-oss-process=image/resize,l_" + plateIconSize
                }
                val context: Any = plateIconView.context
                val manager: RequestManager? = when (context) {
                    is Fragment -> Glide.with(context)
                    is FragmentActivity -> if (!context.isFinishing && !context.isDestroyed) Glide.with(context) else null
                    is Context -> Glide.with(context)
                    else -> null
                }
                manager?.load(realUrl)?.apply {
                    placeholder(R.drawable.unknown_default)
                    if (plateIconCorners == 0) {
                        transform(CenterCrop())
                    } else if (plateIconCorners > 0) {
                        transform(CenterCrop(), RoundedCorners(plateIconCorners))
                    } else if (plateIconCorners == -1) {
                        transform(CircleCrop())
                    }
                    listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean = false

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean = false
                    })
                    into(plateIconView)
                }
            }

            hot_title.text = data.childModuleName
            read_num.text = getString(R.string.hot_topic_most, data.moduleHotNum)
            decelerate.text = data.description
            plate_title.text = data.moduleName
            // Opens the parent plate's detail page, passing moduleId as plateId.
            plate_layout.setOnClick {
                Router.navigate("/bbs/plate/detail") {
                    this.withInt("plateId", data.moduleId)
                }
            }
            follow_num.text = getString(
                R.string.plate_follow_num,
                formatCount(data.moduleAttentionNum)
            )
            now_add.text = getString(R.string.now_add, formatCount(data.postNum))
            // Keyed by categoryId rather than moduleId, the same id handleEvent compares against.
            follow_bt.setPlateFollowState(categoryId, data.isFollow)

            // A logged-in user gets the post-type dialog, already set to this plate (with an empty
            // third field) and this topic. Otherwise the login page opens.
            post_bt.setOnClick {
                if (AccountManager.hasToken()) {
                    val plateSnippet = PlateSnippet(data.moduleId, data.moduleName, "")
                    val topicVO = TopicVO(data.childModuleName, categoryId)
                    PostTypeSelectDialog(this, plateSnippet, topicVO).show()
                } else {
                    Router.navigate("/account/login")
                }
            }
        })

        // Runs last because refreshPosts scrolls listView, which is only set up above.
        refreshPosts()
    }

    // A follow event for this categoryId flips the cached state and the button to the opposite of
    // oldState. Follow events for other ids are dropped and never reach the adapter. Every other
    // event goes to the adapter.
    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)
        if (event.body is FollowPlateStateEvent) {
            val data = event.body as FollowPlateStateEvent
            if (data.plateId == categoryId) {
                // Changes the cached topic in place without emitting a new value, so the topic
                // observer does not run again. Nothing happens when no topic has loaded yet.
                postListViewModel.topicData.value?.isFollow = !data.oldState
                follow_bt.setPlateFollowState(categoryId, !data.oldState)
            }
        } else
            threadItemAdapter.onEvent(event)
    }
}
