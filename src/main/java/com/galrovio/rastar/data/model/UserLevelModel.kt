/*
 * Gson-mapped level summary: score acquisition entries, current score, a score difference and the
 * list of levels.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

data class UserLevelModel (
    @SerializedName("scoreAcquireInfos") val scoreAcquireInfos: List<ScoreAcquireModel>,
    @SerializedName("currentScore") val currentScore: Int = 0,
    @SerializedName("diffScore") val diffScore: Int = 0,
    @SerializedName("levelInfos") val levelInfos: List<LevelModel>,
)
