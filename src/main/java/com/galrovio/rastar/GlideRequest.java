/*
 * A RequestBuilder subclass for this app's Glide requests, adding nothing to its parent.
 */
package com.galrovio.rastar;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/** The request type GlideRequests builds (Glide's generated API, next to MyAppGlideModule). */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private, so only classes in com.galrovio.rastar can create one.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
