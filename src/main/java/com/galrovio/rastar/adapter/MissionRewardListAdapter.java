/*
 * Lists mission reward materials, one row per item. Each row is inflated from the reward item
 * layout, and binding shows the material's icon and its count formatted through a string resource.
 */
package com.galrovio.rastar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.ui.MaterialUiModel;
import com.galrovio.rastar.view.image.MaterialsImageView;

import kotlin.jvm.internal.Intrinsics;

public final class MissionRewardListAdapter extends SimpleBaseListAdapter<MaterialUiModel, MissionRewardListAdapter.RewardItemHolder> {

    @Override
    public RewardItemHolder createViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View itemView = ViewExtKt.inflate(parent, R.layout.mission_reward_item, false);
        return new RewardItemHolder(itemView);
    }

    @Override
    public void bindItemHolder(RewardItemHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The item is looked up by adapter position on every bind, so a recycled holder shows the
        // material of the row it now holds.
        holder.bindData(getItems().get(position));
    }

    public static final class RewardItemHolder extends RecyclerView.ViewHolder {

        public RewardItemHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        public final void bindData(MaterialUiModel myEquipInUi) {
            Intrinsics.checkNotNullParameter(myEquipInUi, "myEquipInUi");
            // The row's own context formats the count, so no outside context has to be passed into
            // the holder.
            Context context = itemView.getContext();
            ((MaterialsImageView)itemView.findViewById(R.id.mission_reward_icon)).show(myEquipInUi);
            TextView textView = itemView.findViewById(R.id.mission_reward_num);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.mission_reward_num");
            // The count is the format argument of the add_ string, and the text is fully replaced
            // on each bind.
            textView.setText(context.getString(R.string.add_, myEquipInUi.getNum()));
        }
    }
}
