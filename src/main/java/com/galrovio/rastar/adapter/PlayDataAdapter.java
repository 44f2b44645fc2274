/*
 * Shows recorded play data as a list of key and value rows. For each position the adapter inflates
 * the play data item layout. Binding copies the record's description into the key text and its
 * value into the value text, replacing whatever a recycled row showed before.
 */
package com.galrovio.rastar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.GameRecordItem;

import kotlin.jvm.internal.Intrinsics;

public final class PlayDataAdapter extends SimpleBaseListAdapter<GameRecordItem, PlayDataAdapter.PlayDataItemHolder> {

    @Override
    public PlayDataItemHolder createViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View itemView = ViewExtKt.inflate(parent, R.layout.play_data_item, false);
        return new PlayDataItemHolder(itemView);
    }

    @Override
    public void bindItemHolder(PlayDataItemHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The item is read by position on each bind, so the list held by the base adapter must
        // contain that position.
        holder.bindData(getItems().get(position));
    }

    public static final class PlayDataItemHolder extends RecyclerView.ViewHolder {

        public PlayDataItemHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        public final void bindData(GameRecordItem dataItem) {
            Intrinsics.checkNotNullParameter(dataItem, "dataItem");
            // Both text views are looked up again on every bind instead of being cached in the
            // holder.
            TextView textViewKey = (TextView)itemView.findViewById(R.id.play_data_key);
            Intrinsics.checkNotNullExpressionValue(textViewKey, "itemView.play_data_key");
            textViewKey.setText(dataItem.getDescription());
            TextView textViewValue = (TextView)itemView.findViewById(R.id.play_data_value);
            Intrinsics.checkNotNullExpressionValue(textViewValue, "itemView.play_data_value");
            textViewValue.setText(dataItem.getValue());
        }
    }

}
