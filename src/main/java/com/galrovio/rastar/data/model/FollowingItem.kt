/*
 * Gson maps one followed-role entry, and only isWatchPost is var, so it can change after parsing.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class FollowingItem(
    @SerializedName("isWatchPost") var isWatchPost: Boolean = false,
    @SerializedName("id") val id: Int = 0,
    @SerializedName("isAttentionTogether") val isAttentionTogether: Boolean = false,
    @SerializedName("newPostNum") val newPostNum: Int = 0,
    @SerializedName("attentionRole") val attentionRole: Role
){
    /**
     * Flips the flag in place, which also changes equals and hashCode results.
     */
    fun toggleNotifyMoment() {
        isWatchPost = !isWatchPost
    }
}
