package com.galrovio.rastar.data.model

// 任务（活跃宝箱、战斗球任务）；state 见 data.type.MissionState
data class MissionTaskModel(
    val id: String = "",
    val name: String = "",
    val description: String = "",
    var state: Int = 0,
    val progress: MissionProgress = MissionProgress(),
    val reward: List<MyEquipItem> = emptyList()
)
