package com.galrovio.rastar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.basic.BaseListAdapter;
import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.common.view.widget.ColorfulImageView;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.ui.TopicVO;

import l.i_2;
import l.o.b.l_2;

/**
 * Lists topics with their name and checked state, and reports a tapped row's topic through
 * itemClick.
 */
public final class AddTagAdapter
        extends BaseListAdapter<TopicVO, com.galrovio.rastar.adapter.AddTagAdapter.TagItemHolder> {
    public final l_2<TopicVO, i_2> itemClick;

    public AddTagAdapter(l_2<? super TopicVO, i_2> itemClick) {
        super();
        l.o.c.i_2.b(itemClick, "itemClick");
        // The cast drops the wildcard. The function is only invoked with a TopicVO.
        this.itemClick = (l_2<TopicVO, i_2>) itemClick;
    }

    @Override
    public boolean areItemsTheSame2(TopicVO oldItem, TopicVO newItem) {
        l.o.c.i_2.b(oldItem, "oldItem");
        l.o.c.i_2.b(newItem, "newItem");
        // Rows are matched by topic id, so a topic whose fields change keeps its row.
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public com.galrovio.rastar.adapter.AddTagAdapter.TagItemHolder createDataViewHolder(ViewGroup parent) {
        l.o.c.i_2.b(parent, "parent");
        return new com.galrovio.rastar.adapter.AddTagAdapter.TagItemHolder(ViewExtKt.inflate(parent, 2131624050, false, 2, null), itemClick);
    }

    @Override
    public void bindDataViewHolder(com.galrovio.rastar.adapter.AddTagAdapter.TagItemHolder holder, int position) {
        l.o.c.i_2.b(holder, "holder");
        holder.bindData(getItems().get(position));
    }

    @Override
    public boolean areContentsTheSame2(TopicVO oldItem, TopicVO newItem) {
        l.o.c.i_2.b(oldItem, "oldItem");
        l.o.c.i_2.b(newItem, "newItem");
        return l.o.c.i_2.a(oldItem, newItem);
    }

    public static final class TagItemHolder extends RecyclerView.ViewHolder {
        public final l_2<TopicVO, i_2> itemClick;

        public TagItemHolder(View itemView, l_2<? super TopicVO, i_2> itemClick) {
            super(itemView);
            l.o.c.i_2.b(itemView, "itemView");
            l.o.c.i_2.b(itemClick, "itemClick");
            this.itemClick = (l_2<TopicVO, i_2>) itemClick;
        }

        /**
         * Views are looked up on every bind; the holder keeps no view references.
         */
        public final void bindData(TopicVO tag) {
            l.o.c.i_2.b(tag, "tag");
            View itemView = this.itemView;
            l.o.c.i_2.a(itemView, "itemView");
            TextView tag_tv = (TextView) itemView.findViewById(R.id.tag_tv);
            l.o.c.i_2.a(tag_tv, "itemView.tag_tv");
            tag_tv.setText(tag.getName());
            View itemView2 = this.itemView;
            l.o.c.i_2.a(itemView2, "itemView");
            ColorfulImageView checked_iv = (ColorfulImageView) itemView2.findViewById(R.id.checked_iv);
            l.o.c.i_2.a(checked_iv, "itemView.checked_iv");
            checked_iv.setChecked(tag.getSelected());
           // A new listener per bind captures this tag, so a recycled holder reports the topic it
           // was last bound to.
           this.itemView.setOnClickListener(new TagClickListener(tag, this));
        }

        /**
         * Read by TagClickListener when a row is tapped.
         */
        public final l_2<TopicVO, i_2> getItemClick() {
            return itemClick;
        }

    }
}
