/*
 * Supplies images for HTML text shown in a TextView. Each img source gets an empty UrlDrawable
 * returned at once, while Glide loads the image in the background with 10 dp rounded corners. The
 * result goes to a TextDrawableTarget bound to the same TextView and placeholder.
 */
package com.galrovio.common.view.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import app.context.DimensionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public final class GlideImageGetter implements Html.ImageGetter {

    public final TextView textView;
    public GlideImageGetter(TextView attach) {
        textView = attach;

    }

    @Override
    public Drawable getDrawable(String source) {
        // This is returned before the load finishes, and it draws nothing until a drawable is set
        // into it.
        UrlDrawable urlDrawable = new UrlDrawable();

        RequestBuilder<Drawable> requestBuilder =  Glide.with(textView.getContext())
                .asDrawable()
                .load(source);
        Context context = textView.getContext();
        int radius = DimensionUtils.dipToPx(context, 10);
        requestBuilder.transform(new RoundedCorners(radius)).into(new TextDrawableTarget(textView, urlDrawable));

        return urlDrawable;
    }
}
