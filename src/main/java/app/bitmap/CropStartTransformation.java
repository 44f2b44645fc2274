/*
 * Glide bitmap transformation that hands the resizing to CenterCropTransform and identifies itself
 * to Glide's caches through a fixed id string. The static block encodes that string once. equals,
 * hashCode and updateDiskCacheKey all rest on it, so every instance counts as the same
 * transformation.
 */
package app.bitmap;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.context.CenterCropTransform;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CropStartTransformation extends BitmapTransformation {
    /**
     * The id string is encoded with Glide's Key.CHARSET, and the same bytes feed every disk cache
     * digest for this transformation.
     */
    public static final byte[] idBytes;

    static {
        new CropStartTransformation.Companion(null);
        Charset charset = Key.CHARSET;
        byte[] bytes = "com.bumptech.glide.load.resource.bitmap.StartCrop".getBytes(charset);
        idBytes = bytes;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool bitmapPool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return CenterCropTransform.INSTANCE.transform(bitmapPool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object other) {
        // Equality by type alone matches the constant hashCode below, since instances carry no
        // settings of their own.
        return other instanceof CropStartTransformation;
    }

    @Override
    public int hashCode() {
        return "com.bumptech.glide.load.resource.bitmap.StartCrop".hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Writing the same bytes each time makes images transformed by any instance share one disk
        // cache entry for the same source.
        messageDigest.update(CropStartTransformation.idBytes);
    }

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
