/*
 * Maps a Long postId and an Int postType from JSON, where postId defaults to zero and postType to
 * 1.
 */
package com.galrovio.rastar.data.push

import com.google.gson.annotations.SerializedName

data class PostRelatedMessage(@SerializedName("postId") val postId: Long = 0L,
                              @SerializedName("postType") val postType: Int = 1)
