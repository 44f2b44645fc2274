/*
 * Holds agreement texts mapped by Gson: a title, a general agreement, privacy and user agreements,
 * and a Long version number.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class AgreementModel(
    @SerializedName("agreementTitle")
    val agreementTitle: String,
    @SerializedName("agreement")
    val agreement: String,
    @SerializedName("privacyAgreement")
    val privacyAgreement: String,
    @SerializedName("userAgreement")
    val userAgreement: String,
    @SerializedName("versionNo")
    val versionNo: Long = 0
)
