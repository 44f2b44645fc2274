/*
 * Reads each game's time from StorageManager under its packageName followed by "launch_time",
 * using 1 when unset. For example, stored 500 and 300 order as 500 then 300, and an unset game
 * ranks below both.
 */
package com.galrovio.rastar.service

import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.data.model.RecommendGame
import java.util.Comparator

// Sorts games by their stored launch time, descending.
private class LaunchTimeComparator <T>: Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues(
            (StorageManager.get(String.format("%s%s", (second as RecommendGame).packageName, "launch_time"),1L) as Number).toLong(),
            (StorageManager.get(String.format("%s%s", (first as RecommendGame).packageName, "launch_time"),1L) as Number).toLong()
        )
    }
}
