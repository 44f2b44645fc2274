package com.galrovio.rastar.data.event


/**
 * 共享一下登入状态
 */
data class LoginStateEvent(val state: Boolean) : Event
