package com.galrovio.rastar.data.event

/** Marker of the events posted on the bus. */
interface Event
