/*
 * Pairs an integer update type, defaulting to -1 outside the defined codes 0 and 1, with an
 * optional untyped payload.
 */
package com.galrovio.rastar.data.push

data class UpdateInfo(val type: Int = -1, val ext: Any? = null) {
    companion object {
        const val MISSION_COUNT = 0
        const val MEMBER_LEVEL = 1
    }
}
