package com.galrovio.rastar.data.model

/** 物品配置 (config/item), keyed by id. */
data class MaterialConfig(
    val id: Int = 0,
    val name: String = "",
    val icon: String = "",
    val type: Int = 0,
    val bgColor: String = "",
    val borderColor: String = "",
    val composeId: Int = 0,
    val divide: Boolean = false,
    val divideLimit: Int = 0,
    val showBag: Boolean = false,
    val description: String = "",
    val partExp: Int = 0,
    val waitTime: Long = 0L,
    val lastUpdateTime: Long = 0L
)
