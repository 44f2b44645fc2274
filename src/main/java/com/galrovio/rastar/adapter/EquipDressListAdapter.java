/*
 * Lists materials as dress rows. Each EquipDressHolder is created with the adapter's current
 * levelsItem and itemClick, and binding passes the item at that position to its bindData.
 */
package com.galrovio.rastar.adapter;

import android.view.ViewGroup;

import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.model.LevelsItem;
import com.galrovio.rastar.data.ui.MaterialUiModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EquipDressListAdapter extends SimpleBaseListAdapter<MaterialUiModel, EquipDressHolder> {

    /**
     * This field and levelsItem are read only when a holder is created, so set both before any
     * rows are built; a later change reaches only holders created after it.
     */
    public Function1<MaterialUiModel, Unit> itemClick;

    public LevelsItem levelsItem;

    @Override
    public EquipDressHolder createViewHolder(ViewGroup viewGroup) {
        return new EquipDressHolder(ViewExtKt.inflate(viewGroup, R.layout.equip_dress_item, false), this.levelsItem, this.itemClick);
    }

    @Override
    public void bindItemHolder(EquipDressHolder equipDressHolder, int i) {
        equipDressHolder.bindData((MaterialUiModel) getItems().get(i));
    }
}
