package com.galrovio.rastar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.ui.MaterialUiModel;
import com.galrovio.rastar.view.image.MaterialsImageView;

import h.h.a.e;
import h.h.a.j_2;

import l.o.c.i_2;

public final class PopupResultAdapter extends SimpleBaseListAdapter<MaterialUiModel, PopupResultAdapter.RewardItemHolder> {

    @Override
    public RewardItemHolder createViewHolder(ViewGroup parent) {
        i_2.b(parent, "parent");
        View itemView = ViewExtKt.inflate(parent, 2131624332, false, 2, null);
        return new RewardItemHolder(itemView);
    }

    @Override
    public void bindHolder(RewardItemHolder holder, int position) {
        i_2.b(holder, "holder");
        holder.bindData(getItems().get(position));
    }

    public static final class RewardItemHolder extends RecyclerView.ViewHolder {

        public RewardItemHolder(View itemView) {
            super(itemView);
            i_2.b(itemView, "itemView");
        }

        public final void bindData(MaterialUiModel myEquipInUi) {
            i_2.b(myEquipInUi, "myEquipInUi");
            ((MaterialsImageView)itemView.findViewById(R.id.reward_icon)).show(myEquipInUi);
            TextView textView5 = (TextView)itemView.findViewById(R.id.reward_amount);
            i_2.a(textView5, "itemView.reward_amount");
            // Name followed by a plus-prefixed count, e.g. "Iron +3".
            textView5.setText(myEquipInUi.getName() + " +" + myEquipInUi.getNum());
            // Runs on every bind, so rebinding a recycled row replays the scale-in effect.
            playScaleAnimation(itemView);
        }
        
        /**
         * Builds a new spring on each call with a SpringScaleListener attached and passes it 1.0,
         * the value at which the listener draws the view at full size.
         */
        public final void playScaleAnimation(View itemView) {
            final e spring = j_2.c().a();
            spring.a(new SpringScaleListener(itemView));
            spring.d(1.0);
        }
    }
}
