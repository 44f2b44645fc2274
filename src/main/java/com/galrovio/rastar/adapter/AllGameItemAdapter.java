package com.galrovio.rastar.adapter;

import android.view.ViewGroup;

import com.galrovio.common.basic.BaseListAdapter;
import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.data.model.RecommendGame;

import l.o.c.i_2;

/**
 * Lists recommended games, each bound by a GameItemViewHolder.
 */
public final class AllGameItemAdapter
        extends BaseListAdapter<RecommendGame, GameItemViewHolder> {
    @Override
    public boolean areItemsTheSame2(RecommendGame oldItem, RecommendGame newItem) {
        i_2.b(oldItem, "oldItem");
        i_2.b(newItem, "newItem");
        // Rows are matched by game id, so a game with changed fields is treated as updated rather
        // than removed and reinserted.
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public GameItemViewHolder createDataViewHolder(ViewGroup parent) {
        i_2.b(parent, "parent");
        return new GameItemViewHolder(ViewExtKt.inflate(parent, 2131624054, false, 2, null));
    }

    @Override
    public void bindDataViewHolder(GameItemViewHolder holder, int position) {
        i_2.b(holder, "holder");
        holder.bind(getItems().get(position));
    }

    @Override
    public boolean areContentsTheSame2(RecommendGame oldItem, RecommendGame newItem) {
        i_2.b(oldItem, "oldItem");
        i_2.b(newItem, "newItem");
        return i_2.a(oldItem, newItem);
    }
}
