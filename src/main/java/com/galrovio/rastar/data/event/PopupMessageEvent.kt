/*
 * Event wrapper around a single PopupMessage from the push package.
 */
package com.galrovio.rastar.data.event

import com.galrovio.rastar.data.push.PopupMessage

data class PopupMessageEvent(
    val message: PopupMessage
) : Event
