/*
 * Forwards a click on a post action row to the click callback held by that row's holder, passing
 * along the action item captured when the row was bound.
 */
package com.galrovio.rastar.adapter;

import android.view.View;

import com.galrovio.rastar.data.ui.PostOperateItem;

public final class ActionItemClickListener implements View.OnClickListener {

    public final PostOperateItem item;
    public final PostActionAdapter.ActionItemHolder holder;

    public ActionItemClickListener(PostOperateItem item, PostActionAdapter.ActionItemHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        holder.getOnItemClick().invoke(item);
    }
}
