/*
 * Shows a list of selectable topics, each row displaying the topic name and a check mark that
 * mirrors its selected flag. The adapter inflates the rows, passes each bound TopicVO to its
 * holder and gives every holder the same click function. A tap goes through a TagClickListener
 * that calls that function with the row's topic. Rows count as the same item when their ids match,
 * and as unchanged only when the TopicVO objects are equal.
 */
package com.galrovio.rastar.adapter;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.basic.BaseListAdapter;
import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.common.view.widget.ColorfulImageView;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.ui.TopicVO;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AddTagAdapter
        extends BaseListAdapter<TopicVO, com.galrovio.rastar.adapter.AddTagAdapter.TagItemHolder> {
    /**
     * Called with the tapped topic. Nothing here changes the selection, so the caller has to
     * update the list for a check mark to change.
     */
    public final Function1<TopicVO, Unit> itemClick;

    public AddTagAdapter(Function1<? super TopicVO, Unit> itemClick) {
        super();
        Intrinsics.checkNotNullParameter(itemClick, "itemClick");
        // The cast drops the ? super wildcard; a function that accepts any supertype of TopicVO
        // can still be called with a TopicVO.
        this.itemClick = (Function1<TopicVO, Unit>) itemClick;
    }

    @Override
    public boolean areItemsTheSame2(TopicVO oldItem, TopicVO newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public com.galrovio.rastar.adapter.AddTagAdapter.TagItemHolder createDataViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Rows are inflated from add_tag_item without being attached to the parent, and each
        // holder receives the adapter's click function.
        return new com.galrovio.rastar.adapter.AddTagAdapter.TagItemHolder(ViewExtKt.inflate(parent, R.layout.add_tag_item, false), itemClick);
    }

    @Override
    public void bindDataViewHolder(com.galrovio.rastar.adapter.AddTagAdapter.TagItemHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bindData(getItems().get(position));
    }

    @Override
    public boolean areContentsTheSame2(TopicVO oldItem, TopicVO newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem, newItem);
    }

    public static final class TagItemHolder extends RecyclerView.ViewHolder {
        public final Function1<TopicVO, Unit> itemClick;

        public TagItemHolder(View itemView, Function1<? super TopicVO, Unit> itemClick) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            Intrinsics.checkNotNullParameter(itemClick, "itemClick");
            this.itemClick = (Function1<TopicVO, Unit>) itemClick;
        }

        /**
         * Each bind rewrites the text, the checked state and the click listener, so a recycled
         * holder carries nothing over from the topic it showed before.
         */
        public final void bindData(TopicVO tag) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            View itemView = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            TextView tag_tv = (TextView) itemView.findViewById(R.id.tag_tv);
            Intrinsics.checkNotNullExpressionValue(tag_tv, "itemView.tag_tv");
            tag_tv.setText(tag.getName());
            View itemView2 = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView2, "itemView");
            ColorfulImageView checked_iv = (ColorfulImageView) itemView2.findViewById(R.id.checked_iv);
            Intrinsics.checkNotNullExpressionValue(checked_iv, "itemView.checked_iv");
            checked_iv.setChecked(tag.getSelected());
           // A new listener per bind captures the current topic, so a tap reports the topic now
           // shown rather than one bound earlier.
           this.itemView.setOnClickListener(new TagClickListener(tag, this));
        }

        public final Function1<TopicVO, Unit> getItemClick() {
            return itemClick;
        }

    }
}
