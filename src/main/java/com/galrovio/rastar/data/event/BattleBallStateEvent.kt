/*
 * Event object that carries a single integer state value.
 */
package com.galrovio.rastar.data.event


data class BattleBallStateEvent(val state: Int) : Event
