/*
 * Describes one boss entry with its nickname, type, id and basic stats. Every field has a default:
 * an empty string, zero, or a BossBasicAttr whose stats are all zero.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class BossConfigItem(@SerializedName("nickname")
                          val nickname: String = "",
                          @SerializedName("type")
                          val type: Int = 0,
                          @SerializedName("id")
                          val id: Int = 0,
                          @SerializedName("basicAttr")
                          val basicAttr: BossBasicAttr = BossBasicAttr())
