/*
 * Progress dialog with an optional message line, whose style, layout and message view are looked
 * up by name through ResUtil. The constructor inflates the layout and attaches it; setMessage
 * shows or hides the text.
 */
package com.pritatix.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.ResUtil;

public class CustomProgressDialog extends Dialog {
    public TextView tvMessage;

    public CustomProgressDialog(Context context) {
        super(context, ResUtil.getResId(context, "style", "CustomProgressDialog"));
        // A transparent window background leaves only the inflated layout's own drawing visible.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResUtil.getResId(context, "layout", "lt_dialog_custom_progress"), null);
        tvMessage = (TextView) view.findViewById(ResUtil.getResId(context, "id", ResId.id.lt_tv_message));
        this.addContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置消息内容
     */
    public CustomProgressDialog setMessage(String message) {
        // Null or empty text hides the view entirely, so it takes up no space. Returns this so
        // calls can be chained.
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
        return this;
    }
}
