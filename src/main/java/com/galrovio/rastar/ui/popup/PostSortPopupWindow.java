/*
 * Dropdown menu with two post-sort choices, shown beside an anchor as soon as it is constructed.
 * Each choice dismisses the popup and then passes a sort key, "time" or "replyTime", to the
 * caller's itemClick callback.
 */
package com.galrovio.rastar.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galrovio.rastar.R;
import com.galrovio.common.view.widget.ColorfulLinerLayout;

import app.context.DimensionUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PostSortPopupWindow extends PopupWindow {
    public final Context context;
    public final Function1<String, Unit> itemClick;
    public int xOffset;
    public int yOffset;

    /**
     * Constructing the popup also shows it; callers make no separate show call.
     */
    public PostSortPopupWindow(View anchor, Function1<? super String, Unit> itemClick) {
        Intrinsics.checkNotNullParameter(anchor, "anchor");
        Intrinsics.checkNotNullParameter(itemClick, "itemClick");
        this.itemClick = (Function1<String, Unit>) itemClick;
        this.context = anchor.getContext();
        Context context = this.context;
        Intrinsics.checkNotNullExpressionValue(context, "context");
        this.xOffset = DimensionUtils.dipToPx(context, 15);
        Context context2 = this.context;
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        this.yOffset = DimensionUtils.dipToPx(context2, 6);
        View view = LayoutInflater.from(this.context).inflate(R.layout.popup_post_sort, (ViewGroup) null);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        ((ColorfulLinerLayout) view.findViewById(R.id.sort_by_time)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The popup is dismissed before the callback runs, so it is already closed when
                // the caller reacts to the choice.
                PostSortPopupWindow.this.dismiss();
                PostSortPopupWindow.this.getItemClick().invoke("time");
            }
        });
        ((ColorfulLinerLayout) view.findViewById(R.id.sort_by_reply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PostSortPopupWindow.this.dismiss();
                PostSortPopupWindow.this.getItemClick().invoke("replyTime");
            }
        });
        // A transparent background together with focusable and outside-touchable settings lets a
        // tap outside the menu close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(true);
        setFocusable(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measuring with no constraint gives the content's natural width, which then becomes the
        // popup's width.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setWidth(view.getMeasuredWidth());
        setContentView(view);
        setOutsideTouchable(true);
        Context context3 = this.context;
        Intrinsics.checkNotNullExpressionValue(context3, "context");
        setElevation(DimensionUtils.dipToPx(context3, 10));
        // Gravity.END lines up the popup's end edge with the anchor's end edge. The negative
        // offsets shift it 15dp left and 6dp up, so it overlaps the anchor's bottom; at density 3
        // that is 45px left and 18px up.
        showAsDropDown(anchor, -this.xOffset, -this.yOffset, Gravity.END);
    }

    public final Function1<String, Unit> getItemClick() {
        return this.itemClick;
    }
}
