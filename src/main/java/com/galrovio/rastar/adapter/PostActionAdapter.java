package com.galrovio.rastar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrovio.common.basic.BaseListAdapter;
import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.common.view.widget.ColorfulImageView;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.ui.PostOperateItem;

import l.i_2;
import l.o.b.l_2;

/**
 * Lists post actions as icon and label rows; a tap passes the item to onItemClick.
 */
public final class PostActionAdapter extends SimpleBaseListAdapter<PostOperateItem, PostActionAdapter.ActionItemHolder> {

    /**
     * Read when each holder is created, so it must be set before rows are made. A later assignment
     * does not reach existing holders.
     */
    public l_2<PostOperateItem, i_2> onItemClick;

    @Override
    public ActionItemHolder createViewHolder(ViewGroup parent) {
        l.o.c.i_2.b(parent, "parent");
        return new ActionItemHolder(ViewExtKt.inflate(parent, 2131624334, false, 2, null), onItemClick);
    }

    @Override
    public void bindHolder(ActionItemHolder holder, int position) {
        l.o.c.i_2.b(holder, "holder");
        holder.bindData(getItems().get(position));
    }

    public static final class ActionItemHolder extends BaseListAdapter.DataViewHolder<PostOperateItem> {

        public final l_2<PostOperateItem, i_2> onItemClick;

        public ActionItemHolder(View view, l_2<? super PostOperateItem, i_2> onItemClick) {
            super(view);
            l.o.c.i_2.b(view, "view");
            l.o.c.i_2.b(onItemClick, "onItemClick");
            this.onItemClick = (l_2<PostOperateItem, i_2>)onItemClick;
        }

        @Override
        public void bindData(PostOperateItem data) {
            l.o.c.i_2.b(data, "data");
            // Items without an icon hide the icon view rather than showing whatever image it last
            // held.
            if(data.getIcon() != null) {
                ((ColorfulImageView)itemView.findViewById(R.id.action_icon)).setImageResource(data.getIcon());
            } else {
                ColorfulImageView imageView = itemView.findViewById(R.id.action_icon);
                l.o.c.i_2.a(imageView, "itemView.action_icon");
                ViewExtKt.setVisible(imageView, false);
            }
            TextView textView = itemView.findViewById(R.id.action_text);
            textView.setText(data.getName());
            // A new listener on each bind ties the tap to the item now shown in this row.
            itemView.setOnClickListener(new ActionItemClickListener(data, this));
        }

        public final l_2<PostOperateItem, i_2> getOnItemClick() {
            return onItemClick;
        }
    }
}
