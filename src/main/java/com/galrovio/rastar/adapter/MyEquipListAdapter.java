package com.galrovio.rastar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.ui.MaterialUiModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.context.ContextUtilsKt;

/**
 * 我的装备列表
 */
public final class MyEquipListAdapter extends SimpleBaseListAdapter<MaterialUiModel, MyEquipListAdapter.MyEquipViewHolder> {

    /**
     * Callback for a tapped item. It must be set before the first holder is created, since the
     * holder constructor throws on null. Holders keep the callback they were created with.
     */
    public Function1<MaterialUiModel, Unit> onItemClick;

    @Override
    public MyEquipViewHolder createViewHolder(ViewGroup viewGroup) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        return new MyEquipViewHolder(ViewExtKt.inflate(viewGroup, 2131558768, false), onItemClick);
    }

    @Override
    public void bindItemHolder(MyEquipViewHolder myEquipViewHolder, int position) {
        Intrinsics.checkParameterIsNotNull(myEquipViewHolder, "holder");
        myEquipViewHolder.bindData(getItems().get(position));
    }

    /**
     * Holder for equipment rows. Unlike the forge variant, a click reports only the item and not
     * its position.
     */
    public static final class MyEquipViewHolder extends RecyclerView.ViewHolder {
        public final Function1<MaterialUiModel, Unit> itemClick;

        public MyEquipViewHolder(View itemView, Function1<? super MaterialUiModel, Unit> itemClick) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            Intrinsics.checkParameterIsNotNull(itemClick, "itemClick");
            this.itemClick = (Function1<MaterialUiModel, Unit>) itemClick;
        }

        public static final Function1<MaterialUiModel, Unit> getItemClick(MyEquipViewHolder holder) {
            return holder.itemClick;
        }

        public final void bindData(MaterialUiModel materialUiModel) {
            Intrinsics.checkParameterIsNotNull(materialUiModel, "equip");
            View view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView");
            Context context = view.getContext();
            View view2 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull((Object) view2, "itemView");
            ImageView imageView = (ImageView) view2.findViewById(R.id.equip_icon);
            Intrinsics.checkExpressionValueIsNotNull((Object) imageView, "itemView.equip_icon");
            Intrinsics.checkExpressionValueIsNotNull((Object) context, "ctx");
            imageView.setBackground(ContextUtilsKt.getDrawable(context, materialUiModel.getBgColor()));
            View view3 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull((Object) view3, "itemView");
            ((ImageView) view3.findViewById(R.id.equip_icon)).setImageDrawable(ContextUtilsKt.getDrawable(context, materialUiModel.getIcon()));
            View view4 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull((Object) view4, "itemView");
            ImageView imageView2 = (ImageView) view4.findViewById(R.id.equip_checked);
            Intrinsics.checkExpressionValueIsNotNull((Object) imageView2, "itemView.equip_checked");
            boolean z = true;
            // The mark is visible only when state equals 1. Any other state hides it with GONE.
            imageView2.setVisibility(materialUiModel.getState() == 1 ? 0 : 8);
            View view5 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull((Object) view5, "itemView");
            View findViewById = view5.findViewById(R.id.new_frag);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "itemView.new_frag");
            // The badge view follows the item's new flag.
            if (!materialUiModel.getNewFlag()) {
                z = false;
            }
            findViewById.setVisibility(z ? 0 : 8);
            View view6 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull((Object) view6, "itemView");
            TextView textView = (TextView) view6.findViewById(R.id.equip_amount);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView, "itemView.equip_amount");
            // The count text is written on every bind, even when hidden, so a recycled row never
            // keeps a stale number.
            textView.setText(String.valueOf(materialUiModel.getNum()));
            View view7 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull((Object) view7, "itemView");
            TextView textView2 = (TextView) view7.findViewById(R.id.equip_amount);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView2, "itemView.equip_amount");
            // The amount shows only for stacks above one. For example, num 1 hides it and num 3
            // shows "3".
            textView2.setVisibility(materialUiModel.getNum() > 1 ? 0 : 8);
            // The listener is replaced on each bind so it carries the item now shown in this
            // recycled row.
            this.itemView.setOnClickListener(new MyEquipClickListener(materialUiModel, this));
        }
    }
}
