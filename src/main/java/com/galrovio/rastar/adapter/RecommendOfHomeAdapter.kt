/*
 * Shows the home recommendation feed as a RecyclerView with four row kinds: a post, a horizontal
 * list of hot topics, a horizontal list of hot games, and an image banner. Each
 * RecommendOfHomeItem carries a type code, which picks the holder to create and the data class its
 * data is cast to when bound. Rows with nested lists set up their inner adapter once per holder
 * and swap in new data on each bind. Clicks go through Router, and liking a post updates the row
 * at once, then sends the request in the background.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.inflate
import com.galrovio.common.router.Router
import com.galrovio.common.service.ServiceLocator
import com.galrovio.common.util.DensityUtil
import com.galrovio.common.util.ImageUrl
import com.galrovio.common.util.LikeStateStore
import com.galrovio.common.utils.Slog
import com.galrovio.common.util.MaterialUiFiller
import com.galrovio.common.util.ResourceUtil
import app.format.ApplicationHolder
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.BannerInfo
import com.galrovio.rastar.data.model.BannerInfos
import com.galrovio.rastar.data.model.GameInfo
import com.galrovio.rastar.data.model.GameInfos
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.TopicData
import com.galrovio.rastar.data.model.TopicDatas
import com.galrovio.rastar.data.ui.RecommendOfHomeItem
import com.galrovio.rastar.extensions.bindAdapter
import com.galrovio.common.extensions.onClick
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.rastar.ui.popup.LikePopup
import com.galrovio.rastar.view.recycleview.BetterRecyclerView
import com.galrovio.rastar.view.recycleview.LinearSpaceDecoration
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.view.widget.PraiseView
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads [model] into this view with Glide; a String is turned into an image url first.
 * A positive [roundedCorner] crops with rounded corners, -1 crops to a circle.
 */
private fun ImageView.loadImage(model: Any?, roundedCorner: Int) {
    // Only String models are rewritten through ImageUrl.format; anything else, such as a resource
    // or drawable, goes to Glide unchanged.
    val url = if (model is String) ImageUrl.format(model) else model
    val owner: Any = context
    // The RequestManager is chosen by the type of the view's context; a FragmentActivity that is
    // finishing or destroyed yields null, and then nothing is loaded and the view keeps what it
    // showed.
    val requestManager: RequestManager? = when (owner) {
        is Fragment -> Glide.with(owner)
        is FragmentActivity -> if (!owner.isFinishing && !owner.isDestroyed) Glide.with(owner) else null
        is Context -> Glide.with(owner)
        else -> null
    }
    val request: RequestBuilder<Drawable> = requestManager?.load(url) ?: return
    // A roundedCorner of 0 or any value other than a positive number or -1 adds no transform; the
    // hot topic icons pass 0.
    if (roundedCorner > 0) {
        request.transform(CenterCrop(), RoundedCorners(roundedCorner))
    } else if (roundedCorner == -1) {
        request.transform(CircleCrop())
    }
    request.into(this)
}

class RecommendOfHomeAdapter(onDataChange: () -> Unit) :
    BaseListAdapter<RecommendOfHomeItem, RecyclerView.ViewHolder>() {

    /**
     * View type codes that RecommendOfHomeItem.type must hold; a type outside these four is left
     * to BaseListAdapter in both creation and binding.
     */
    companion object {
        const val recommend_hot_game = 103
        const val recommend_hot_topic = 104
        const val recommend_recommend = 105
        const val recommend_banner = 106
    }

    /**
     * The view type is read straight from the item, so the type and the class of its data must
     * agree or the cast in the matching bind method throws.
     */
    override fun getDataViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        throw IllegalStateException("Unsupported View type")
    }

    override fun bindDataViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }

    private fun createHotGameViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val view = group.inflate(R.layout.item_hot_game)
        return HotGameItemHolder(view)
    }

    private fun createHotTopicViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val view = group.inflate(R.layout.item_hot_topic)
        return HotTopicItemHolder(view)
    }

    private fun createRecommendViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val view = group.inflate(R.layout.item_recommend)
        return RecommendItemHolder(view)
    }

    private fun createBannerViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val view = group.inflate(R.layout.item_banner)
        return BannerItemHolder(view)
    }

    /**
     * Creation and binding must cover the same four codes so that each holder cast in
     * onBindViewHolder matches the holder made here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            recommend_hot_game -> createHotGameViewHolder(parent)
            recommend_hot_topic -> createHotTopicViewHolder(parent)
            recommend_recommend -> createRecommendViewHolder(parent)
            recommend_banner -> createBannerViewHolder(parent)

            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    /**
     * Rows count as the same item when their ids match, even if the type or content changed.
     */
    override fun areItemsTheSame(oldItem: RecommendOfHomeItem, newItem: RecommendOfHomeItem): Boolean {
        return oldItem.id == newItem.id
    }


    /**
     * Content equality uses the data object's equals, so a row is redrawn only when its data
     * compares unequal.
     */
    override fun areContentsTheSame(
        oldItem: RecommendOfHomeItem,
        newItem: RecommendOfHomeItem
    ): Boolean {
        return oldItem.data == newItem.data
    }

    private fun bindRecommendItem(holder: RecommendItemHolder, position: Int) {
        // Throws ClassCastException if an item typed 105 holds anything other than a PostItem; the
        // other three bind methods follow the same rule for their own data classes.
        holder.bindData(items[position].data as PostItem)
    }

    private fun bindHotTopicItem(holder: HotTopicItemHolder, position: Int) {
        holder.bindData(items[position].data as TopicDatas)
    }

    private fun bindHotGameItem(holder: HotGameItemHolder, position: Int) {
        holder.bindData(items[position].data as GameInfos)
    }

    private fun bindBannerItem(holder: BannerItemHolder, position: Int) {
        holder.bindData(items[position].data as BannerInfos)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            recommend_hot_game -> bindHotGameItem(holder as HotGameItemHolder, position)
            recommend_hot_topic -> bindHotTopicItem(holder as HotTopicItemHolder, position)
            recommend_recommend -> bindRecommendItem(holder as RecommendItemHolder, position)
            recommend_banner -> bindBannerItem(holder as BannerItemHolder, position)
            else -> super.onBindViewHolder(holder, position)
        }
    }

    class RecommendItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every view is set on each bind, including the image and the click targets, because a
         * reused holder would otherwise show or act on an earlier post.
         */
        fun bindData(data: PostItem) {
            itemView.findViewById<TextView>(R.id.content_view)
                .apply {
                    text = data.title
                }
            itemView.findViewById<ColorfulTextView>(R.id.module_view)
                .apply {
                    text = data.moduleName
                }
            // With no images, the image view is cleared so it does not show an earlier post's image.
            if (data.images.isNotEmpty()) {
                itemView.findViewById<ImageView>(R.id.image_view).run {
                    // Only the first image is shown; a null entry in the list clears the view just
                    // like an empty list does.
                    val bindImageUrl = data.images[0]
                    // 10 dp is converted to pixels for the corner radius, so on a density-3 screen
                    // loadImage gets 30.
                    val cornersSize = DensityUtil.dp(itemView.context, 10)
                    if (bindImageUrl == null) {
                        setImageDrawable(null)
                    } else {
                        loadImage(bindImageUrl, cornersSize)
                    }
                }
            } else {
                itemView.findViewById<ImageView>(R.id.image_view).setImageDrawable(null)
            }

            // Listeners are registered on each bind with this bind's PostItem, so a tap opens or
            // likes the post now in the row.
            itemView.onClick {
                Router.navigate("/bbs/post/detail"){
                    withLong("postId", data.id)
                }
            }
            itemView.findViewById<ColorfulTextView>(R.id.module_view).onClick {
                Router.navigate("/bbs/plate/detail"){
                    withInt("plateId", data.moduleId)
                }
            }
            itemView.findViewById<TextView>(R.id.read_num).run {
                // readNum is narrowed to Int before it is formatted for display.
                text = MaterialUiFiller.formatNum(data.readNum.toInt())
            }
            itemView.findViewById<PraiseView>(R.id.post_praise).run {
                setLike(data.isLike)
                setLikeNum(data.likeNum)
            }
            // The like state is flipped locally first and the view redrawn from the new state; the
            // popup appears only when the post becomes liked. The request goes out after the view
            // changes.
            itemView.findViewById<PraiseView>(R.id.post_praise).onClick {
                data.toggleLike()
                if (data.isLike) {
                    itemView.findViewById<PraiseView>(R.id.post_praise).run {
                        setPraise(data.isLike, data.likeNum)
                    }

                    LikePopup.show(itemView.context)
                } else {
                    itemView.findViewById<PraiseView>(R.id.post_praise).run {
                        setLike(false)
                        setLikeNum(data.likeNum)
                    }
                }
                // Sent for both like and unlike; if the request fails, the toggled state on screen
                // and in data stays as it is.
                likePost(data)
            }
        }

        /**
         * Runs in GlobalDataSource's coroutine scope, so it is not tied to the holder or its view.
         */
        private fun likePost(item: PostItem) {
            GlobalDataSource.launch {
                try {
                    withContext(Dispatchers.IO) {
                        // The BBSRemoteDataSource is looked up in the shared services map by
                        // class; on first use it is created by reflection and stored, so later
                        // likes reuse that instance.
                        var holder = ServiceLocator.services[BBSRemoteDataSource::class.java]
                        if (holder == null) {
                            holder = ServiceLocator.ServiceHolder(BBSRemoteDataSource::class.java.newInstance())
                            ServiceLocator.services[BBSRemoteDataSource::class.java] = holder
                        }
                        (holder.service as BBSRemoteDataSource).like(item.id)
                    }
                    // Runs only after the IO call returns without throwing, so LikeStateStore gets
                    // the state only for requests that succeeded.
                    LikeStateStore.update(item, item.isLike)
                } catch (e: Exception) {
                    // a failed request is ignored
                }
            }
        }

    }

    class HotTopicItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The inner list and its adapter belong to this holder and are built once, not per bind.
         */
        private val recyclerView = itemView.findViewById<BetterRecyclerView>(R.id.recyclerView)

        private val hotTopicAdapter = HotTopicAdapter()

        /**
         * Decoration and adapter are attached here because a holder is bound many times; adding
         * the decoration in bindData would stack one more on every bind.
         */
        init {
            val space =
                recyclerView.resources.getDimensionPixelOffset(R.dimen.space_8)
            recyclerView.addItemDecoration(LinearSpaceDecoration(space).apply {
                // Leaves out spacing before the first item.
                setIncludeStart(false)
            })

            recyclerView.bindAdapter(hotTopicAdapter, 1)
        }

        fun bindData(data: TopicDatas) {
            // The whole list is replaced and fully redrawn on each bind; no item diffing is done.
            hotTopicAdapter.topicDatas = data.topicDatas
            hotTopicAdapter.notifyDataSetChanged()
            itemView.findViewById<TextView>(R.id.more_view)
                .onClick {
                    Router.navigate("/bbs/hot/topic")
                }
        }

        /**
         * Holds no data until bindData assigns topicDatas, so it shows zero items at first.
         */
        class HotTopicAdapter : RecyclerView.Adapter<HotTopicAdapter.ViewHolder>() {

            var topicDatas: List<TopicData> = emptyList()

            override fun getItemCount(): Int = topicDatas.size

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                holder.bindData(topicDatas[position], position)
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val view = parent.inflate(R.layout.item_topic, false)
                return ViewHolder(view)
            }

            class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

                /**
                 * Each holder reads the icon array from the application's resources when it is
                 * created; the row's position picks its icon.
                 */
                val hotIconArray = ApplicationHolder.INSTANCE.application.resources.getStringArray(
                    R.array.hot_topic_icon_array
                )

                fun bindData(data: TopicData, position: Int) {
                    // Topics beyond the icon array are not bound: with five icons, positions 5
                    // onward log an error and return, leaving the row with whatever it showed
                    // before.
                    if (position >= hotIconArray.size) {
                        Slog.error("hot topic data error!!!")
                        return
                    }

                    // Corner size 0 means loadImage adds no crop transform.
                    itemView.findViewById<ImageView>(R.id.hot_icon).loadImage(
                        ResourceUtil.resolve(itemView.context, hotIconArray[position]), 0
                    )
                    // The hot count is placed into the bf_hot_tag_num format string.
                    itemView.findViewById<TextView>(R.id.hot_num).text =
                        itemView.context.getString(R.string.bf_hot_tag_num, data.moduleHotNum)
                    itemView.findViewById<TextView>(R.id.hot_title).text =
                        data.childModuleName

                    itemView.onClick {
                        // The tag page gets both the parent module and the child module ids and
                        // names.
                        Router.navigate("/bbs/tag/info"){
                            withInt("moduleId", data.moduleId)
                            withInt("categoryId", data.childModuleId)
                            withString("moduleName", data.moduleName)
                            withString("tagName", data.childModuleName)
                        }
                    }

                }
            }
        }
    }

    class HotGameItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val recyclerView = itemView.findViewById<BetterRecyclerView>(R.id.recyclerView)

        /**
         * Same setup as the topic row: the inner adapter and decoration are attached once in init.
         */
        private val hotGameAdapter = HotGameAdapter()

        init {
            recyclerView.bindAdapter(hotGameAdapter, 0)
            val space =
                recyclerView.resources.getDimensionPixelOffset(R.dimen.space_8)
            recyclerView.addItemDecoration(LinearSpaceDecoration(space).apply {
                // Leaves out spacing after the last item.
                setIncludeEnd(false)
            }
            )
        }

        /**
         * Replaces the game list and redraws it in full on each bind.
         */
        fun bindData(data: GameInfos) {
            hotGameAdapter.gameInfos = data.gameInfos
            hotGameAdapter.notifyDataSetChanged()

            itemView.findViewById<TextView>(R.id.more_view)
                .onClick {
                    Router.navigate("/bbs/all/game")
                }
        }

        class HotGameAdapter : RecyclerView.Adapter<HotGameAdapter.ViewHolder>() {

            var gameInfos: List<GameInfo> = emptyList()

            override fun getItemCount(): Int = gameInfos.size

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                holder.bindData(gameInfos[position])
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val view = parent.inflate(R.layout.item_hobby_game, false)
                return ViewHolder(view)
            }

            class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                fun bindData(data: GameInfo) {
                    itemView.findViewById<ImageView>(R.id.game_icon).run {
                        val gameIcon = data.gameIcon
                        val cornersSize = DensityUtil.dp(itemView.context, 10)
                        // A null icon clears the view so a reused cell does not keep another
                        // game's icon.
                        if (gameIcon == null) {
                            setImageDrawable(null)
                        } else {
                            loadImage(gameIcon, cornersSize)
                        }
                    }
                    itemView.findViewById<TextView>(R.id.game_name).text = data.gameName

                    itemView.onClick {
                        Router.navigate("/game/detail"){
                            withInt("gameId", data.gameId)
                        }
                    }
                }
            }
        }
    }

    class BannerItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * A new indicator and adapter are built and given to the Banner on every bind, so the
         * pages always come from the current BannerInfos.
         */
        fun bindData(data: BannerInfos) {

            val indicatorView = IndicatorView(itemView.context)
                .setIndicatorColor(itemView.resources.getColor(R.color.color_979797))
                .setIndicatorSelectorColor(itemView.resources.getColor(R.color.white))
                .setIndicatorStyle(0)
                .setIndicatorRadius(1.5f)
                .setIndicatorRatio(2.5f)
                .setIndicatorSpacing(8f)
            val adapter = ImageAdapter(data.bannerInfos)
            itemView.findViewById<Banner>(R.id.banner).apply {
                // Both margins are converted from dp to pixels for the current screen density.
                setPageMargin(DensityUtil.dp(itemView.context, 20), DensityUtil.dp(itemView.context, 10))
                setIndicator(indicatorView).setAdapter(adapter)
            }
        }

        /**
         * The list is fixed at construction; new banner data needs a new adapter, which bindData
         * supplies.
         */
        class ImageAdapter(private val dataList: List<BannerInfo>) :
            RecyclerView.Adapter<ImageAdapter.ViewHolder>() {
            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                holder.bindData(dataList[position])
            }

            override fun getItemCount(): Int {
                return dataList.size
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val view = parent.inflate(R.layout.item_banner_image, false).apply {
                    // -1 is MATCH_PARENT for width and height; ViewPager2, which the Banner pages
                    // with, needs each page to fill it.
                    layoutParams = ViewGroup.LayoutParams(-1, -1)
                }
                return ViewHolder(view)
            }

            class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

                fun bindData(data: BannerInfo) {
                    itemView.findViewById<ImageView>(R.id.banner_image)
                        .run {
                            val picUrl = data.picUrl
                            // Same 10 dp rounding as the post and game images; a null picUrl
                            // clears the image.
                            val cornersSize = DensityUtil.dp(itemView.context, 10)
                            if (picUrl == null) {
                                setImageDrawable(null)
                            } else {
                                loadImage(picUrl, cornersSize)
                            }
                        }

                    itemView.onClick {
                        // Addresses starting with "ltcapp" are parsed and handed to Router as
                        // in-app routes; any other address, such as an http one, opens in the web
                        // detail page as its url extra.
                        if (data.actionUrl.startsWith("ltcapp")) {
                            Router.navigate(Uri.parse(data.actionUrl))
                        } else {
                            Router.navigate("/web/detail"){
                                withString("url", data.actionUrl)
                            }
                        }
                    }

                }
            }
        }
    }

}
