package com.galrovio.rastar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

import h.d.a.k.h_2;
import h.d.a.k.k_2;
import h.app.main.GlideOptions;
import h.app.main.GlideRequest;

import java.io.File;

/**
 * RequestManager whose request-building methods return GlideRequest instead of the base builder
 * type, so callers keep the narrower type on chained calls.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide,
                  @NonNull h_2 treeNode,
                  @NonNull k_2 factory,
                  @NonNull Context context) {
        super(glide, treeNode, factory, context);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Bitmap> b() {
        return (GlideRequest) super.b();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> c() {
        return (GlideRequest) super.c();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> d() {
        return (GlideRequest) super.d();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<GifDrawable> e() {
        return (GlideRequest) super.e();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> f() {
        return (GlideRequest) super.f();
    }

    @CheckResult
    @NonNull
    @Override
    public <ResourceType> GlideRequest<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        // The casts to GlideRequest in the other methods rely on the base building its requests
        // through this method.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> a(@Nullable String model) {
        return (GlideRequest) super.a(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> a(@Nullable Object model) {
        return (GlideRequest) super.a(model);
    }

    @Override
    public void a(@NonNull RequestOptions requestOptions) {
        // Options are stored as GlideOptions. Any other RequestOptions are first applied onto a
        // fresh GlideOptions.
        if (requestOptions instanceof GlideOptions) {
            super.a(requestOptions);
        } else {
            super.a(new GlideOptions().apply(requestOptions));
        }
    }
}
