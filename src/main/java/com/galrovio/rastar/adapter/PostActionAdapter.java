/*
 * Lists the actions offered for a post, each row showing an optional icon and a name. The adapter
 * keeps one click callback and passes it to every holder it creates. At bind time the holder wraps
 * the row's item in a listener, so a tap calls the callback with the item shown in that row.
 */
package com.galrovio.rastar.adapter;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrovio.common.basic.BaseListAdapter;
import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.common.view.widget.ColorfulImageView;
import com.galrovio.rastar.R;
import com.galrovio.rastar.data.ui.PostOperateItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PostActionAdapter extends SimpleBaseListAdapter<PostOperateItem, PostActionAdapter.ActionItemHolder> {

    /**
     * This field is read only when a holder is created, so a new value reaches only holders
     * created afterwards.
     */
    public Function1<PostOperateItem, Unit> onItemClick;

    public PostActionAdapter(Function1<PostOperateItem, Unit> onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public ActionItemHolder createViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new ActionItemHolder(ViewExtKt.inflate(parent, R.layout.post_action_item, false), onItemClick);
    }

    @Override
    public void bindItemHolder(ActionItemHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bindData(getItems().get(position));
    }

    public static final class ActionItemHolder extends BaseListAdapter.DataViewHolder<PostOperateItem> {

        public final Function1<PostOperateItem, Unit> onItemClick;

        public ActionItemHolder(View view, Function1<? super PostOperateItem, Unit> onItemClick) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            // A null callback is rejected here, when a holder is built, because the adapter's
            // constructor does not check it.
            Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
            this.onItemClick = (Function1<PostOperateItem, Unit>)onItemClick;
        }

        public void bindData(PostOperateItem data) {
            Intrinsics.checkNotNullParameter(data, "data");
            // Rows without an icon hide the icon view, and rows with one show it again, since a
            // recycled row may have been hidden earlier.
            if(data.getIcon() != null) {
                ((ColorfulImageView)itemView.findViewById(R.id.action_icon)).setImageResource(data.getIcon());
                ViewExtKt.setVisible((ColorfulImageView)itemView.findViewById(R.id.action_icon), true);
            } else {
                ColorfulImageView imageView = itemView.findViewById(R.id.action_icon);
                Intrinsics.checkNotNullExpressionValue(imageView, "itemView.action_icon");
                ViewExtKt.setVisible(imageView, false);
            }
            TextView textView = itemView.findViewById(R.id.action_text);
            textView.setText(data.getName());
            // The listener is replaced on each bind so a click reports the item now shown.
            itemView.setOnClickListener(new ActionItemClickListener(data, this));
        }

        public final Function1<PostOperateItem, Unit> getOnItemClick() {
            return onItemClick;
        }
    }
}
