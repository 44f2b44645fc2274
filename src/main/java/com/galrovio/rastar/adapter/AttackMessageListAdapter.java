/*
 * Shows a growing log of attack messages, one text row per message, each passed through the
 * setHtml extension. New messages are appended with addMessage, which adds to the backing list and
 * announces a single insertion at the end, so existing rows are not rebound.
 */
package com.galrovio.rastar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;

import kotlin.jvm.internal.Intrinsics;

public final class AttackMessageListAdapter
        extends SimpleBaseListAdapter<String, com.galrovio.rastar.adapter.AttackMessageListAdapter.AttackMessageHolder> {
    @Override
    public com.galrovio.rastar.adapter.AttackMessageListAdapter.AttackMessageHolder createViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new com.galrovio.rastar.adapter.AttackMessageListAdapter.AttackMessageHolder(ViewExtKt.inflate(parent, R.layout.attack_message_item, false));
    }

    public void addMessage(String item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The old size is the index the new item will occupy: with 3 messages shown, the new one
        // lands at 3, and only that position is reported as inserted.
        int pos = getItems().size();
        getItems().add(item);
        notifyItemRangeInserted(pos, 1);
    }

    @Override
    public void bindItemHolder(com.galrovio.rastar.adapter.AttackMessageListAdapter.AttackMessageHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bindMessage(getItems().get(position));
    }

    public static final class AttackMessageHolder extends RecyclerView.ViewHolder {
        /**
         * The row's root view, kept so each bind avoids a lookup.
         */
        public final TextView messageView;

        public AttackMessageHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // The inflated root of attack_message_item is cast directly, so that layout's root
            // view has to be a TextView.
            this.messageView = (TextView) itemView;
        }

        public final void bindMessage(String attackMessage) {
            Intrinsics.checkNotNullParameter(attackMessage, "attackMessage");
            com.galrovio.rastar.extensions.ViewExtKt.setHtml(this.messageView, attackMessage, false);
        }
    }
}
