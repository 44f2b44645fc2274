package com.galrovio.rastar.data.model

/** 礼包码 (external gift-key API) */
data class SecretKey(val gift: String = "", val content: String = "", val icon: String = "", val expired_date: String = "")
