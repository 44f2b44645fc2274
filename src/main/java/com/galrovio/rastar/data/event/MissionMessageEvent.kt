package com.galrovio.rastar.data.event

import com.galrovio.rastar.data.push.MissionMessage
import e.k.b.b.a

/**
 * Wraps one MissionMessage; equality follows the wrapped message's own equals.
 */
data class MissionMessageEvent(
    val message: MissionMessage
) : a
