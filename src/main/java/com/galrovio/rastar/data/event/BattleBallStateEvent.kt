package com.galrovio.rastar.data.event

import e.k.b.b.a

/**
 * As a data class, events with the same state compare equal.
 */
data class BattleBallStateEvent(val state: Int) : a
