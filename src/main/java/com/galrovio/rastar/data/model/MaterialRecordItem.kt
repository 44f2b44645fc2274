package com.galrovio.rastar.data.model

/** 资产记录 */
data class MaterialRecordItem(val id: Long = 0, val materialNum: Int = 0, val description: String = "", val createTime: Long = 0L)
