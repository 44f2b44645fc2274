package com.galrovio.rastar.data.event

import e.k.b.b.a

/**
 * Carries plain text; two events with equal text compare equal.
 */
data class TagEvent(
    val message: String
) : a
