package com.galrovio.rastar.data.body

/** 登录 body with the invitation code. */
data class LoginModel(var inviteCode: String = "")
