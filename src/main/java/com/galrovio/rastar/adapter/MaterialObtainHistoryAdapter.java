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

/**
 * Lists material gain and loss records, newest order as submitted.
 */
public final class MaterialObtainHistoryAdapter
        extends BaseListAdapter<MaterialRecordItem, MaterialObtainHistoryAdapter.HistoryViewHolder> {
    @Override
    public boolean areContentsTheSame2(MaterialRecordItem materialRecordItem, MaterialRecordItem materialRecordItem2) {
        return Intrinsics.areEqual(materialRecordItem, materialRecordItem2);
    }

    /**
     * Identity is full equality, so any changed field makes the diff treat the record as removed
     * and re-inserted rather than updated.
     */
    @Override
    public boolean areItemsTheSame2(MaterialRecordItem materialRecordItem, MaterialRecordItem materialRecordItem2) {
        return Intrinsics.areEqual(materialRecordItem, materialRecordItem2);
    }

    @Override
    public HistoryViewHolder createDataViewHolder(ViewGroup viewGroup) {
        return new HistoryViewHolder(ViewExtKt.inflate(viewGroup, R.layout.material_obtain_history_item, false));
    }

    @Override
    public void bindDataViewHolder(HistoryViewHolder historyViewHolder, int position) {
        // the last row has no divider
        historyViewHolder.bind((MaterialRecordItem) getItems().get(position), position != getItems().size() - 1);
    }

    public static final class HistoryViewHolder extends BaseListAdapter.DataViewHolder<MaterialRecordItem> {
        public HistoryViewHolder(View view) {
            super(view);
        }

        public final void bind(MaterialRecordItem materialRecordItem, boolean showDivider) {
            TextView textView = (TextView) this.itemView.findViewById(R.id.name);
            textView.setText(materialRecordItem.getDescription());
            // Only amounts above zero get a plus sign. For example, 5 shows "+5", 0 shows "0", and
            // -3 shows "-3", keeping its own minus.
            boolean isPositive = materialRecordItem.getMaterialNum() > 0;
            TextView textView2 = (TextView) this.itemView.findViewById(R.id.num);
            textView2.setText(isPositive ? "+" + materialRecordItem.getMaterialNum() : String.valueOf(materialRecordItem.getMaterialNum()));
            TextView textView3 = (TextView) this.itemView.findViewById(R.id.num);
            Context context = this.itemView.getContext();
            // Non-positive amounts, zero included, take the colour resolved from the theme's
            // divider attribute.
            textView3.setTextColor(ContextCompat.getColor(context, isPositive ? R.color.score_plus : ContextUtilsKt.getColorIdByAttrId(this.itemView.getContext(), R.attr.divider)));
            TextView textView4 = (TextView) this.itemView.findViewById(R.id.time);
            textView4.setText(FormatUtilsKt.formatDateTime(materialRecordItem.getCreateTime()));
            View findViewById = this.itemView.findViewById(R.id.divider);
            // 0 is VISIBLE and 4 is INVISIBLE. A hidden divider still takes its space, so every
            // row keeps the same height.
            findViewById.setVisibility(showDivider ? 0 : 4);
        }
    }
}
