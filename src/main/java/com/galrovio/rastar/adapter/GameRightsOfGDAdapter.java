/*
 * Shows GameRights rows in holders inflated from relative_rights_item, binding each row from the
 * data list by its position. Unlike GameRightsAdapter it keeps no column count. The receive-click
 * callback from the constructor goes unchanged to every holder it creates.
 */
package com.galrovio.rastar.adapter;

import android.view.ViewGroup;

import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.GameRights;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class GameRightsOfGDAdapter extends SimpleBaseListAdapter<GameRights, GameRightsOfGDViewHolder> {
    public final Function1<Integer, Unit> onReceiveClick;

    public GameRightsOfGDAdapter(Function1<? super Integer, Unit> receiveClick) {
        super();
        this.onReceiveClick = (Function1<Integer, Unit>) ((Function1) receiveClick);
    }

    @Override
    public GameRightsOfGDViewHolder createViewHolder(ViewGroup viewGroup) {
        return new GameRightsOfGDViewHolder(ViewExtKt.inflate(viewGroup, R.layout.relative_rights_item, false), this.onReceiveClick);
    }

    @Override
    public void bindItemHolder(GameRightsOfGDViewHolder gameRightsOfGDViewHolder, int position) {
        // The list entry is cast back to GameRights, and the position must lie inside
        // getDataList().
        gameRightsOfGDViewHolder.bindData((GameRights) getDataList().get(position));
    }
}
