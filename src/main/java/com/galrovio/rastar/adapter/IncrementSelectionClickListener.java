/*
 * Handles a tap on a material icon in a part upgrade row by asking the row's holder to add one
 * unit of that material to the selection, if allowed.
 */
package com.galrovio.rastar.adapter;

import android.view.View;

import com.galrovio.rastar.data.ui.MaterialUiModel;

public final class IncrementSelectionClickListener implements View.OnClickListener {

    public final MaterialUiModel model;
    public final MyPartUpgradeListAdapter.PartUpgradeItemHolder holder;

    public IncrementSelectionClickListener(MaterialUiModel model, MyPartUpgradeListAdapter.PartUpgradeItemHolder holder) {
        this.model = model;
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        holder.incrementSelection(model);
    }
}
