/*
 * Event wrapper around a single NotifyMessage from the push package.
 */
package com.galrovio.rastar.data.event

import com.galrovio.rastar.data.push.NotifyMessage

data class NotifyMessageEvent(
    val message: NotifyMessage
) : Event
