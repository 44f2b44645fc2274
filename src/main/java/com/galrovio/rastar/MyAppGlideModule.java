/*
 * Configures Glide's caches at startup: a fixed-size disk cache in the app's internal cache
 * directory and an in-memory LRU cache scaled to the heap limit.
 */
package com.galrovio.rastar;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

import kotlin.jvm.internal.Intrinsics;

public final class MyAppGlideModule extends AppGlideModule {
    /**
     * 1024 × 1024 × 100 = 104,857,600 bytes (100 MiB); the int product fits before it is widened
     * to long.
     */
    public final long diskCacheSize = 1024 * 1024 * 100;
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(builder, "builder");
        // One eighth of the maximum heap, so a 256 MiB limit yields a 32 MiB memory cache.
        long memoryCacheSize = Runtime.getRuntime().maxMemory() / 8;
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, diskCacheSize));
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false means Glide does not load modules declared in the manifest.
        return false;
    }
}
