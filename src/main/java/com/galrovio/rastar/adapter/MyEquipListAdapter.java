/*
 * RecyclerView adapter for the owned-equipment list. Each row shows the item's icon over its
 * background. It also shows a check mark when the item's state is 1, a new badge when the new flag
 * is set, and the count when it is above one. A click passes the item to onItemClick. The callback
 * is read once per holder in createViewHolder, so it must be set before rows are created.
 */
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
     * Must be non-null when createViewHolder runs, because the holder constructor rejects null
     * through checkParameterIsNotNull.
     */
    public Function1<MaterialUiModel, Unit> onItemClick;

    @Override
    public MyEquipViewHolder createViewHolder(ViewGroup viewGroup) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // Each new holder keeps the callback value current at this moment. Reassigning onItemClick
        // later does not update existing holders.
        return new MyEquipViewHolder(ViewExtKt.inflate(viewGroup, 2131558768, false), onItemClick);
    }

    @Override
    public void bindItemHolder(MyEquipViewHolder myEquipViewHolder, int position) {
        Intrinsics.checkParameterIsNotNull(myEquipViewHolder, "holder");
        // Only the item is passed, because this list's callback takes no position.
        myEquipViewHolder.bindData(getItems().get(position));
    }

    /**
     * Holds only the click callback. Child views are looked up by id on every bind.
     */
    public static final class MyEquipViewHolder extends RecyclerView.ViewHolder {
        public final Function1<MaterialUiModel, Unit> itemClick;

        public MyEquipViewHolder(View itemView, Function1<? super MaterialUiModel, Unit> itemClick) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            Intrinsics.checkParameterIsNotNull(itemClick, "itemClick");
            this.itemClick = (Function1<MaterialUiModel, Unit>) itemClick;
        }

        /**
         * Static accessor through which MyEquipClickListener reaches the callback.
         */
        public static final Function1<MaterialUiModel, Unit> getItemClick(MyEquipViewHolder holder) {
            return holder.itemClick;
        }

        public final void bindData(MaterialUiModel materialUiModel) {
            Intrinsics.checkParameterIsNotNull(materialUiModel, "equip");
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            Context context = this.itemView.getContext();
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            ImageView equipIcon = (ImageView) this.itemView.findViewById(R.id.equip_icon);
            Intrinsics.checkExpressionValueIsNotNull(equipIcon, "itemView.equip_icon");
            Intrinsics.checkExpressionValueIsNotNull(context, "ctx");
            equipIcon.setBackground(ContextUtilsKt.getDrawable(context, materialUiModel.getBgColor()));
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            ((ImageView) this.itemView.findViewById(R.id.equip_icon)).setImageDrawable(ContextUtilsKt.getDrawable(context, materialUiModel.getIcon()));
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            ImageView checkedMark = (ImageView) this.itemView.findViewById(R.id.equip_checked);
            Intrinsics.checkExpressionValueIsNotNull(checkedMark, "itemView.equip_checked");
            // Here selection comes from getState, not from a checked flag. Only state 1 shows the
            // mark, and any other value hides it.
            checkedMark.setVisibility(materialUiModel.getState() == 1 ? View.VISIBLE : View.GONE);
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            View newBadge = this.itemView.findViewById(R.id.new_frag);
            Intrinsics.checkExpressionValueIsNotNull(newBadge, "itemView.new_frag");
            // The badge uses GONE rather than INVISIBLE, so a hidden badge takes no layout space.
            newBadge.setVisibility(materialUiModel.getNewFlag() ? View.VISIBLE : View.GONE);
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            TextView amountText = (TextView) this.itemView.findViewById(R.id.equip_amount);
            Intrinsics.checkExpressionValueIsNotNull(amountText, "itemView.equip_amount");
            // The text is set on every bind so a recycled row never keeps an old count, even when
            // the view is then hidden.
            amountText.setText(String.valueOf(materialUiModel.getNum()));
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            TextView amountView = (TextView) this.itemView.findViewById(R.id.equip_amount);
            Intrinsics.checkExpressionValueIsNotNull(amountView, "itemView.equip_amount");
            // The count is shown only above one. For example, num 1 hides the text and num 3 shows
            // "3".
            amountView.setVisibility(materialUiModel.getNum() > 1 ? View.VISIBLE : View.GONE);
            // Each bind installs a new listener, so a recycled row reports the item it currently
            // shows.
            this.itemView.setOnClickListener(new MyEquipClickListener(materialUiModel, this));
        }
    }
}
