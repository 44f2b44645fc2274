/*
 * Shows a set of action icons that can be selected or disabled, and passes each click, with the
 * clicked view and its item, to a callback from the caller. The adapter gives its callback to each
 * holder when the holder is created. bind then sets the icon, the checked state and the enabled
 * state, and installs an EditableActionClickListener, which reads the callback back from the
 * holder when a click happens.
 */
package com.galrovio.rastar.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galrovio.common.basic.BaseListAdapter;
import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.common.view.widget.ColorfulImageView;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.ui.EditableActionItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class EditableActionAdapter
        extends BaseListAdapter<EditableActionItem, EditableActionAdapter.EditableActionHolder> {
    public final Function2<View, EditableActionItem, Unit> itemClick;

    @Override
    public boolean isDiffEnabled() {
        return false;
    }

    public static final class EditableActionHolder extends RecyclerView.ViewHolder {
        public final ColorfulImageView icon;
        public final Function2<View, EditableActionItem, Unit> itemClick;

        public EditableActionHolder(View view, Function2<? super View, ? super EditableActionItem, Unit> itemClick) {
            super(view);
            this.itemClick = (Function2<View, EditableActionItem, Unit>) itemClick;
            // The icon view is looked up once per holder, so rebinding a recycled holder does no
            // more view lookups.
            this.icon = (ColorfulImageView) view.findViewById(R.id.action_icon);
        }

        public final Function2<View, EditableActionItem, Unit> getItemClick() {
            return this.itemClick;
        }

        public final void bind(EditableActionItem editableActionItem) {
            this.icon.setImageResource(editableActionItem.getIcon());
            this.icon.setChecked(editableActionItem.getSelected());
            // The enabled state is set on the whole row, not only on the icon.
            this.itemView.setEnabled(editableActionItem.getEnabled());
            // A new listener is made on each bind and holds the current item, so a recycled holder
            // reports the item it now shows rather than the one it showed before.
            this.itemView.setOnClickListener(new EditableActionClickListener(editableActionItem, this));
        }
    }

    public EditableActionAdapter(Function2<? super View, ? super EditableActionItem, Unit> itemClick) {
        super();
        this.itemClick = (Function2<View, EditableActionItem, Unit>) itemClick;
    }

    @Override
    public boolean areItemsTheSame2(EditableActionItem oldItem, EditableActionItem newItem) {
        // Items count as the same entry when their icon resource ids match, so two actions that
        // share an icon would be treated as one entry.
        return oldItem.getIcon() == newItem.getIcon();
    }

    @Override
    public boolean areContentsTheSame2(EditableActionItem oldItem, EditableActionItem newItem) {
        // Intrinsics.areEqual is an equals check that handles null, run on the whole item.
        return Intrinsics.areEqual(oldItem, newItem);
    }

    @Override
    public EditableActionHolder createDataViewHolder(ViewGroup viewGroup) {
        return new EditableActionHolder(ViewExtKt.inflate(viewGroup, R.layout.editable_action_item, false), this.itemClick);
    }

    @Override
    public void bindDataViewHolder(EditableActionHolder editableActionHolder, int position) {
        editableActionHolder.bind(getItems().get(position));
    }
}
