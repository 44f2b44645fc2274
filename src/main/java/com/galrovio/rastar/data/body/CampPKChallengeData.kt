package com.galrovio.rastar.data.body

/** 阵营pk投票 body */
data class CampPKChallengeData(val cost: Int, val unitId: Int, val postId: Long)
