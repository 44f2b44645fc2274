/*
 * Lets the user pick how many of each owned material to spend on a part upgrade. Each row shows a
 * material's icon and amount; tapping the icon adds one unit, and the minus button clears that
 * material's selection. Selected counts live in the MaterialUiModel objects themselves. Every
 * change of selection reports an experience delta to the callback given to the adapter, which the
 * adapter hands to each holder it creates. Adding goes ahead only when the callback returns true.
 */
package com.galrovio.rastar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.extensions.AppToast;
import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.ui.MaterialUiModel;
import com.galrovio.rastar.view.image.MaterialsImageView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MyPartUpgradeListAdapter extends SimpleBaseListAdapter<MaterialUiModel, MyPartUpgradeListAdapter.PartUpgradeItemHolder> {

    /**
     * Receives the experience change of each selection step, and its boolean answer matters only
     * when adding.
     */
    public final Function1<Integer, Boolean> expCallback;

    public MyPartUpgradeListAdapter(Function1<? super Integer, Boolean> expCallback) {
        Intrinsics.checkNotNullParameter(expCallback, "expCallback");
        this.expCallback = (Function1<Integer, Boolean>)expCallback;
    }

    @Override
    public PartUpgradeItemHolder createViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Every holder gets the same callback, so all rows report their changes to one receiver.
        return new PartUpgradeItemHolder(ViewExtKt.inflate(parent, R.layout.part_upgrade_list_item, false), expCallback);
    }

    @Override
    public void bindItemHolder(PartUpgradeItemHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bindData(getItems().get(position));
    }

    public static final class PartUpgradeItemHolder extends RecyclerView.ViewHolder {

        public final Function1<Integer, Boolean> expCallback;

        public PartUpgradeItemHolder(View itemView, Function1<? super Integer, Boolean> expCallback) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            Intrinsics.checkNotNullParameter(expCallback, "expCallback");
            this.expCallback = (Function1<Integer, Boolean>)expCallback;
        }

        public final void updateAmountText(MaterialUiModel model) {
            // With something selected, the minus button appears and the text shows selected
            // against owned, e.g. select 2 with num 5 fills current_total with 2 and 5. With
            // nothing selected, only the owned count shows.
            if (model.getSelect() > 0) {
                ImageView imageViewMinus = itemView.findViewById(R.id.minus_bt);
                Intrinsics.checkNotNullExpressionValue(imageViewMinus, "itemView.minus_bt");
                imageViewMinus.setVisibility(View.VISIBLE);
                TextView textViewAmount = itemView.findViewById(R.id.equip_amount);
                Intrinsics.checkNotNullExpressionValue(textViewAmount, "itemView.equip_amount");
                textViewAmount.setText(itemView.getContext().getString(R.string.current_total, model.getSelect(), model.getNum()));
            } else {
                ImageView imageViewMinus = itemView.findViewById(R.id.minus_bt);
                Intrinsics.checkNotNullExpressionValue(imageViewMinus, "itemView.minus_bt");
                imageViewMinus.setVisibility(View.GONE);
                TextView textViewAmount = itemView.findViewById(R.id.equip_amount);
                Intrinsics.checkNotNullExpressionValue(textViewAmount, "itemView.equip_amount");
                textViewAmount.setText(String.valueOf(model.getNum()));
            }
        }

        public final void bindData(MaterialUiModel goodsItem) {
            Intrinsics.checkNotNullParameter(goodsItem, "goodsItem");
            ((MaterialsImageView)itemView.findViewById(R.id.equip_icon)).show(goodsItem);
            updateAmountText(goodsItem);
            ((ImageView)itemView.findViewById(R.id.minus_bt)).setOnClickListener(new ClearSelectionClickListener(goodsItem, this));
            MaterialsImageView equipIcon = itemView.findViewById(R.id.equip_icon);
            Intrinsics.checkNotNullExpressionValue(equipIcon, "itemView.equip_icon");
            // Adds the shared click effect to the icon, which also serves as the add button.
            ViewExtKt.applyClickEffect(equipIcon);
            MaterialsImageView equipIcon2 = itemView.findViewById(R.id.equip_icon);
            equipIcon2.setOnClickListener(new IncrementSelectionClickListener(goodsItem, this));
        }

        public final void incrementSelection(MaterialUiModel model) {
            // Selection never goes above the owned amount: once select equals num, a toast is
            // shown and the callback is not called.
            if (model.getSelect() < model.getNum()) {
                // the callback decides whether the extra experience may still be added
                if (!expCallback.invoke(model.getExp())) {
                    return;
                }
                // The count rises only after the callback accepts the material's exp, e.g. select
                // 2, num 3 and exp 30: the callback gets 30, and on true select becomes 3 and the
                // text is redrawn.
                model.setSelect(model.getSelect() + 1);
                updateAmountText(model);
            } else {
                AppToast.INSTANCE.showNeutralToast(R.string.no_more_material);
            }
        }

        /**
         * clearAll = true clears the whole selection, false removes one. Either way the callback
         * gets a negative change, e.g. exp 30 with select 3 reports -90 when cleared. Its return
         * value is ignored here. With select 0 only the text is refreshed.
         */
        public final void updateSelection(MaterialUiModel model, boolean clearAll) {
            if (model.getSelect() > 0) {
                if (clearAll) {
                    // drop the whole selection and give back its experience at once
                    int expGain = model.getExp() * model.getSelect();
                    model.setSelect(0);
                    expCallback.invoke(-expGain);
                } else {
                    model.setSelect(model.getSelect() - 1);
                    expCallback.invoke(-model.getExp());
                }
            }
            // Runs even when nothing was selected, so the text and minus button always match the
            // model after the call.
            updateAmountText(model);
        }
    }
}
