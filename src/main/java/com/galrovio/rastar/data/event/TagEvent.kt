/*
 * Event that carries only a free-form string message, nothing else.
 */
package com.galrovio.rastar.data.event


data class TagEvent(
    val message: String
) : Event
