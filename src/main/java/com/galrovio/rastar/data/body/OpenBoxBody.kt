package com.galrovio.rastar.data.body

/** 开箱 body */
data class OpenBoxBody(val itemId: Int, val num: Int, val useId: Int)
