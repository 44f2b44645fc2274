/*
 * Shows a list of GameRights rows, each in a holder inflated from child_rights_item, and gives
 * every row the same column count. Callers pass the list and the span count together through
 * submitChildList. The receive-click callback from the constructor is handed unchanged to each
 * holder this adapter creates.
 */
package com.galrovio.rastar.adapter;

import android.view.ViewGroup;

import com.galrovio.common.extensions.ExtensionsKt;
import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.GameRights;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class GameRightsAdapter extends SimpleBaseListAdapter<GameRights, GameRightsViewHolder> {
    /**
     * Read on every bind and changed only by submitChildList, so rows already bound keep the old
     * value until they are rebound.
     */
    public int spanCount;
    public final Function1<Integer, Unit> onReceiveClick;

    public GameRightsAdapter(Function1<? super Integer, Unit> receiveClick) {
        super();
        this.onReceiveClick = (Function1<Integer, Unit>) ((Function1) receiveClick);
    }

    public final void submitChildList(List<GameRights> list, int spanCount) {
        // kept within the 0..3 range
        this.spanCount = ExtensionsKt.clampInt(spanCount, 0, 3);
        // The span count is stored before the list is submitted, so rows bound for the new list
        // read the new value.
        submitList(list);
    }

    @Override
    public GameRightsViewHolder createViewHolder(ViewGroup viewGroup) {
        return new GameRightsViewHolder(false, ViewExtKt.inflate(viewGroup, R.layout.child_rights_item, false), this.onReceiveClick);
    }

    @Override
    public void bindItemHolder(GameRightsViewHolder gameRightsViewHolder, int position) {
        gameRightsViewHolder.bindData(this.spanCount, (GameRights) getDataList().get(position));
    }
}
