package com.galrovio.rastar.data.body

/** 锻造 body: the two equips, in slot order. */
data class ForgeBody(val materialIds: List<Long>)
