/*
 * Gson model of one attack: a mutable list of ProcessItem entries, the acting role's id and
 * nickname, and the enemy role id.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class AttackBean(
    @SerializedName("process")
    val process: MutableList<ProcessItem> = mutableListOf(),
    @SerializedName("roleId")
    val roleId: Long = 0,
    @SerializedName("nickname")
    val nickname: String = "",
    @SerializedName("enemyRoleId")
    val enemyRoleId: Long = 0
)
