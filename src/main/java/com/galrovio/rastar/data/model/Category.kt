/*
 * A named category with an integer id, whose defaults are an empty name and zero.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class Category(@SerializedName("name")
                    val name: String = "",
                    @SerializedName("id")
                    val id: Int = 0)
