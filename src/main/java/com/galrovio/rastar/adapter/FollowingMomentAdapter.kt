/*
 * Backs a feed list that mixes post rows with a block of recommended users. The type stored in
 * each item decides which of four view holders is created and which bind method fills it, and any
 * other type is handled by the base adapter. The three post bind methods share one cache of medal
 * models keyed by author id. Bus events change posts in place and refresh their rows, or remove
 * them from the list. The recommended-user holder reads its data from a view model scoped to the
 * hosting activity and registers its observers only once.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.context.dipToPx
import app.event.EventPoster
import app.event.MessageEvent
import app.image.transform.copyFrom
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.formatCount
import com.galrovio.common.extensions.getString
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setSafeClickListener
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.extensions.setupRecycler
import com.galrovio.common.extensions.setupRecyclerView
import com.galrovio.common.view.recycleview.LinearSpaceDecoration
import com.galrovio.rastar.R
import com.galrovio.rastar.data.event.FollowStateEvent
import com.galrovio.rastar.data.event.ItemEvent
import com.galrovio.rastar.data.event.ThreadChangeEvent
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.RecommendUser
import com.galrovio.rastar.data.ui.FollowingMomentItem
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.view.widget.FollowButton
import com.galrovio.rastar.viewmodel.FollowingMomentViewModel

/**
 * The values of mode and holder are handed to every post view holder; mode 3 also changes how a
 * favor event is handled.
 */
class FollowingMomentAdapter(private val mode: Int, private val holder: Any) :
    BaseListAdapter<FollowingMomentItem, RecyclerView.ViewHolder>() {
    /**
     * sharedPool is given to all three post holder types, while contentPool goes only to
     * ThreadItemViewHolder.
     */
    private val sharedPool = RecyclerView.RecycledViewPool()
    private val contentPool = RecyclerView.RecycledViewPool()

    // Medal UI models cached per author id
    private val medalModels: MutableMap<Long, MaterialUiModel> = mutableMapOf()

    /**
     * The view type is the type stored in the item itself, so it must be one of the companion
     * constants for a custom holder to be used.
     */
    override fun getDataViewType(position: Int): Int {
        return items[position].type
    }

    fun createInteractiveThreadViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val view = group.inflate(R.layout.item_interactive_thread)
        return InteractiveThreadItemViewHolder(view, mode, sharedPool, holder)
    }

    fun createMomentThreadViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        return MomentThreadItemViewHolder(group.inflate(R.layout.item_moment_thread), mode, sharedPool, holder)
    }

    fun createThreadViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        return ThreadItemViewHolder(group.inflate(R.layout.item_thread), mode, sharedPool, contentPool, holder)
    }

    fun createRecommendUserViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        return RecommendUserItemViewHolder(group.inflate(R.layout.view_moment_recommend))
    }

    /**
     * A cached model for the author is used even if the author's medal list has changed since it
     * was cached. Otherwise the first medal is copied into a new MaterialUiModel and cached. For
     * example, author 42 with two medals gets a copy of the first one, and every later post by 42
     * reuses it. An author with no medal gets null and nothing is cached, so the check runs again
     * on the next bind.
     */
    fun bindMomentThread(holder: MomentThreadItemViewHolder, position: Int) {
        val post = items[position].data as PostItem
        val authorInfo = post.author
        val medals = authorInfo.usingMedal
        val authorId = authorInfo.id
        if (medalModels.containsKey(authorId)) {
            holder.bindData(post, medalModels[authorId])
        } else if (medals.size > 0) {
            val userMedal = MaterialUiModel()
            userMedal.copyFrom(medals[0])
            medalModels.put(authorId, userMedal)
            holder.bindData(post, userMedal)
        } else {
            holder.bindData(post, null)
        }
    }

    /**
     * Chooses the empty-state message (1, 2 or any other value) and is also passed to the
     * recommended-user holder. Changing it does not rebind any row by itself.
     */
    var emptyState = 0
    fun bindRecommendUser(holder: RecommendUserItemViewHolder, position: Int) {
        // This local items hides the adapter's list. this.items.size > 1 means the feed holds at
        // least one other item, which selects the user-list layout; a feed with only this block
        // shows the single-user layout.
        val items = items[position].data as List<RecommendUser>
        holder.bindData(items, this.items.size > 1, emptyState)
    }

    /**
     * Uses the same medal lookup and caching as bindMomentThread.
     */
    fun bindInteractiveThread(holder: InteractiveThreadItemViewHolder, position: Int) {
        val post = items[position].data as PostItem
        val authorInfo = post.author
        val medals = authorInfo.usingMedal
        val authorId = authorInfo.id
        if (medalModels.containsKey(authorId)) {
            holder.bindData(post, medalModels[authorId])
        } else if (medals.size > 0) {
            val userMedal = MaterialUiModel()
            userMedal.copyFrom(medals[0])
            medalModels.put(authorId, userMedal)
            holder.bindData(post, userMedal)
        } else {
            holder.bindData(post, null)
        }
    }

    /**
     * Uses the same medal lookup and caching as bindMomentThread.
     */
    fun bindThread(holder: ThreadItemViewHolder, position: Int) {
        val post = items[position].data as PostItem
        val authorInfo = post.author
        val medals = authorInfo.usingMedal
        val authorId = authorInfo.id
        if (medalModels.containsKey(authorId)) {
            holder.bindData(post, medalModels[authorId])
        } else if (medals.size > 0) {
            val userMedal = MaterialUiModel()
            userMedal.copyFrom(medals[0])
            medalModels.put(authorId, userMedal)
            holder.bindData(post, userMedal)
        } else {
            holder.bindData(post, null)
        }
    }

    /**
     * Every supported data type is created in onCreateViewHolder, so this is reached only for a
     * type that has no holder.
     */
    override fun createDataViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        throw IllegalStateException("Unsupported View type")
    }

    /**
     * Left empty because onBindViewHolder binds all four custom types itself.
     */
    override fun bindDataViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    override fun bindEmptyViewHolder(holder: BaseListAdapter.EmptyViewHolder, position: Int) {
        var messageId: Int
        // 1 and 2 select their own messages; 0 or any other value falls back to the "none" text.
        when (emptyState) {
            1 -> messageId = R.string.moment_item_follow_expose
            2 -> messageId = R.string.moment_item_follow_more
            else -> messageId = R.string.moment_item_follow_none
        }
        holder.itemView.findViewById<TextView>(R.id.moment_empty).setText(messageId)
    }

    /**
     * A type not listed here, such as an empty-state view, is created by the base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_RECOMMEND_USER -> return createRecommendUserViewHolder(parent)
            TYPE_THREAD -> return createThreadViewHolder(parent)
            TYPE_ATTITUDE_THREAD -> return createInteractiveThreadViewHolder(parent)
            TYPE_THREAD_MOMENT -> return createMomentThreadViewHolder(parent)
            else -> return super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type comes from the base adapter's getItemViewType, so positions it does not map to
        // data types fall through to super.
        val viewType = getItemViewType(position)
        when (viewType) {
            TYPE_RECOMMEND_USER -> bindRecommendUser(holder as RecommendUserItemViewHolder, position)
            TYPE_THREAD -> bindThread(holder as ThreadItemViewHolder, position)
            TYPE_ATTITUDE_THREAD -> bindInteractiveThread(holder as InteractiveThreadItemViewHolder, position)
            TYPE_THREAD_MOMENT -> bindMomentThread(holder as MomentThreadItemViewHolder, position)
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Identity needs both id and type, so items that share an id but differ in type count as
     * different rows.
     */
    override fun areItemsTheSame2(oldItem: FollowingMomentItem, newItem: FollowingMomentItem): Boolean {
        return oldItem.id == newItem.id && oldItem.type == newItem.type
    }

    override fun areContentsTheSame2(oldItem: FollowingMomentItem, newItem: FollowingMomentItem): Boolean {
        // Handlers below change posts in place and then call notifyItemChanged themselves, rather
        // than relying on this comparison.
        return oldItem.data == newItem.data
    }

    /**
     * For MEDAL and CLEAN_POST, event.id is compared with author ids; for every other type it is
     * compared with post ids. It returns true only from those two author branches and false from
     * the per-post loop, even when a post matched.
     */
    fun handleThreadChange(event: ThreadChangeEvent): Boolean {
        val threadId = event.id
        if (event.type === ItemEvent.MEDAL) {
            // Dropping the cached model makes the next bind build it again from the updated medal
            // list.
            medalModels.remove(threadId)
            for ((index, item) in items.withIndex()) {
                if (!isThreadType(item)) continue
                val post = item.data as PostItem
                if (post.author.id == threadId) {
                    val authorInfo = post.author
                    // Each matching author's medals are replaced with the current user's medals;
                    // when there is no user, the author gets an empty list.
                    val data = GlobalDataSource.userInfo.value
                    val medals = data?.usingMedal ?: emptyList()
                    authorInfo.usingMedal = medals
                    // headerCount turns the index into the list into an adapter position, for
                    // example index 2 with one header gives position 3.
                    notifyItemChanged(index + headerCount)
                }
            }
            return true
        } else if (event.type === ItemEvent.CLEAN_POST) {
            // Removes every post written by the author named in the event.
            for (item in items) {
                if (!isThreadType(item)) continue
                val post = item.data as PostItem
                if (post.author.id == threadId) {
                    removeItem(item)
                }
            }
            return true
        }
        // Matches posts by id; event types without a branch below do nothing.
        for ((index, item) in items.withIndex()) {
            if (!isThreadType(item)) continue
            val post = item.data as PostItem
            if (post.id == threadId) {
                when (event.type) {
                    // In mode 3 a favor change removes the post instead of toggling it
                    ItemEvent.FAVOR -> if (mode == 3) {
                        removeItem(item)
                    } else {
                        post.toggleFavor()
                        notifyItemChanged(index + headerCount)
                    }
                    ItemEvent.LIKE -> {
                        post.toggleLike()
                        notifyItemChanged(index + headerCount)
                    }
                    ItemEvent.COMMENT -> {
                        // Increments the count and refreshes the row, so the number updates
                        // without reloading the post.
                        post.commentNum = post.commentNum + 1
                        notifyItemChanged(index + headerCount)
                    }
                    ItemEvent.COMMENT_DELETE -> {
                        // The count is clamped so it never drops below 0; a post showing 0 stays
                        // at 0.
                        post.commentNum = Math.max(post.commentNum - 1, 0)
                        notifyItemChanged(index + headerCount)
                    }
                    // A deleted post is removed from the list instead of being refreshed.
                    ItemEvent.DELETE -> removeItem(item)
                    else -> {
                    }
                }
            }
        }
        return false
    }

    /**
     * The new state is always the opposite of oldState and is applied to post authors and
     * recommended users with that roleId. Rows are not refreshed here.
     */
    fun handleFollowStateChange(event: FollowStateEvent) {
        for (item in items) {
            if (isThreadType(item)) {
                val post = item.data as PostItem
                if (post.author.id == event.roleId) {
                    post.author.setFollow(!event.oldState)
                }
            } else if (item.type == TYPE_RECOMMEND_USER) {
                val users = item.data as List<RecommendUser>
                val user = users.firstOrNull { el -> el.roleId == event.roleId }
                if (user != null) {
                    user.following = !event.oldState
                    // If oldState is true (was following), fansNum drops by 1 and stops at 0; if
                    // false, it rises by 1.
                    user.fansNum = Math.max(user.fansNum + if (event.oldState) -1 else 1, 0)
                }
            }
        }
    }

    /**
     * These three types all carry a PostItem, which the casts in this class rely on.
     */
    fun isThreadType(item: FollowingMomentItem): Boolean {
        return item.type == TYPE_THREAD || item.type == TYPE_ATTITUDE_THREAD || item.type == TYPE_THREAD_MOMENT
    }

    /**
     * Routes a bus message by the type of its body; other bodies are ignored and the result of
     * handleThreadChange is discarded.
     */
    fun onBusEvent(event: MessageEvent) {
        val body = event.body
        if (body is ThreadChangeEvent) {
            handleThreadChange(body)
        } else if (body is FollowStateEvent) {
            handleFollowStateChange(body)
        }
    }

    /**
     * Shows either a horizontal list of recommended users, or an avatar strip together with the
     * selected user's details and posts.
     */
    class RecommendUserItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val followingViewModel: FollowingMomentViewModel
            get() = followingViewModelLazy.value
        /**
         * The view model is created lazily and scoped to the activity, so every holder in that
         * activity shares it; the item view's context must be an AppCompatActivity.
         */
        private val followingViewModelLazy = lazy {
            ViewModelProvider(itemView.context as AppCompatActivity).get(FollowingMomentViewModel::class.java)
        }
        val recommendUserView: RecyclerView = itemView.findViewById(R.id.recommend_user_list)
        val recommendPostView: RecyclerView = itemView.findViewById(R.id.recommend_post_list)
        val recommendListView: RecyclerView = itemView.findViewById(R.id.recommend_list)

        val userAdapter = RecommendUserAdapter()

        val postAdapter = RecommendUserPostAdapter()
        /**
         * A tap on an avatar reports its position to bindUser.
         */
        val avatarAdapter = RecommendUserAvatarAdapter { position -> bindUser(position) }
        /**
         * -1 means no user has been chosen yet; it makes the first users emission select index 0.
         */
        private var selectedIndex = -1
        /**
         * Keeps observers from being registered again when the holder is rebound. They are tied to
         * the activity's lifecycle, not the holder's.
         */
        private var observing = false

        init {
            // The user list and the avatar strip are spaced 11dp apart and the post list 1dp
            // apart, with no spacing at the outer edges.
            recommendListView.setupRecycler(userAdapter, RecyclerView.HORIZONTAL)
            val decoration = LinearSpaceDecoration(itemView.context.dipToPx(11))
            decoration.setIncludeEdge(false)
            recommendListView.addItemDecoration(decoration)

            recommendUserView.setupRecyclerView()
            recommendUserView.setupRecycler(avatarAdapter, RecyclerView.HORIZONTAL)
            val avatarDecoration = LinearSpaceDecoration(recommendUserView.context.dipToPx(11))
            avatarDecoration.setIncludeEdge(false)
            recommendUserView.addItemDecoration(avatarDecoration)

            recommendPostView.setupRecyclerView()
            recommendPostView.setupRecycler(postAdapter, RecyclerView.VERTICAL)
            val postDecoration = LinearSpaceDecoration(recommendPostView.context.dipToPx(1))
            postDecoration.setIncludeEdge(false)
            postDecoration.setIncludeLast(false)
            recommendPostView.addItemDecoration(postDecoration)
        }

        fun bindData(list: List<RecommendUser>, hasUserBind: Boolean, emptyType: Int) {
            val owner = itemView.context as AppCompatActivity
            if (hasUserBind) {
                itemView.findViewById<ConstraintLayout>(R.id.recommend_user_layout).setVisible(true)
                itemView.findViewById<ConstraintLayout>(R.id.recommend_user_post_layout).setVisible(false)
                userAdapter.submitList(list)
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.recommend_user_layout).setVisible(false)
                itemView.findViewById<ConstraintLayout>(R.id.recommend_user_post_layout).setVisible(true)
                // The hint resets the selection to -1, so the next users emission selects the
                // first user again.
                itemView.findViewById<TextView>(R.id.recommend_icon_hint).setSafeClickListener {
                    selectedIndex = -1
                    followingViewModel.clearSelection()
                }
                itemView.findViewById<FollowButton>(R.id.recommend_user_focus_bt).ignoreEvent = true

                if (!observing) {
                observing = true
                // On each emission the avatars are replaced, the saved index (or 0) is bound, and
                // event code 51 is posted. If the saved index is unchanged, bindUser returns at
                // once and the detail text is not refreshed.
                followingViewModel.getRecommendUsers().observe(owner, { data ->
                    avatarAdapter.submitList(data)
                    bindUser(if (selectedIndex == -1) 0 else selectedIndex)
                    EventPoster.post(51)
                })
                followingViewModel.getRecommendPosts().observe(owner, Observer { data ->
                    if (data.isNotEmpty()) {
                        itemView.findViewById<TextView>(R.id.recommend_user_recent).text =
                            itemView.getString(R.string.title_post, data[0].moduleName)
                    }
                    postAdapter.submitList(data)
                })
                }
                // In this layout, recommended users are requested on every bind.
                followingViewModel.getRecommendUserItems(false)
            }
        }

        /**
         * Requests the selected user's posts and fills in the detail fields. The recent-posts
         * heading is cleared until the posts observer sets it again. If users is null, only the
         * avatar highlight is updated.
         */
        fun bindUser(position: Int) {
            if (selectedIndex == position) return
            selectedIndex = position
            val users = followingViewModel.getRecommendUsers().value
            if (users != null) {
                if (users.isEmpty()) return
                // The position is not range-checked, so it must be a valid index into the current
                // users list.
                val user = users[position]
                followingViewModel.getRecommendUserPosts(user.roleId.toInt())
                itemView.findViewById<TextView>(R.id.recommend_user_nickName).text = user.nickName
                itemView.findViewById<TextView>(R.id.recommend_user_signature).text = user.signature
                itemView.findViewById<TextView>(R.id.recommend_user_like_numb).text =
                    itemView.resources.getString(R.string.round_gain, formatCount(user.likeNum))
                itemView.findViewById<TextView>(R.id.recommend_user_recent).text = ""
                itemView.findViewById<FollowButton>(R.id.recommend_user_focus_bt)
                    .setFollowState(user.roleId, user.following, true)
            }

            // Marks only the selected avatar, then rebinds the whole strip so the old highlight is
            // cleared.
            avatarAdapter.items.forEachIndexed { index, uiModel ->
                uiModel.selected = index == selectedIndex
            }
            avatarAdapter.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * TYPE_RECOMMEND_USER is the only private type; the three post types are public.
         */
        private const val TYPE_RECOMMEND_USER = 0
        const val TYPE_THREAD = 1
        const val TYPE_ATTITUDE_THREAD = 2
        const val TYPE_THREAD_MOMENT = 3
    }
}
