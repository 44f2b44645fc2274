/*
 * Binds comment rows and keeps them in step with comment change events. Each bind looks up the
 * reviewer's first medal, converting it to a MaterialUiModel once per reviewer id and reusing the
 * cached result afterwards. Rows share one RecycledViewPool, the adapter's view model and its
 * click callback. onCommentChanged finds the rows whose comment id matches an event, applies a
 * like toggle locally or forwards reply changes to the view model, and then refreshes those rows,
 * offset by the header count.
 */
package com.galrovio.rastar.adapter;

import com.galrovio.rastar.R;
import kotlin.jvm.internal.Intrinsics;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.basic.BaseListAdapter;
import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.data.event.CommentChangeEvent;
import com.galrovio.rastar.data.event.ItemEvent;
import com.galrovio.rastar.data.model.Author;
import com.galrovio.rastar.data.model.CommentItem;
import com.galrovio.rastar.data.model.MyEquipItem;
import com.galrovio.rastar.data.model.ReplyItem;
import com.galrovio.rastar.data.ui.MaterialUiModel;
import com.galrovio.rastar.viewmodel.CommentActionViewModel;

import app.image.transform.MaterialMapperKt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CommentListAdapter
        extends BaseListAdapter<CommentItem, CommentItemHolder> {
    public final CommentActionViewModel commentViewModel;
    /**
     * Handed to each holder when it is created, so reassigning this field reaches only holders
     * created afterwards.
     */
    public Function2<? super Integer, ? super CommentItem, Unit> onCommentClick;
    /**
     * Converted medal per reviewer id. Entries persist for the adapter's lifetime because nothing
     * here removes them. Reviewers without medals are never stored, so their medal list is checked
     * again on each bind.
     */
    public final Map<Long, MaterialUiModel> materialCache = new LinkedHashMap<Long, MaterialUiModel>();
    /**
     * A single pool passed to every holder this adapter creates.
     */
    public final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    public CommentListAdapter(CommentActionViewModel commentViewModel, Function2<? super Integer, ? super CommentItem, Unit> onCommentClick) {
        super();
        Intrinsics.checkNotNullParameter(commentViewModel, "commentViewModel");
        Intrinsics.checkNotNullParameter(onCommentClick, "onCommentClick");
        this.commentViewModel = commentViewModel;
        this.onCommentClick = onCommentClick;
    }

    @Override
    public boolean areItemsTheSame2(CommentItem oldItem, CommentItem newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public CommentItemHolder createDataViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new CommentItemHolder(ViewExtKt.inflate(parent, R.layout.comment_item, false), commentViewModel, onCommentClick, recycledViewPool);
    }

    @Override
    public void bindDataViewHolder(CommentItemHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        CommentItem comment = getItems().get(position);
        Author reviewer = comment.getReviewer();
        List<MyEquipItem> usingMedal = reviewer.getUsingMedal();
        long reviewerId = reviewer.getId();
        // A cached model wins even if the reviewer's medals in this comment differ from those when
        // the entry was cached.
        if (materialCache.containsKey(reviewerId)) {
            holder.bindData(position, comment, materialCache.get(reviewerId));
        } else if (usingMedal.size() > 0) {
            MaterialUiModel material = new MaterialUiModel();
            // Only the first medal in usingMedal is converted.
            MaterialMapperKt.copyFrom(material, usingMedal.get(0), null, null, 6, null);
            materialCache.put(reviewerId,material);
            holder.bindData(position, comment, material);
        } else {
            holder.bindData(position, comment, null);
        }
    }

    @Override
    public boolean areContentsTheSame2(CommentItem oldItem, CommentItem newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem, newItem);
    }

    public final void onCommentChanged(CommentChangeEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        int index = 0;
        // The loop does not stop at the first match, so every item carrying the event's comment id
        // is updated and notified.
        for (CommentItem comment : getItems()) {
            int nextIndex = index + 1;
            // Index overflow guard
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            if (comment.getId() == event.getCommentId()) {
                ItemEvent type = event.getType();
                switch (type) {
                    case LIKE:
                        comment.toggleLike();
                        // Adapter positions include header rows, so the data index is shifted by
                        // getHeaderCount: with one header, the item at index 2 is notified at
                        // position 3.
                        notifyItemChanged(index + getHeaderCount());
                        break;
                    case REPLY:
                        CommentActionViewModel commentViewModel = this.commentViewModel;
                        long commentId = event.getCommentId();
                        ReplyItem replyItem = event.getReplyItem();
                        // A missing reply is replaced with an empty ReplyItem, so the view model
                        // always receives one.
                        if (replyItem == null) {
                            replyItem = new ReplyItem();
                        }
                        commentViewModel.onReplyChanged(commentId, replyItem);
                        notifyItemChanged(index + getHeaderCount());
                        break;
                    case REPLY_DELETE:
                        long deletedFromId = event.getCommentId();
                        ReplyItem deletedReply = event.getReplyItem();
                        // When the event has no reply, the view model is told to delete id 0.
                        this.commentViewModel.onReplyDeleted(deletedFromId, deletedReply != null ? deletedReply.getId() : 0L);
                        notifyItemChanged(index + getHeaderCount());
                        break;
                    // Other event types leave the comment and its row untouched.
                    default:
                        break;
                }
            }
            index = nextIndex;
        }
    }

    @Override
    public boolean isDiffEnabled() {
        return false;
    }

}
