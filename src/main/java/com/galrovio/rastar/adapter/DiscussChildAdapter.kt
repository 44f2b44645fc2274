/*
 * Feeds a RecyclerView list of discussion items that mixes three kinds of post cards with
 * navigation, official-post, title and advert rows. Each DiscussChildItem carries a type code that
 * picks both the view holder built in onCreateViewHolder and the bind method in onBindViewHolder,
 * which casts the item's data to the model that type expects. Medal visuals for post authors are
 * built once per author id and cached for later binds. The adapter also receives thread and follow
 * events on the main thread, edits the matching models in place and then refreshes or removes
 * their rows. Three of the nested holders host their own small inner adapter, and a private
 * ImageView extension loads their images through Glide.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.event.FollowStateEvent
import com.galrovio.rastar.data.event.ItemEvent
import com.galrovio.rastar.data.event.ThreadChangeEvent
import com.galrovio.rastar.data.model.BannerModel
import com.galrovio.rastar.data.model.BannerModels
import com.galrovio.rastar.data.model.NavigationData
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.PostOfficial
import com.galrovio.rastar.data.model.PostOfficials
import com.galrovio.rastar.data.model.RecommendUser
import com.galrovio.rastar.data.ui.DiscussChildItem
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.extensions.attachAdapter
import com.galrovio.common.extensions.setOnClick
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.view.recycleview.BetterRecyclerView
import com.galrovio.rastar.view.recycleview.GridItemSpaceDecoration
import com.galrovio.rastar.view.recycleview.LinearSpaceDecoration
import com.galrovio.common.view.widget.ColorfulConstraintLayout
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import shared.core.app.helper.fillMaterialForHead
import shared.core.app.helper.formatImageUrl
import shared.core.app.helper.formatTime
import shared.core.base.event.BaseEvent
import shared.core.base.event.EventListener
import shared.core.base.util.DensityUtil

/**
 * listType is passed to every thread-type holder and also decides whether a FAVOR event removes a
 * post row or only toggles it; holder is passed on to those holders unchanged and is not read
 * here.
 */
class DiscussChildAdapter(val listType: Int, val holder: Any) : BaseListAdapter<DiscussChildItem, RecyclerView.ViewHolder>(),
    EventListener<BaseEvent> {

    /**
     * One pool instance goes to every thread-type holder, so any RecyclerViews those holders
     * attach it to share recycled views across rows.
     */
    private val sharedPool = RecyclerView.RecycledViewPool()
    /**
     * Given only to ThreadItemViewHolder, unlike sharedPool, which all three thread holder types
     * receive.
     */
    private val threadPool = RecyclerView.RecycledViewPool()

    /**
     * Maps an author id to the medal visual built from that author's first using medal, so several
     * posts by one author reuse a single MaterialUiModel; entries are dropped only by a MEDAL
     * event.
     */
    private val medalCache = mutableMapOf<Long, MaterialUiModel>()

    /**
     * Codes 1 to 3 carry a PostItem, 100 a NavigationData, 101 a PostOfficials, 102 a String and
     * 103 a BannerModels; the cast in each bind method depends on this pairing.
     */
    companion object {
        const val TYPE_THREAD = 1
        const val TYPE_INTERACTIVE_THREAD = 2
        const val TYPE_MOMENT_THREAD = 3
        const val TYPE_NAVIGATION = 100
        const val TYPE_OFFICIAL_POST = 101
        const val TYPE_TITLE = 102
        const val TYPE_ADVERT = 103
    }

    /**
     * Two items are the same row when their ids match, even if their type or payload differs.
     */
    override fun areItemsTheSame(oldItem: DiscussChildItem, newItem: DiscussChildItem): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Compares the payloads with their own equals, so a row is redrawn only when its data object
     * reports a difference.
     */
    override fun areContentsTheSame(oldItem: DiscussChildItem, newItem: DiscussChildItem): Boolean {
        return oldItem.data == newItem.data
    }

    /**
     * The item's own type field is the view type, which is why the data must match the model
     * listed for that code.
     */
    override fun getDataViewType(position: Int): Int {
        return getItem(position).type
    }

    /**
     * Always throws; every supported type is created in onCreateViewHolder instead, so a new item
     * type needs its own branch there.
     */
    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        throw IllegalStateException("Unsupported View type")
    }

    /**
     * Only this holder type gets both recycled-view pools.
     */
    private fun createThreadHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ThreadItemViewHolder(
            inflate(parent, R.layout.item_discuss_thread),
            listType,
            sharedPool,
            threadPool,
            holder
        )
    }

    private fun createInteractiveThreadHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return InteractiveThreadItemViewHolder(inflate(parent, R.layout.item_interactive_thread), listType, sharedPool, holder)
    }

    private fun createMomentThreadHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return MomentThreadItemViewHolder(inflate(parent, R.layout.item_moment_thread), listType, sharedPool, holder)
    }

    private fun createNavigationHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return NavigationItemHolder(inflate(parent, R.layout.item_navigation))
    }

    private fun createOfficialHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return OfficialItemHolder(inflate(parent, R.layout.item_official_post))
    }

    private fun createTitleHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TitleItemHolder(inflate(parent, R.layout.item_title))
    }

    private fun createAdvertHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return AdvertItemHolder(inflate(parent, R.layout.item_advert))
    }

    /**
     * Each known type code maps to one factory; any other code goes to the base class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_THREAD -> createThreadHolder(parent)
            TYPE_INTERACTIVE_THREAD -> createInteractiveThreadHolder(parent)
            TYPE_MOMENT_THREAD -> createMomentThreadHolder(parent)
            TYPE_NAVIGATION -> createNavigationHolder(parent)
            TYPE_OFFICIAL_POST -> createOfficialHolder(parent)
            TYPE_TITLE -> createTitleHolder(parent)
            TYPE_ADVERT -> createAdvertHolder(parent)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * The medal is resolved through medalCache: a cached author reuses the stored model, an author
     * with medals gets one built from the first medal and stored, and an author with none gets
     * null without touching the cache.
     */
    private fun bindThreadItem(holder: ThreadItemViewHolder, position: Int) {
        val postItem = items[position].data as PostItem
        val usingMedalList = postItem.author.usingMedal
        val author = postItem.author
        val authorId = author.id
        // For example, if author 7 posts twice, the first bind builds the model from their first
        // medal and the second bind reuses it without calling fillMaterialForHead again.
        if (medalCache.containsKey(authorId))
            holder.bindData(postItem, medalCache[authorId])
        else {
            if (usingMedalList.isNotEmpty()) {
                val material = MaterialUiModel()
                fillMaterialForHead(material, usingMedalList[0])
                medalCache[authorId] = material
                holder.bindData(postItem, material)
            } else {
                // Authors without medals are not cached, so this branch runs again on every bind
                // of their posts.
                holder.bindData(postItem, null)
            }
        }

    }

    /**
     * Interactive cards are bound without any medal model and do not use medalCache.
     */
    private fun bindInteractiveThreadItem(holder: InteractiveThreadItemViewHolder, position: Int) {
        val postItem = items[position].data as PostItem
        holder.bindData(postItem)
    }

    /**
     * Uses the same medal lookup and caching as bindThreadItem, so both card types share the same
     * cached model for an author.
     */
    private fun bindMomentThreadItem(holder: MomentThreadItemViewHolder, position: Int) {
        val postItem = items[position].data as PostItem
        val usingMedalList = postItem.author.usingMedal
        val author = postItem.author
        val authorId = author.id
        if (medalCache.containsKey(authorId))
            holder.bindData(postItem, medalCache[authorId])
        else {
            if (usingMedalList.isNotEmpty()) {
                val material = MaterialUiModel()
                fillMaterialForHead(material, usingMedalList[0])
                medalCache[authorId] = material
                holder.bindData(postItem, material)
            } else {
                holder.bindData(postItem, null)
            }
        }
    }

    private fun bindNavigationItem(holder: NavigationItemHolder, position: Int) {
        holder.bindData(items[position].data as NavigationData)
    }

    private fun bindOfficialItem(holder: OfficialItemHolder, position: Int) {
        holder.bindData(items[position].data as PostOfficials)
    }

    private fun bindTitleItem(holder: TitleItemHolder, position: Int) {
        holder.bindData(items[position].data as String)
    }

    private fun bindAdvertItem(holder: AdvertItemHolder, position: Int) {
        holder.bindData(items[position].data as BannerModels)
    }

    /**
     * The view type read back for the position picks both the bind method and the cast of the view
     * holder, so it must agree with the holder created for it.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_THREAD -> bindThreadItem(viewHolder as ThreadItemViewHolder, position)
            TYPE_INTERACTIVE_THREAD -> bindInteractiveThreadItem(viewHolder as InteractiveThreadItemViewHolder, position)
            TYPE_MOMENT_THREAD -> bindMomentThreadItem(viewHolder as MomentThreadItemViewHolder, position)
            TYPE_NAVIGATION -> bindNavigationItem(viewHolder as NavigationItemHolder, position)
            TYPE_OFFICIAL_POST -> bindOfficialItem(viewHolder as OfficialItemHolder, position)
            TYPE_TITLE -> bindTitleItem(viewHolder as TitleItemHolder, position)
            TYPE_ADVERT -> bindAdvertItem(viewHolder as AdvertItemHolder, position)
            else -> super.onBindViewHolder(viewHolder, position)
        }
    }

    override fun bindDataViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

    }

    /**
     * Only these three types carry a PostItem, so every event handler checks this before casting
     * the payload.
     */
    private fun isFeedItem(item: DiscussChildItem): Boolean {
        return item.type == TYPE_THREAD || item.type == TYPE_INTERACTIVE_THREAD || item.type == TYPE_MOMENT_THREAD
    }

    /**
     * The main-thread subscription lets the handlers call notifyItemChanged and removeItem
     * directly; events of any other type are ignored, and the result of handleThreadChange is not
     * used here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: BaseEvent) {
        if (event is ThreadChangeEvent) {
            handleThreadChange(event)
        } else if (event is FollowStateEvent) {
            handleFollowState(event)
        }
    }

    /**
     * A follow change is applied in place to every post card by the same author and to every
     * matching user in recommend rows, and each touched row is refreshed.
     */
    private fun handleFollowState(event: FollowStateEvent) {
        items.forEachIndexed { index, it ->
            if (isFeedItem(it)) {
                val postItem = it.data as PostItem
                // The new follow state is the reverse of the event's old state, not a toggle of
                // the stored flag, so applying the same event twice gives the same result.
                if (postItem.author.id == event.roleId) {
                    postItem.author.follow = !event.oldState
                    notifyItemChanged(index + headerCount)
                }
            } else if (it.type == 0) {
                val users = it.data as List<RecommendUser>
                users.find { user -> user.roleId == event.roleId }?.apply {
                    following = !event.oldState
                    // Unfollowing subtracts one and following adds one, and the count never goes
                    // below zero: a user with 0 fans and oldState true stays at 0.
                    fansNum = Math.max(fansNum + if (event.oldState) -1 else 1, 0)
                    notifyItemChanged(index + headerCount)
                }
            }
        }
    }

    /**
     * @return true if the event was a medal change, false otherwise
     */
    private fun handleThreadChange(event: ThreadChangeEvent): Boolean {
        // Each branch finds feed posts whose id equals the event id, changes the model in place,
        // and refreshes the row at its index plus headerCount, because the list rows are offset by
        // the header rows.
        when (event.type) {
            ItemEvent.FAVOR -> {
                items.forEachIndexed { index, item ->
                    if (isFeedItem(item) && (item.data as PostItem).id == event.id) {
                        // In a moment list a favor change removes the post instead of toggling it.
                        if (listType == TYPE_MOMENT_THREAD) {
                            removeItem(item)
                        } else {
                            (item.data as PostItem).toggleFavor()
                            notifyItemChanged(index + headerCount)
                        }
                    }
                }
            }
            // Like changes are toggled on the stored model, so each matching event flips the state
            // once.
            ItemEvent.LIKE -> {
                items.forEachIndexed { index, item ->
                    if (isFeedItem(item) && (item.data as PostItem).id == event.id) {
                        (item.data as PostItem).toggleLike()
                        notifyItemChanged(index + headerCount)
                    }
                }
            }
            // Deletion removes every feed item whose post id matches; nothing is refreshed here
            // beyond what removeItem does.
            ItemEvent.DELETE -> {
                items.forEach {
                    if (isFeedItem(it) && (it.data as PostItem).id == event.id) {
                        removeItem(it)
                    }
                }
            }
            ItemEvent.MEDAL -> {
                val authorId = event.id // for medal changes the event id is the author's id
                // Removing the cache entry makes the next bind rebuild the medal model from the
                // updated usingMedal list.
                medalCache.remove(authorId)
                // Every post by that author gets the current user's medal list from
                // GlobalDataSource, or an empty list when no user info is loaded.
                items.forEachIndexed { index, item ->
                    if (isFeedItem(item) && (item.data as PostItem).author.id == authorId) {
                        (item.data as PostItem).author.usingMedal = GlobalDataSource.userInfo.value?.usingMedal ?: emptyList()
                        notifyItemChanged(index + headerCount)
                    }
                }
                // Only this branch returns true.
                return true
            }
            // Comment counts are raised by one for each matching post.
            ItemEvent.COMMENT -> {
                items.forEachIndexed { index, item ->
                    if (isFeedItem(item) && (item.data as PostItem).id == event.id) {
                        (item.data as PostItem).commentNum++
                        notifyItemChanged(index + headerCount)
                    }
                }
            }
            ItemEvent.COMMENT_DELETE -> {
                // The count drops by one and stops at zero, so a post showing 0 comments stays at
                // 0.
                items.forEachIndexed { index, item ->
                    if (isFeedItem(item) && (item.data as PostItem).id == event.id) {
                        (item.data as PostItem).commentNum = Math.max((item.data as PostItem).commentNum - 1, 0)
                        notifyItemChanged(index + headerCount)
                    }
                }
            }
            else -> {

            }
        }
        // Every branch except MEDAL, including the unhandled types, ends here.
        return false
    }

    /**
     * Shows one forum section: a paged grid of shortcut icons, the section picture, title,
     * discussion count and description, with a tap on the focus area opening that section's detail
     * page.
     */
    private class NavigationItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(item: NavigationData) {
            val list = mutableListOf<List<BannerModel>>()
            val navItem = item.navigationData
            // The shortcut list is split into pages of at most five: with 12 entries the pages
            // cover 0 to 5, 5 to 10 and 10 to 12.
            var i = 0
            while (i < navItem.size) {
                val j = if (i + 5 > navItem.size) navItem.size else i + 5
                val smallList = navItem.subList(i, j)
                list.add(smallList)
                i = j
            }
            // With no shortcuts both the banner and its indicator are hidden and no page adapter
            // is set.
            if (navItem.isNullOrEmpty()) {
                itemView.findViewById<Banner>(R.id.navigation_view).setVisible(false)
                itemView.findViewById<IndicatorView>(R.id.indicator_view).setVisible(false)
            } else {
                itemView.findViewById<Banner>(R.id.navigation_view).setVisible(true)
                itemView.findViewById<IndicatorView>(R.id.indicator_view).setVisible(true)
                itemView.findViewById<IndicatorView>(R.id.indicator_view)
                    .setIndicatorColor(itemView.resources.getColor(R.color.color_979797))
                    .setIndicatorSelectorColor(itemView.resources.getColor(R.color.colorPrimaryDark))
                    .setIndicatorStyle(0)
                    .setIndicatorRadius(1.5f)
                    .setIndicatorRatio(2.5f)
                    .setIndicatorSpacing(8f)

                // A new page adapter is built on every bind from the freshly split pages.
                val adapter = NavigationAdapter(list)
                itemView.findViewById<Banner>(R.id.navigation_view)
                    .setPageMargin(0, 0)
                itemView.findViewById<Banner>(R.id.navigation_view)
                    .setIndicator(itemView.findViewById<IndicatorView>(R.id.indicator_view), false)
                    .setAutoPlay(false)
                    .setAdapter(adapter)
            }


            itemView.findViewById<ImageView>(R.id.image_view)
                .load(item.icon, roundedSize = DensityUtil.dpToPx(itemView.context, 10))

            // The plate id from the bound data is passed under "plateId" to the plate detail
            // route.
            setOnClick(itemView.findViewById<ColorfulConstraintLayout>(R.id.focus_View)) {
                Router.navigate("/bbs/plate/detail") {
                    withInt("plateId", item.id)
                }
            }
            itemView.findViewById<TextView>(R.id.title_view).text =
                itemView.resources.getString(R.string.format_main_plate, item.name)
            itemView.findViewById<TextView>(R.id.discussion_number).text =
                itemView.resources.getString(R.string.format_discussion_number, item.discussNum)
            itemView.findViewById<TextView>(R.id.content_view).text = item.description

        }

        /**
         * Each page is one full-size BetterRecyclerView that lists the shortcuts of that page.
         */
        private class NavigationAdapter(private val list: List<List<BannerModel>>) :
            RecyclerView.Adapter<NavigationAdapter.ViewHolder>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): ViewHolder {
                // The page view is created in code rather than inflated, and it fills its parent
                // in both directions.
                return ViewHolder(BetterRecyclerView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                )
            }

            override fun onBindViewHolder(
                holder: ViewHolder,
                position: Int
            ) {
                holder.bindData(list[position])
            }

            override fun getItemCount(): Int {
                return list.size
            }

            /**
             * Each page holder builds its inner adapter and grid spacing once, so rebinding only
             * swaps the list.
             */
            class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                private val recyclerView = itemView as BetterRecyclerView
                private val adapter = NavigationItemAdapter()
                init {
                    // Items are spaced 12dp apart by the grid decoration, with no spacing at the
                    // outer edges.
                    recyclerView.attachAdapter(adapter, 5)
                    val mGridItemSpaceDecoration = GridItemSpaceDecoration(
                        DensityUtil.dpToPx(itemView.context, 12), 0)
                    mGridItemSpaceDecoration.setIncludeEdge(false)
                    recyclerView.addItemDecoration(mGridItemSpaceDecoration)
                }


                /**
                 * The whole page list is replaced and redrawn on each bind.
                 */
                fun bindData(data: List<BannerModel>) {
                    adapter.items = data
                    adapter.notifyDataSetChanged()
                }
            }

        }

        /**
         * Lists the shortcuts of one page; items must be set before notifying the adapter.
         */
        private class NavigationItemAdapter() :
            RecyclerView.Adapter<NavigationItemAdapter.ViewHolder>() {
            var items = listOf<BannerModel>()
            override fun getItemCount(): Int = items.size

            override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
                viewHolder.bindData(items[position])
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): ViewHolder {
                return ViewHolder(inflate(parent, R.layout.item_navigation_item))
            }

            class ViewHolder(itemView: View) :
                RecyclerView.ViewHolder(itemView) {

                fun bindData(data: BannerModel) {
                    itemView.findViewById<ImageView>(R.id.icon_view)
                        .load(data.picUrl, roundedSize = DensityUtil.dpToPx(itemView.context, 10))
                    itemView.findViewById<TextView>(R.id.name_view).text = data.title

                    // Action links that start with "ltcapp" are parsed and routed directly, and
                    // any other link is opened in the web detail page under "url".
                    setOnClick(itemView) {
                        if (data.actionUrl.startsWith("ltcapp")) {
                            val uri = Uri.parse(data.actionUrl)
                            Router.navigate(uri)
                        } else
                            Router.navigate("/web/detail") {
                                withString("url", data.actionUrl)
                            }
                    }
                }
            }
        }
    }

    /**
     * Shows a window of at most two official posts, moving to the next window each time this
     * holder is bound, plus a link to the full official list.
     */
    private class OfficialItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val recyclerView = itemView.findViewById<BetterRecyclerView>(R.id.recyclerView)
        private val adapter = OfficialAdapter()
        /**
         * Start index of the next window; it lives in the holder, so it advances whenever this
         * holder instance is rebound, whatever row it is bound to.
         */
        private var offset = 0

        init {
            recyclerView.addItemDecoration(LinearSpaceDecoration(recyclerView.resources.getDimensionPixelOffset(R.dimen.space_8))
                .apply { setIncludeEdge(false) })
            recyclerView.attachAdapter(adapter, 1)
        }

        /**
         * With five posts, binds show 0 to 2, then 2 to 4, then 4 to 5, after which offset is 5,
         * above 4, and resets to 0; with three posts the third bind finds offset 3 past the last
         * index and starts again at 0.
         */
        fun bindData(data: PostOfficials) {
            adapter.items = data.postOfficials
            // For an empty list the last index is -1, so offset resets to 0 and the window is
            // empty.
            if (offset > data.postOfficials.size - 1) offset = 0
            val max =
                if (offset + 2 > data.postOfficials.size) data.postOfficials.size else offset + 2
            adapter.items = data.postOfficials.subList(offset, max)
            offset = max
            // The reset at 4 caps the rotation to the first five posts even when the list is
            // longer.
            if (offset > 4)
                offset = 0
            adapter.notifyDataSetChanged()

            // The module id of the bound data is passed under "moduleId" to the official list
            // route.
            setOnClick(itemView.findViewById<TextView>(R.id.all_view)) {
                Router.navigate("/bbs/official") {
                    withInt("moduleId", data.moduleId)
                }
            }
        }

        /**
         * Each row shows a post title with its formatted creation time and opens that post's
         * detail page by id when tapped.
         */
        private class OfficialAdapter : RecyclerView.Adapter<OfficialAdapter.ViewHolder>() {
            var items = listOf<PostOfficial>()
            override fun getItemCount(): Int = items.size

            override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
                viewHolder.bindData(items[position])
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): ViewHolder {
                return ViewHolder(inflate(parent, R.layout.item_official))
            }

            class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

                fun bindData(data: PostOfficial) {
                    itemView.findViewById<TextView>(R.id.content_view).text = data.title
                    itemView.findViewById<TextView>(R.id.time_view).text = data.createTime.formatTime()

                    setOnClick(itemView) {
                        Router.navigate("/bbs/post/detail") {
                            withLong("postId", data.id)
                        }
                    }
                }
            }
        }
    }

    /**
     * The item's root view must be a TextView, because it is cast directly and set to the bound
     * string.
     */
    private class TitleItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView = itemView as TextView

        fun bindData(data: String) {
            titleView.text = data
        }
    }

    /**
     * The item's root view is itself the horizontal list, so the cast fails if the layout root is
     * anything else.
     */
    private class AdvertItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val recyclerView = itemView as BetterRecyclerView
        private val adapter = AdvertAdapter()

        init {
            recyclerView.addItemDecoration(
                LinearSpaceDecoration(
                    recyclerView.resources.getDimensionPixelOffset(
                        R.dimen.space_8
                    )
                )
                    .apply { setIncludeEdge(false) })
            recyclerView.attachAdapter(adapter, 0)
        }

        /**
         * The advert list is replaced and fully redrawn on each bind.
         */
        fun bindData(data: BannerModels) {
            adapter.items = data.advertisements
            adapter.notifyDataSetChanged()
        }

        private class AdvertAdapter() : RecyclerView.Adapter<AdvertAdapter.ViewHolder>() {
            var items = listOf<BannerModel>()
            override fun getItemCount(): Int = items.size

            override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
                viewHolder.bindData(items[position])
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): ViewHolder {
                return ViewHolder(inflate(parent, R.layout.item_advert_image, false))
            }

            class ViewHolder(itemView: View) :
                RecyclerView.ViewHolder(itemView) {

                /**
                 * The root view of each advert item must be an ImageView; the picture is loaded
                 * with 10dp rounded corners.
                 */
                fun bindData(data: BannerModel) {
                    val imageView = itemView as ImageView
                    imageView.load(data.picUrl, DensityUtil.dpToPx(itemView.context, 10))
                    setOnClick(itemView) {
                        // An advert without an action link ignores taps; otherwise "ltcapp" links
                        // are routed directly and other links open in the web detail page.
                        if (data.actionUrl.isNullOrEmpty()) return@setOnClick
                        if (data.actionUrl.startsWith("ltcapp")) {
                            val uri = Uri.parse(data.actionUrl)
                            Router.navigate(uri)
                        } else
                            Router.navigate("/web/detail") {
                                withString("url", data.actionUrl)
                            }
                    }
                }
            }
        }
    }

}

/**
 * Loads an image URL into the view through Glide: a null URL clears the current drawable, a
 * positive roundedSize gives center crop with corners of that many pixels, -1 gives a circle crop,
 * and any other value loads without a transform.
 */
private fun ImageView.load(url: String?, roundedSize: Int) {
    if (url == null) {
        setImageDrawable(null)
        return
    }
    // The raw URL is passed through formatImageUrl before loading.
    val model: Any = url.formatImageUrl()
    val hostContext: Any? = context
    // The request manager is chosen from the view's context; when no branch yields one, nothing is
    // loaded and the old image stays.
    val requestManager = when (hostContext) {
        is Fragment -> Glide.with(hostContext)
        // skip loading into a finishing or destroyed activity
        is FragmentActivity -> if (!hostContext.isFinishing && !hostContext.isDestroyed) Glide.with(hostContext) else null
        is Context -> Glide.with(hostContext)
        else -> null
    }
    if (requestManager != null) {
        val requestBuilder = requestManager.load(model)
        // Every caller in this file passes 10dp converted to pixels, so they all take the
        // rounded-corner branch.
        if (roundedSize > 0) {
            requestBuilder.transform(CenterCrop(), RoundedCorners(roundedSize))
        } else if (roundedSize == -1) {
            requestBuilder.transform(CircleCrop())
        }
        requestBuilder.into(this)
    }
}
