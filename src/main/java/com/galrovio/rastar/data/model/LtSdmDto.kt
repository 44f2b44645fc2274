package com.galrovio.rastar.data.model

/** 短信验证码请求 body */
data class LtSdmDto(val phone: String)
