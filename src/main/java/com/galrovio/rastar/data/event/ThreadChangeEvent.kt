/*
 * Pairs a Long id with an ItemEvent type for a thread change.
 */
package com.galrovio.rastar.data.event

data class ThreadChangeEvent(val id:Long, val type:ItemEvent)
