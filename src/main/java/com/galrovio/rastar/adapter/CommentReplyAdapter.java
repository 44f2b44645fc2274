/*
 * Shows the replies to a comment as text rows, plus one extra row when there are at least two
 * replies, and sends a click on any row to a callback that takes a position.
 * SimpleReplyItemHolder.bind builds each reply's text from the content, an image marker when the
 * reply has images, and one or two author prefixes added through UrlTextKt.addUserToStart. The
 * extra row is built through createViewHolderForType and bindViewHolderForType. Every row gets a
 * listener that calls itemClick with the row's position and then, in a finally block, reports the
 * click to the click tracking aspect.
 */
package com.galrovio.rastar.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.thinkingdata.android.runtime.TDViewOnClickListenerAspect;

import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.common.view.text.TextViewExt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.Author;
import com.galrovio.rastar.data.model.ReplyItem;

import app.image.transform.UrlTextKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class CommentReplyAdapter
        extends SimpleBaseListAdapter<ReplyItem, CommentReplyAdapter.SimpleReplyItemHolder> {
    /**
     * Takes the adapter position of the row that was clicked, for reply rows and the extra row
     * alike, and is shared by every listener this adapter creates.
     */
    public final Function1<Integer, Unit> itemClick;

    public static final class LookMoreHolder extends RecyclerView.ViewHolder {
        public LookMoreHolder(View view) {
            super(view);
        }
    }

    public static final class SimpleReplyItemHolder extends RecyclerView.ViewHolder {
        public SimpleReplyItemHolder(View view) {
            super(view);
        }

        /**
         * Builds the row text in two steps: the content with its optional image marker, then the
         * author prefixes, which are applied from the inside out so the sender prefix goes on
         * last.
         */
        public final void bind(ReplyItem replyItem) {
            String imageSuffix;
            Author fromRole = replyItem.getFromRole();
            // Type 1 gets only the sender prefix, and getToRole() is never read for it; every
            // other type value takes the path below, which also adds a recipient mention.
            if (replyItem.getType() == 1) {
                StringBuilder sb = new StringBuilder();
                sb.append(replyItem.getContent());
                // The marker is added only when getImageNum() is above zero, so a reply "hi" with
                // 2 images becomes "hi" plus the marker, while a count of 0 leaves "hi" unchanged.
                imageSuffix = replyItem.getImageNum() > 0 ? " [图片]" : "";
                sb.append(imageSuffix);
                String content = sb.toString();
                TextViewExt replyContent = (TextViewExt) this.itemView.findViewById(R.id.reply_content);
                replyContent.setText(UrlTextKt.addUserToStart(content, fromRole.getNickName() + (char) 65306, fromRole.getId()));
                return;
            }
            Author toRole = replyItem.getToRole();
            StringBuilder sb = new StringBuilder();
            sb.append(replyItem.getContent());
            imageSuffix = replyItem.getImageNum() > 0 ? " [图片]" : "";
            sb.append(imageSuffix);
            TextViewExt replyContent = (TextViewExt) this.itemView.findViewById(R.id.reply_content);
            // The inner call adds the recipient mention, with a space on each side of it, and the
            // recipient's id. The outer call adds the sender name with the same separator char as
            // the type 1 path, so both kinds of reply start with the sender in the same way.
            replyContent.setText(UrlTextKt.addUserToStart(
                    UrlTextKt.addUserToStart(sb.toString(), " @" + toRole.getNickName() + ' ', toRole.getId()),
                    fromRole.getNickName() + (char) 65306, fromRole.getId()));
        }
    }

    public CommentReplyAdapter(Function1<? super Integer, Unit> itemClick) {
        super();
        this.itemClick = (Function1<Integer, Unit>) itemClick;
    }

    public final Function1<Integer, Unit> getItemClick() {
        return this.itemClick;
    }

    // One extra "look more" item is appended when getItems().size() is greater than one
    @Override
    public int getItemCount() {
        // Example: a size of 3 adds one row to the base count. A size of 0 or 1 adds none.
        return getItems().size() <= 1 ? super.getItemCount() : super.getItemCount() + 1;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolderForType(ViewGroup viewGroup, int viewType) {
        // The viewType is not checked, so every row that is not a data row uses the same "more"
        // layout.
        return new LookMoreHolder(ViewExtKt.inflate(viewGroup, R.layout.comment_reply_more, false));
    }

    @Override
    public void bindViewHolderForType(RecyclerView.ViewHolder viewHolder, final int position, int viewType) {
        // The extra row sends the position handed in by the base adapter.
        viewHolder.itemView.setOnClickListener(new ExtraItemClickListener(this, position));
    }

    @Override
    public SimpleReplyItemHolder createViewHolder(ViewGroup viewGroup) {
        return new SimpleReplyItemHolder(ViewExtKt.inflate(viewGroup, R.layout.comment_reply_item, false));
    }

    @Override
    public void bindItemHolder(SimpleReplyItemHolder simpleReplyItemHolder, final int position) {
        simpleReplyItemHolder.bind(getItems().get(position));
        // A new listener is set on each bind, so a recycled view replaces its old listener and
        // reports the position it was last bound to.
        simpleReplyItemHolder.itemView.setOnClickListener(new DataItemClickListener(this, position));
    }

    // Click on the extra item, reported to the click tracking aspect
    static final class ExtraItemClickListener implements View.OnClickListener {
        /**
         * Set once, by initStaticPart, when the class loads, and shared by all instances; each
         * click combines it with the clicked view to make a join point.
         */
        static JoinPoint.StaticPart onClickStaticPart = null;
        final CommentReplyAdapter adapter;
        final int position;

        static {
            initStaticPart();
        }

        ExtraItemClickListener(CommentReplyAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        static void initStaticPart() {
            Factory factory = new Factory("CommentReplyAdapter.kt", ExtraItemClickListener.class);
            // Describes onClick (one View parameter, void return) as a method-execution join point
            // for the aspect runtime.
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick",
                    "com.galrovio.rastar.adapter.CommentReplyAdapter$bindExtraItemViewHolder$1",
                    "android.view.View", "it", "", "void"), 56);
        }

        @Override
        public final void onClick(View view) {
            // The join point is made before the callback runs, so the finally block can still
            // report the click if itemClick throws.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                adapter.getItemClick().invoke(position);
            } finally {
                TDViewOnClickListenerAspect.aspectOf().onViewClickAOP(joinPoint, view);
            }
        }
    }

    // Click on a reply item, reported to the click tracking aspect
    static final class DataItemClickListener implements View.OnClickListener {
        /**
         * Built once, like the static part in the extra-row listener, and reused for every reply
         * row click.
         */
        static JoinPoint.StaticPart onClickStaticPart = null;
        final CommentReplyAdapter adapter;
        final int position;

        static {
            initStaticPart();
        }

        DataItemClickListener(CommentReplyAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        static void initStaticPart() {
            Factory factory = new Factory("CommentReplyAdapter.kt", DataItemClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick",
                    "com.galrovio.rastar.adapter.CommentReplyAdapter$bindDataItemViewHolder$1",
                    "android.view.View", "it", "", "void"), 67);
        }

        @Override
        public final void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                adapter.getItemClick().invoke(position);
            } finally {
                TDViewOnClickListenerAspect.aspectOf().onViewClickAOP(joinPoint, view);
            }
        }
    }
}
