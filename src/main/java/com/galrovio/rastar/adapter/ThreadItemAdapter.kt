/*
 * Renders posts in three layouts chosen by each post's postType: 1 for thread, 2 for interactive,
 * 3 for moment. Other view types go to the base adapter. Before a post reaches its holder, each
 * bind resolves the author's medal through a per-author cache. An EventBus subscriber edits the
 * held PostItems in place for follow, medal, favor, like, comment, delete and clean-post events,
 * then notifies the affected adapter positions. listType changes two reactions: type 2 ignores
 * follow changes, and type 3 removes a post on a favor event.
 */
package com.galrovio.rastar.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.event.MessageEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.image.transform.copyFrom
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.rastar.R
import com.galrovio.rastar.data.event.FollowStateEvent
import com.galrovio.rastar.data.event.ItemEvent
import com.galrovio.rastar.data.event.ThreadChangeEvent
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import kotlin.math.max

open class ThreadItemAdapter(
    private val listType: Int,
    private val holder: Any
) : BaseListAdapter<PostItem, RecyclerView.ViewHolder>() {

    /**
     * Maps author id to the medal shown for that author. It is filled on the first bind of an
     * author with a non-empty usingMedal and cleared per author only by a MEDAL event, so later
     * binds ignore usingMedal until then.
     */
    private val medalCache = mutableMapOf<Long, MaterialUiModel>()

    /**
     * This one pool instance goes to every holder the adapter creates, so all three holder kinds
     * share it; extraRecycledViewPool goes to thread holders only.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()
    private val extraRecycledViewPool = RecyclerView.RecycledViewPool()

    companion object {
        const val TYPE_DATA_THREAD = 1
        const val TYPE_DATA_INTERACTIVE = 2
        const val TYPE_DATA_MOMENT = 3
    }

    /**
     * Data rows are bound in onBindViewHolder instead.
     */
    override fun bindDataViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //no-op
    }

    /**
     * Always throws; holders for types 1 to 3 are built in onCreateViewHolder, which passes every
     * other type to the base class.
     */
    override fun createDataViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        throw IllegalStateException("Unsupported View type")
    }

    /**
     * The adapter position includes header rows, so the header count is subtracted to index the
     * data list; with one header, position 4 reads item 3.
     */
    override fun getDataViewType(position: Int): Int {
        val item = getItems()[position - getHeaderCount()]
        return item.postType
    }

    private fun createInteractiveViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return InteractiveThreadItemViewHolder(
            parent.inflate(R.layout.item_interactive),
            listType,
            recycledViewPool,
            holder
        )
    }

    private fun createMomentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return MomentThreadItemViewHolder(
            parent.inflate(R.layout.item_moment_list),
            listType,
            recycledViewPool,
            holder
        )
    }

    private fun createThreadViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ThreadItemViewHolder(
            parent.inflate(R.layout.thread_item),
            listType,
            recycledViewPool,
            extraRecycledViewPool,
            holder
        )
    }

    /**
     * Each cast relies on onCreateViewHolder having built the matching holder for the same view
     * type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_DATA_THREAD ->
                bindThreadViewHolder(holder as ThreadItemViewHolder, position)
            TYPE_DATA_INTERACTIVE ->
                bindInteractiveViewHolder(holder as InteractiveThreadItemViewHolder, position)
            TYPE_DATA_MOMENT ->
                bindMomentViewHolder(holder as MomentThreadItemViewHolder, position)
            else -> {
                super.onBindViewHolder(holder, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_DATA_THREAD -> createThreadViewHolder(parent)
            TYPE_DATA_INTERACTIVE -> createInteractiveViewHolder(parent)
            TYPE_DATA_MOMENT -> createMomentViewHolder(parent)
            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    /**
     * All three bind methods resolve the medal the same way. A cached medal wins. Otherwise the
     * first entry of usingMedal is copied into a new MaterialUiModel and cached. An author with no
     * medals binds null, is not cached, and is checked again on each bind. For example, author 42
     * with medals [A, B] caches a copy of A, and every later post by 42 reuses it.
     */
    private fun bindMomentViewHolder(holder: MomentThreadItemViewHolder, position: Int) {
        getItems()[position - getHeaderCount()].run {
            val list = author.usingMedal
            val aid = author.id
            if (medalCache.containsKey(aid)) {
                holder.bindData(this, medalCache[aid])
            } else if (list.isNotEmpty()) {
                val medal = MaterialUiModel()
                medal.copyFrom(list[0])
                medalCache[aid] = medal
                holder.bindData(this, medal)
            } else {
                holder.bindData(this, null)
            }
        }
    }

    private fun bindInteractiveViewHolder(holder: InteractiveThreadItemViewHolder, position: Int) {
        getItems()[position - getHeaderCount()].run {
            val list = author.usingMedal
            val aid = author.id
            if (medalCache.containsKey(aid)) {
                holder.bindData(this, medalCache[aid])
            } else if (list.isNotEmpty()) {
                val medal = MaterialUiModel()
                medal.copyFrom(list[0])
                medalCache[aid] = medal
                holder.bindData(this, medal)
            }else{
                holder.bindData(this, null)
            }
        }
    }

    private fun bindThreadViewHolder(holder: ThreadItemViewHolder, position: Int) {
        getItems()[position - getHeaderCount()].run {
            val list = author.usingMedal
            val aid = author.id
            if (medalCache.containsKey(aid)) {
                holder.bindData(this, medalCache[aid])
            } else if (list.isNotEmpty()) {
                val medal = MaterialUiModel()
                medal.copyFrom(list[0])
                medalCache[aid] = medal
                holder.bindData(this, medal)
            }else{
                holder.bindData(this, null)
            }
        }
    }

    /**
     * Runs on the main thread; bodies other than ThreadChangeEvent and FollowStateEvent are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventBean: MessageEvent) {
        when {
            eventBean.body is ThreadChangeEvent -> handleThreadChange(eventBean.body as ThreadChangeEvent)
            eventBean.body is FollowStateEvent -> onFollowStateChanged(eventBean.body as FollowStateEvent)
            else -> return
        }
    }

    /**
     * Sets each post by the event's role to the opposite of oldState; list type 2 skips this.
     */
    fun onFollowStateChanged(event: FollowStateEvent) {
        if(listType == 2){
            return
        }
        getItems().forEachIndexed { _, postItem ->
            if (postItem.author.id == event.roleId) {
                postItem.author.setFollow(!event.oldState)
            }
        }
    }

    /**
     * Returns true only for MEDAL and CLEAN_POST, which match posts by author id; every other type
     * matches by post id and returns false.
     */
    fun handleThreadChange(event: ThreadChangeEvent): Boolean {
        if(event.type == ItemEvent.MEDAL){
            val id = event.id
            // Removing the cache entry makes the next bind rebuild the medal from the new
            // usingMedal.
            medalCache.remove(id)
            getItems().forEachIndexed {index,postItem ->
                if(postItem.author.id == id){
                    // Takes the current usingMedal from GlobalDataSource.userInfo, or an empty
                    // list when that value is null.
                    postItem.author.usingMedal =  GlobalDataSource.userInfo.value?.usingMedal ?: listOf()
                    // Adding the header count turns the data index into an adapter position; with
                    // one header, index 3 notifies position 4.
                    notifyItemChanged(index + getHeaderCount())
                }
            }
            return true
        }else if(event.type == ItemEvent.CLEAN_POST){
            getItems().forEach { postItem ->
                if(postItem.author.id == event.id){
                    removeItem(postItem)
                }
            }
            return true
        }

        getItems().forEachIndexed { index, postItem ->
            if (postItem.id == event.id) {
                when (event.type) {
                    ItemEvent.FAVOR -> {
                        // list type 3 drops the post instead of toggling its favor state
                        if(listType != 3){
                            postItem.toggleFavor()
                            notifyItemChanged(index + getHeaderCount())
                        }else{
                            removeItem(postItem)
                        }
                    }
                    ItemEvent.LIKE -> {
                        postItem.toggleLike()
                        notifyItemChanged(index + getHeaderCount())
                    }
                    ItemEvent.DELETE -> removeItem(postItem)
                    ItemEvent.COMMENT -> {
                        postItem.commentNum += 1
                        notifyItemChanged(index + getHeaderCount())
                    }
                    ItemEvent.COMMENT_DELETE ->{
                        // Clamped at zero, so a count of 0 stays 0 instead of becoming -1.
                        postItem.commentNum = max(postItem.commentNum - 1,0)
                        notifyItemChanged(index + getHeaderCount())
                    }
                    else -> {
                    }
                }
            }
        }
        return false
    }

    /**
     * Posts match by id; a matched post is redrawn when equals reports any difference.
     */
    override fun areItemsTheSame2(oldItem: PostItem, newItem: PostItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame2(oldItem: PostItem, newItem: PostItem): Boolean {
        return oldItem == newItem
    }
}
