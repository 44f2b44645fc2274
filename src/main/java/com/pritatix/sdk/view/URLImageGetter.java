package com.pritatix.sdk.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

/** Image getter of the html notices: a blank box of the text's line height per image. */
public class URLImageGetter implements Html.ImageGetter {
    public TextView mTextView;
    public Context mActivity;

    public URLImageGetter(TextView textView, Context activity) {
        mTextView = textView;
        mActivity = activity;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable d = new ColorDrawable(0x00000000);
        d.setBounds(0, 0, mTextView.getLineHeight(), mTextView.getLineHeight());
        return d;
    }
}
