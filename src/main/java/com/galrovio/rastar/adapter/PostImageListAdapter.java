/*
 * RecyclerView adapter that shows a list of image strings. Each row is a single ImageView.
 * bindData turns the string into an image URL with toImageUrl and loads it through Glide with a
 * placeholder. The Glide request is tied to the view's host only while that host can still take
 * one.
 */
package com.galrovio.rastar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.rastar.R;

import kotlin.jvm.internal.Intrinsics;

import app.image.transform.UrlTextKt;

public final class PostImageListAdapter extends SimpleBaseListAdapter<String, PostImageListAdapter.PostImageHolder> {

    public static final class PostImageHolder extends RecyclerView.ViewHolder {
        /**
         * The row's root view, cast once at construction so bindData does not need a lookup.
         */
        public final ImageView imageView;

        public PostImageHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "itemView");
            // The inflated layout's root must itself be an ImageView, or this cast throws
            // ClassCastException.
            imageView = (ImageView) view;
        }

        public final void bindData(String url) {
            Intrinsics.checkParameterIsNotNull(url, "url");
            ImageView target = imageView;
            // The raw item string goes through UrlTextKt.toImageUrl before loading, and the item
            // list keeps the unresolved value.
            String fullUrl = UrlTextKt.toImageUrl(url);
            Context context = target.getContext();
            // Glide.with is chosen by host type: a Fragment host, a FragmentActivity, or a plain
            // Context.
            boolean isFragment = (Object) context instanceof Fragment;
            RequestManager requestManager = null;
            // Only load when the hosting screen is still alive
            if (isFragment) {
                requestManager = Glide.with((Fragment) (Object) context);
            } else if (context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) context;
                // A finishing or destroyed activity gets no request, so the view keeps whatever it
                // showed before.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    requestManager = Glide.with(activity);
                }
            } else if (context instanceof Context) {
                requestManager = Glide.with(context);
            }
            // When no request manager was chosen, nothing is loaded and no placeholder is set.
            if (requestManager != null) {
                RequestBuilder<Drawable> builder = requestManager.load((Object) fullUrl);
                if (builder != null) {
                    // The placeholder stays in the view until the load finishes, and it replaces a
                    // recycled row's previous image at once.
                    builder.placeholder(R.drawable.ic_image_placeholder);
                    builder.into(target);
                }
            }
        }
    }

    @Override
    public PostImageHolder createViewHolder(ViewGroup viewGroup) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        return new PostImageHolder(ViewExtKt.inflate(viewGroup, 2131558814, false));
    }

    @Override
    public void bindItemHolder(PostImageHolder postImageHolder, int position) {
        Intrinsics.checkParameterIsNotNull(postImageHolder, "holder");
        postImageHolder.bindData(getItems().get(position));
    }
}
