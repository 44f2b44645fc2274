/*
 * Lists material records, one row per MaterialRecordItem with its description, signed amount, time
 * and a divider line. bindDataViewHolder tells each row whether it is the last one, and the holder
 * looks up and fills its views on every bind.
 */
package com.galrovio.rastar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galrovio.common.basic.BaseListAdapter;
import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.MaterialRecordItem;

import app.context.ContextUtilsKt;
import app.context.FormatUtilsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MaterialObtainHistoryAdapter
        extends BaseListAdapter<MaterialRecordItem, MaterialObtainHistoryAdapter.HistoryViewHolder> {
    @Override
    public boolean areContentsTheSame2(MaterialRecordItem oldItem, MaterialRecordItem newItem) {
        return Intrinsics.areEqual(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame2(MaterialRecordItem oldItem, MaterialRecordItem newItem) {
        // Identity is full equality, so any changed field makes the diff treat the record as
        // removed and re-added rather than updated.
        return Intrinsics.areEqual(oldItem, newItem);
    }

    @Override
    public HistoryViewHolder createDataViewHolder(ViewGroup viewGroup) {
        return new HistoryViewHolder(ViewExtKt.inflate(viewGroup, R.layout.material_obtain_history_item, false));
    }

    @Override
    public void bindDataViewHolder(HistoryViewHolder historyViewHolder, int position) {
        // the last row has no divider
        historyViewHolder.bind(getItems().get(position), position != getItems().size() - 1);
    }

    public static final class HistoryViewHolder extends BaseListAdapter.DataViewHolder<MaterialRecordItem> {
        public HistoryViewHolder(View view) {
            super(view);
        }

        /**
         * Every view is refilled and recoloured on each bind, because holders are reused across
         * records.
         */
        public final void bind(MaterialRecordItem materialRecordItem, boolean showDivider) {
            TextView nameView = (TextView) this.itemView.findViewById(R.id.name);
            nameView.setText(materialRecordItem.getDescription());
            // Only amounts above zero count as gains: 5 shows as "+5" in the score_plus colour,
            // while 0 shows "0" and -3 shows "-3", both in the colour taken from the theme's
            // divider attribute.
            boolean isPositive = materialRecordItem.getMaterialNum() > 0;
            TextView numView = (TextView) this.itemView.findViewById(R.id.num);
            numView.setText(isPositive ? "+" + materialRecordItem.getMaterialNum() : String.valueOf(materialRecordItem.getMaterialNum()));
            TextView numColorView = (TextView) this.itemView.findViewById(R.id.num);
            Context context = this.itemView.getContext();
            // getColorIdByAttrId turns the theme attribute into a colour resource id, which
            // ContextCompat.getColor then resolves, so both branches pass a resource id.
            numColorView.setTextColor(ContextCompat.getColor(context, isPositive ? R.color.score_plus : ContextUtilsKt.getColorIdByAttrId(this.itemView.getContext(), R.attr.divider)));
            TextView timeView = (TextView) this.itemView.findViewById(R.id.time);
            timeView.setText(FormatUtilsKt.formatDateTime(materialRecordItem.getCreateTime()));
            View divider = this.itemView.findViewById(R.id.divider);
            // A hidden divider is INVISIBLE, not GONE: it still takes its space, so every row keeps
            // the same height.
            divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
