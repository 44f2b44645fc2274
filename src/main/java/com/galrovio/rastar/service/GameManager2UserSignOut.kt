/*
 * Extension on GameManager2 that resets it to an uninitialized state. It deletes stored upgrade
 * and scan keys and per-game storage entries, empties its in-memory game collections, then cancels
 * downloads.
 */
package com.galrovio.rastar.service

import com.galrovio.common.storage.StorageManager
import com.galrovio.common.utils.Slog

/**
 * Called when the user signs out: clears all current user game state.
 */
fun GameManager2.userSignOut() {
    Slog.info("user sign out, clear current user game info")

    isInitialized = false

    StorageManager.remove("key_upgrade_list")

    StorageManager.remove("key_scan_state")

    for (entry in allGames) {
        // The per-package entry is removed only when isVersionRecorded holds for that package and
        // version code.
        if (isVersionRecorded(entry.value.packageName, entry.value.versionCode)) {
            StorageManager.remove(entry.value.packageName)
        }
        // The launch-time key is the package name followed by "launch_time", and it is deleted
        // only for games whose localState is 4 or 5.
        if (entry.value.localState in listOf(
                4,
                5
            )
        ) {
            StorageManager.remove(String.format("%s%s", entry.value.packageName, "launch_time"))
        }
    }
    allGames.clear()
    downloadingGames.clear()
    installingGames.clear()
    addedGames.clear()
    myGameListOf.clear()
    upgradeGameIds.clear()
    pendingDownloads.clear()
    countdownHandlers.clear()
    installList.clear()
    cancelAllDownloads()
}
