/*
 * RecyclerView adapter for picking equipment to forge. Each row shows the item's icon over its
 * background drawable, plus a check mark when the item is checked. A click passes the row position
 * and the item to onItemClick. The callback is read once per holder in createViewHolder, so it
 * must be set before rows are first created. Assigning it later does not reach holders that
 * already exist.
 */
package com.galrovio.rastar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.ui.MaterialUiModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.context.ContextUtilsKt;

/**
 * 我的装备列表
 */
public final class MyEquipForgeListAdapter extends SimpleBaseListAdapter<MaterialUiModel, MyEquipForgeListAdapter.MyEquipViewHolder> {

    /**
     * Must be non-null whenever createViewHolder runs, because the holder constructor rejects null
     * through checkParameterIsNotNull.
     */
    public Function2<Integer, MaterialUiModel, Unit> onItemClick;

    @Override
    public MyEquipViewHolder createViewHolder(ViewGroup viewGroup) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // Each new holder keeps the callback value current at this moment.
        return new MyEquipViewHolder(ViewExtKt.inflate(viewGroup, 2131558768, false), onItemClick);
    }

    @Override
    public void bindItemHolder(MyEquipViewHolder myEquipViewHolder, int position) {
        Intrinsics.checkParameterIsNotNull(myEquipViewHolder, "holder");
        // The bound position is passed on so the click listener can report it later.
        myEquipViewHolder.bindData(position, getItems().get(position));
    }

    /**
     * Holds only the click callback. Child views are looked up by id on every bind.
     */
    public static final class MyEquipViewHolder extends RecyclerView.ViewHolder {
        public final Function2<Integer, MaterialUiModel, Unit> itemClick;

        public MyEquipViewHolder(View itemView, Function2<? super Integer, ? super MaterialUiModel, Unit> itemClick) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            Intrinsics.checkParameterIsNotNull(itemClick, "itemClick");
            this.itemClick = (Function2<Integer, MaterialUiModel, Unit>) itemClick;
        }

        /**
         * Static accessor through which MyEquipForgeClickListener reaches the callback.
         */
        public static final Function2<Integer, MaterialUiModel, Unit> getItemClick(MyEquipViewHolder holder) {
            return holder.itemClick;
        }

        public final void bindData(int position, MaterialUiModel materialUiModel) {
            Intrinsics.checkParameterIsNotNull(materialUiModel, "equip");
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            Context context = this.itemView.getContext();
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            ImageView equipIcon = (ImageView) this.itemView.findViewById(R.id.equip_icon);
            Intrinsics.checkExpressionValueIsNotNull(equipIcon, "itemView.equip_icon");
            Intrinsics.checkExpressionValueIsNotNull(context, "ctx");
            // getBgColor supplies the background and getIcon supplies the image, both resolved as
            // drawables through the row's context.
            equipIcon.setBackground(ContextUtilsKt.getDrawable(context, materialUiModel.getBgColor()));
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            ((ImageView) this.itemView.findViewById(R.id.equip_icon)).setImageDrawable(ContextUtilsKt.getDrawable(context, materialUiModel.getIcon()));
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            ImageView checkedMark = (ImageView) this.itemView.findViewById(R.id.equip_checked);
            Intrinsics.checkExpressionValueIsNotNull(checkedMark, "itemView.equip_checked");
            // The check mark is VISIBLE only for checked items. Otherwise it is GONE and takes no
            // layout space.
            checkedMark.setVisibility(materialUiModel.getChecked() ? View.VISIBLE : View.GONE);
            // Each bind installs a new listener that replaces the previous one, so a recycled row
            // reports its current item and position.
            this.itemView.setOnClickListener(new MyEquipForgeClickListener(materialUiModel, this, materialUiModel, position));
        }
    }
}
