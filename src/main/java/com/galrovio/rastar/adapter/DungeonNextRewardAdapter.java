/*
 * Shows a list of material rewards, one image per row: each row's root view is itself the
 * MaterialsImageView, and binding passes the item at that position to its show method.
 */
package com.galrovio.rastar.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.ui.MaterialUiModel;
import com.galrovio.rastar.view.image.MaterialsImageView;

public final class DungeonNextRewardAdapter
        extends SimpleBaseListAdapter<MaterialUiModel, DungeonNextRewardAdapter.NextRewardViewHolder> {

    public static final class NextRewardViewHolder extends RecyclerView.ViewHolder {
        public final MaterialsImageView rewardImage;

        public NextRewardViewHolder(View view) {
            super(view);
            // The inflated root is cast directly, so next_reward_item must have a
            // MaterialsImageView at its root or building the holder throws ClassCastException.
            this.rewardImage = (MaterialsImageView) view;
        }

        public final MaterialsImageView getRewardImage() {
            return this.rewardImage;
        }
    }

    @Override
    public NextRewardViewHolder createViewHolder(ViewGroup viewGroup) {
        return new NextRewardViewHolder(ViewExtKt.inflate(viewGroup, R.layout.next_reward_item, false));
    }

    @Override
    public void bindItemHolder(NextRewardViewHolder nextRewardViewHolder, int i) {
        nextRewardViewHolder.getRewardImage().show((MaterialUiModel) getItems().get(i));
    }
}
