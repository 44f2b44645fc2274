/*
 * RecyclerView adapter for a tools list. Each row shows a tool's icon resource and its name, and
 * rows get no click handling.
 */
package com.galrovio.rastar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.ui.ToolsItem;

import kotlin.jvm.internal.Intrinsics;

public final class MyToolsAdapter extends SimpleBaseListAdapter<ToolsItem, MyToolsAdapter.ToolsItemHolder> {

    @Override
    public ToolsItemHolder createViewHolder(ViewGroup viewGroup) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // The row view comes from ViewExtKt.inflate with the parent passed but not attached, which
        // RecyclerView requires of item views.
        return new ToolsItemHolder(ViewExtKt.inflate(viewGroup, 2131558771, false));
    }

    @Override
    public void bindItemHolder(ToolsItemHolder toolsItemHolder, int position) {
        Intrinsics.checkParameterIsNotNull(toolsItemHolder, "holder");
        // The holder gets the item at the bound position from the base adapter's list.
        toolsItemHolder.bindData(getItems().get(position));
    }

    public static final class ToolsItemHolder extends RecyclerView.ViewHolder {
        /**
         * Keeps no view references, so bindData looks up both child views by id on every bind.
         */
        public ToolsItemHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "itemView");
        }

        public final void bindData(ToolsItem toolsItem) {
            Intrinsics.checkParameterIsNotNull(toolsItem, "toolsItem");
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            ((ImageView) this.itemView.findViewById(R.id.tools_icon)).setImageResource(toolsItem.getToolsIcon());
            Intrinsics.checkExpressionValueIsNotNull(this.itemView, "itemView");
            TextView nameView = (TextView) this.itemView.findViewById(R.id.tools_name);
            Intrinsics.checkExpressionValueIsNotNull(nameView, "itemView.tools_name");
            nameView.setText(toolsItem.getToolsName());
        }
    }
}
