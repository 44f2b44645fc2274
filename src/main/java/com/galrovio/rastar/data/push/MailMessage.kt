/*
 * Holds a single mailId mapped from JSON, which is zero when built without arguments.
 */
package com.galrovio.rastar.data.push

import com.google.gson.annotations.SerializedName

data class MailMessage(@SerializedName("mailId") val mailId: Int = 0)
