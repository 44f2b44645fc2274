package com.galrovio.rastar.data.model

/** 会员积分记录 */
data class ScoreRecordModel(val id: Long = 0, val score: Int = 0, val remark: String = "", val acquireDate: Long = 0L)
