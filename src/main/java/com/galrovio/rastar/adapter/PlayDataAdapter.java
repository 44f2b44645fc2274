package com.galrovio.rastar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.GameRecordItem;

import l.o.c.i_2;

/**
 * Lists game record entries as description and value text pairs, one row per item.
 */
public final class PlayDataAdapter extends SimpleBaseListAdapter<GameRecordItem, PlayDataAdapter.PlayDataItemHolder> {

    @Override
    public PlayDataItemHolder createViewHolder(ViewGroup parent) {
        i_2.b(parent, "parent");
        View itemView = ViewExtKt.inflate(parent, 2131624331, false, 2, null);
        return new PlayDataItemHolder(itemView);
    }

    @Override
    public void bindHolder(PlayDataItemHolder holder, int position) {
        i_2.b(holder, "holder");
        holder.bindData(getItems().get(position));
    }

    public static final class PlayDataItemHolder extends RecyclerView.ViewHolder {

        public PlayDataItemHolder(View itemView) {
            super(itemView);
            i_2.b(itemView, "itemView");
        }

        /**
         * Both texts are set on every bind, so a recycled row never keeps text from an earlier
         * item.
         */
        public final void bindData(GameRecordItem dataItem) {
            i_2.b(dataItem, "dataItem");
            TextView textViewKey = (TextView)itemView.findViewById(R.id.play_data_key);
            i_2.a(textViewKey, "itemView.play_data_key");
            textViewKey.setText(dataItem.getDescription());
            TextView textViewValue = (TextView)itemView.findViewById(R.id.play_data_value);
            i_2.a(textViewValue, "itemView.play_data_value");
            textViewValue.setText(dataItem.getValue());
        }
    }

}
