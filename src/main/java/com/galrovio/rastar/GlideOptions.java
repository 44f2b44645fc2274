package com.galrovio.rastar;

import com.bumptech.glide.request.RequestOptions;

/** The options type GlideRequests stores (Glide's generated API, next to MyAppGlideModule). */
public final class GlideOptions extends RequestOptions {
}
