/*
 * Pairs a plate id with a Boolean named oldState.
 */
package com.galrovio.rastar.data.event

data class FollowPlateStateEvent(val plateId:Int,val oldState:Boolean)
