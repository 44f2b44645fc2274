/*
 * Shows each LabelsItem as a single text row through SimpleBaseListAdapter, with the item's name
 * as its text.
 */
package com.galrovio.rastar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.data.model.LabelsItem;

import org.jetbrains.annotations.NotNull;

public final class LabelAdapter
    extends SimpleBaseListAdapter<LabelsItem, LabelAdapter.LabelViewHolder> {

  @NotNull
  @Override
  public LabelAdapter.LabelViewHolder createViewHolder(@NotNull ViewGroup parent) {
    return new LabelAdapter.LabelViewHolder(
        ViewExtKt.inflate(parent, 2131558644, false));
  }

  @Override
  public void bindItemHolder(@NotNull LabelAdapter.LabelViewHolder holder, int position) {
    // The position is used directly as an index into getItems.
    holder.bind(getItems().get(position));
  }

  public static final class LabelViewHolder extends RecyclerView.ViewHolder {
    /**
     * Looked up once in the constructor and reused on every bind, so binding does no view lookup.
     */
    public final TextView labelView;

    public final void bind(@NotNull LabelsItem data) {
      this.labelView.setText(data.getName());
    }

    /**
     * The cast throws ClassCastException when the inflated root is not a TextView.
     */
    public LabelViewHolder(@NotNull View itemView) {
      super(itemView);
      // The inflated layout's root is the label text itself
      this.labelView = (TextView) itemView;
    }
  }
}
