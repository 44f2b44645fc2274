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
         * Adds one inflated row per material, in list order. An empty list adds nothing.
         */
        public final void addItemViews(ViewGroup viewGroup, List<MaterialUiModel> list) {
            for (MaterialUiModel materialUiModel : list) {
                // Inflated with a null parent, so the only layout params are the ones below: -2,
                // WRAP_CONTENT, in both directions.
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_excheange, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                View findViewById = inflate.findViewById(R.id.item1_image);
                MaterialsImageView materialsImageView = (MaterialsImageView) findViewById;
                View findViewById2 = inflate.findViewById(R.id.item_num);
                TextView textView = (TextView) findViewById2;
                View findViewById3 = inflate.findViewById(R.id.item_name);
                TextView textView2 = (TextView) findViewById3;
                materialsImageView.show(materialUiModel);
                textView.setText(String.valueOf(materialUiModel.getNum()));
                textView2.setText(materialUiModel.getName());
                viewGroup.addView(inflate, layoutParams);
            }
        }

        public ExchangeHistoryHolder(View view, MaterialUiModel materialUiModel) {
            super(view);
        }

        public void bind(ExchangeHistory exchangeHistory) {
            View view = this.itemView;
            TextView textView = (TextView) view.findViewById(R.id.consume_count);
            textView.setText(String.valueOf(exchangeHistory.getCost()));
            View view2 = this.itemView;
            TextView textView2 = (TextView) view2.findViewById(R.id.exchange_time);
            textView2.setText(exchangeHistory.getCreateTime());
            View view3 = this.itemView;
            ((LinearLayoutCompat) view3.findViewById(R.id.item_container)).removeAllViews();
            if (!exchangeHistory.getItemList().isEmpty()) {
                View view4 = this.itemView;
                LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) view4.findViewById(R.id.item_container);
                addItemViews(linearLayoutCompat, exchangeHistory.getItemList());
            }
        }
    }

    public ExchangeHistoryAdapter(MaterialUiModel materialUiModel) {
        super();
        this.material = materialUiModel;
    }

    @Override
    public boolean areItemsTheSame2(ExchangeHistory exchangeHistory, ExchangeHistory exchangeHistory2) {
        // Rows are matched by id. Contents use equals(), so any changed field rebinds the row.
        return exchangeHistory.getId() == exchangeHistory2.getId();
    }

    @Override
    public boolean areContentsTheSame2(ExchangeHistory exchangeHistory, ExchangeHistory exchangeHistory2) {
        return Intrinsics.areEqual(exchangeHistory, exchangeHistory2);
    }

    @Override
    public ExchangeHistoryHolder createDataViewHolder(ViewGroup viewGroup) {
        return new ExchangeHistoryHolder(ViewExtKt.inflate(viewGroup, R.layout.item_exchange_history, false), this.material);
    }

    @Override
    public void bindDataViewHolder(ExchangeHistoryHolder exchangeHistoryHolder, int i) {
        exchangeHistoryHolder.bind(getItem(i));
    }
}
