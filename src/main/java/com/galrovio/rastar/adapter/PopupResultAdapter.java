/*
 * Shows the rewards of a result popup, each row with the material's icon and a line made of its
 * name and gained count. Binding a row also starts a spring animation that scales the row toward
 * its full size. A recycled row that is bound again plays the animation again.
 */
package com.galrovio.rastar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.ui.MaterialUiModel;
import com.galrovio.rastar.view.image.MaterialsImageView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

import kotlin.jvm.internal.Intrinsics;

public final class PopupResultAdapter extends SimpleBaseListAdapter<MaterialUiModel, PopupResultAdapter.RewardItemHolder> {

    @Override
    public RewardItemHolder createViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View itemView = ViewExtKt.inflate(parent, R.layout.pop_result_item, false);
        return new RewardItemHolder(itemView);
    }

    @Override
    public void bindItemHolder(RewardItemHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bindData(getItems().get(position));
    }

    public static final class RewardItemHolder extends RecyclerView.ViewHolder {

        public RewardItemHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        public final void bindData(MaterialUiModel myEquipInUi) {
            Intrinsics.checkNotNullParameter(myEquipInUi, "myEquipInUi");
            ((MaterialsImageView)itemView.findViewById(R.id.reward_icon)).show(myEquipInUi);
            TextView amountView = (TextView)itemView.findViewById(R.id.reward_amount);
            Intrinsics.checkNotNullExpressionValue(amountView, "itemView.reward_amount");
            // Name and count are joined with a plus sign, e.g. name X with num 5 shows X +5.
            amountView.setText(myEquipInUi.getName() + " +" + myEquipInUi.getNum());
            playScaleAnimation(itemView);
        }
        
        public final void playScaleAnimation(View itemView) {
            // A new spring system and spring are created for each bind, and the listener keeps the
            // row view so each spring update rescales it.
            final Spring spring = SpringSystem.create().createSpring();
            spring.addListener(new SpringScaleListener(itemView));
            // Setting the end value starts the motion toward 1.0, where the listener's scale
            // reaches full size.
            spring.setEndValue(1.0);
        }
    }
}
