/*
 * Event wrapper around a single MissionMessage from the push package.
 */
package com.galrovio.rastar.data.event

import com.galrovio.rastar.data.push.MissionMessage

data class MissionMessageEvent(
    val message: MissionMessage
) : Event
