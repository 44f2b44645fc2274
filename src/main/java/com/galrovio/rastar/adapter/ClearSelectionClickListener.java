/*
 * Handles the minus button of a part upgrade row: a click asks the row's holder to clear the whole
 * selection of the material captured at bind time.
 */
package com.galrovio.rastar.adapter;

import android.view.View;

import com.galrovio.rastar.data.ui.MaterialUiModel;

public final class ClearSelectionClickListener implements View.OnClickListener {

    public final MaterialUiModel model;
    public final MyPartUpgradeListAdapter.PartUpgradeItemHolder holder;

    public ClearSelectionClickListener(MaterialUiModel model, MyPartUpgradeListAdapter.PartUpgradeItemHolder holder) {
        this.model = model;
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        holder.updateSelection(model, true);
    }
}
