/*
 * Holds another user's public profile as Gson parses it, including equipment, medals, role data
 * and avatars, with smallAvatar read into avatar. attentionState and logoType are var, so they can
 * be changed after parsing.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class SimpleUser(
    @SerializedName("usingEquip")
    val usingEquip: List<UsingEquipItem> = emptyList(),
    @SerializedName("usingMedal")
    val usingMedal: List<MyEquipItem> = emptyList(),
    @SerializedName("gender")
    val gender: Int = 0,
    @SerializedName("signature")
    val signature: String = "",
    @SerializedName("nickName")
    val nickName: String = "",
    @SerializedName("id")
    val id: Long = 0,
    @SerializedName("state")
    val state: Int = 0,
    @SerializedName("attentionState")
    var attentionState: Int = 0,
    @SerializedName("age")
    val age: Int = 0,
    @SerializedName("logoType")
    var logoType: Int = 1,
    @SerializedName("roleData")
    val roleData: UserData = UserData(),
    @SerializedName("smallAvatar")
    val avatar: String = "",
    @SerializedName("fullAvatar")
    val fullAvatar: String = "",
    @SerializedName("blackState")
    val blackState: Int = 0
) {
    /**
     * Only the value 1 counts as following; any other attentionState, including the default 0,
     * reads as not following.
     */
    fun isFollow(): Boolean = this.attentionState == 1
    /**
     * Stores 1 or 0, so isFollow() afterwards returns the flag that was passed in.
     */
    fun setFollowState(follow: Boolean) {
        this.attentionState = if (follow) 1 else 0
    }
}
