/*
 * Pairs a Long role id with a Boolean named oldState.
 */
package com.galrovio.rastar.data.event

data class FollowStateEvent(val roleId:Long,val oldState:Boolean)
