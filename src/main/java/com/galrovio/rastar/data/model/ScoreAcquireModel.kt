package com.galrovio.rastar.data.model

/** A way to gain member score, with its action link. */
data class ScoreAcquireModel(
    val title: String = "",
    val des: String = "",
    val actionDes: String = "",
    val actionUrl: String = ""
)
