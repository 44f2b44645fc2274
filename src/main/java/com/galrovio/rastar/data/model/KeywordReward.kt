package com.galrovio.rastar.data.model

// 키워드 / 보상 모델
data class KeywordReward(
    val totalDamage: Int = 0,
    val reward: List<MyEquipItem> = ArrayList(),
    val battleNum: Int = 0
)
