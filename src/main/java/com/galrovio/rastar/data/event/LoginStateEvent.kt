package com.galrovio.rastar.data.event

import e.k.b.b.a

/**
 * 共享一下登入状态
 */
data class LoginStateEvent(val state: Boolean) : a
