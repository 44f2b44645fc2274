/*
 * Describes a mission's title, progress against a total, coin amount and delivery channel, where
 * numbers default to -1.
 */
package com.galrovio.rastar.data.push

data class Mission(val title: String = "",
                   val progress: Int = -1,
                   val total: Int = -1,
                   val coin: Int = -1,
                   val channel: Int = -1) {
    /**
     * These are the known values of channel, and the default of -1 matches neither.
     */
    companion object {
        const val CHANNEL_SNACKBAR = 0

        const val CHANNEL_NOTIFICATION = 1
    }
}
