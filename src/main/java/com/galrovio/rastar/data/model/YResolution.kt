/*
 * Wraps one string read by Gson from the JSON key "value", which is empty when built without
 * arguments.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class YResolution(@SerializedName("value") val value: String = "")
