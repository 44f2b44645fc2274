/*
 * Shows exchange history entries, each with its cost, its creation time and a row of the materials
 * received. bind fills in the text fields, empties the item container, and then inflates one child
 * view per material through addItemViews. For diffing, entries are matched by id and compared with
 * equals.
 */
package com.galrovio.rastar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.galrovio.common.basic.BaseListAdapter;
import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.ExchangeHistory;
import com.galrovio.rastar.data.ui.MaterialUiModel;
import com.galrovio.rastar.view.image.MaterialsImageView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ExchangeHistoryAdapter
        extends BaseListAdapter<ExchangeHistory, ExchangeHistoryAdapter.ExchangeHistoryHolder> {
    public final MaterialUiModel material;

    public static final class ExchangeHistoryHolder extends BaseListAdapter.DataViewHolder<ExchangeHistory> {
        /**
         * Adds one inflated view per material, in list order, with its image, count and name
         * filled in, and adds nothing for an empty list. It does not clear the group first, so old
         * children must be removed before calling it.
         */
        public final void addItemViews(ViewGroup viewGroup, List<MaterialUiModel> list) {
            for (MaterialUiModel materialUiModel : list) {
                // The view is inflated without a parent, so the layout params passed to addView
                // below set its size.
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_excheange, null);
                // -2 by -2 means wrap content on both axes, so each material view takes only the
                // space it needs.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                MaterialsImageView materialsImageView = (MaterialsImageView) itemView.findViewById(R.id.item1_image);
                TextView numView = (TextView) itemView.findViewById(R.id.item_num);
                TextView nameView = (TextView) itemView.findViewById(R.id.item_name);
                materialsImageView.show(materialUiModel);
                numView.setText(String.valueOf(materialUiModel.getNum()));
                nameView.setText(materialUiModel.getName());
                viewGroup.addView(itemView, layoutParams);
            }
        }

        public ExchangeHistoryHolder(View view, MaterialUiModel materialUiModel) {
            super(view);
        }

        public void bind(ExchangeHistory exchangeHistory) {
            TextView costView = (TextView) this.itemView.findViewById(R.id.consume_count);
            costView.setText(String.valueOf(exchangeHistory.getCost()));
            TextView timeView = (TextView) this.itemView.findViewById(R.id.exchange_time);
            timeView.setText(exchangeHistory.getCreateTime());
            ((LinearLayoutCompat) this.itemView.findViewById(R.id.item_container)).removeAllViews();
            // The container is cleared on every bind because holders are recycled; without that, a
            // rebound row would keep the previous entry's materials and add the new ones after
            // them.
            if (!exchangeHistory.getItemList().isEmpty()) {
                LinearLayoutCompat itemContainer = (LinearLayoutCompat) this.itemView.findViewById(R.id.item_container);
                addItemViews(itemContainer, exchangeHistory.getItemList());
            }
        }
    }

    public ExchangeHistoryAdapter(MaterialUiModel materialUiModel) {
        super();
        this.material = materialUiModel;
    }

    @Override
    public boolean areItemsTheSame2(ExchangeHistory oldItem, ExchangeHistory newItem) {
        // Two entries with the same id are treated as one row even if other fields changed; the
        // contents check below catches those changes.
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public boolean areContentsTheSame2(ExchangeHistory oldItem, ExchangeHistory newItem) {
        return Intrinsics.areEqual(oldItem, newItem);
    }

    @Override
    public ExchangeHistoryHolder createDataViewHolder(ViewGroup viewGroup) {
        return new ExchangeHistoryHolder(ViewExtKt.inflate(viewGroup, R.layout.item_exchange_history, false), this.material);
    }

    @Override
    public void bindDataViewHolder(ExchangeHistoryHolder exchangeHistoryHolder, int position) {
        exchangeHistoryHolder.bind(getItem(position));
    }
}
