/*
 * Lists RecommendGame entries in all_game_item rows, each bound through
 * GameItemViewHolder.bindData. Two entries count as the same item when their ids match, and as
 * unchanged only when the objects are equal.
 */
package com.galrovio.rastar.adapter;

import android.view.ViewGroup;

import com.galrovio.common.basic.BaseListAdapter;
import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.RecommendGame;

import kotlin.jvm.internal.Intrinsics;

public final class AllGameItemAdapter
        extends BaseListAdapter<RecommendGame, GameItemViewHolder> {
    @Override
    public boolean areItemsTheSame2(RecommendGame oldItem, RecommendGame newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public GameItemViewHolder createDataViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The row is inflated without being attached to the parent; attaching it is left to the
        // RecyclerView.
        return new GameItemViewHolder(ViewExtKt.inflate(parent, R.layout.all_game_item, false));
    }

    @Override
    public void bindDataViewHolder(GameItemViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bindData(getItems().get(position));
    }

    @Override
    public boolean areContentsTheSame2(RecommendGame oldItem, RecommendGame newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem, newItem);
    }
}
