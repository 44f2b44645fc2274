/*
 * A request hook for Glide drawable builders that leaves every request unchanged.
 */
package com.galrovio.rastar.extensions

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder

object LoadConfigurer : (RequestBuilder<Drawable>) -> Unit {
   override fun invoke(builder: RequestBuilder<Drawable>) {

   }
}
