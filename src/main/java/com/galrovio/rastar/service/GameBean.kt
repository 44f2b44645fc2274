package com.galrovio.rastar.service

/**
 * A game download that GameDownloadManager tracks: built by GameManager.startDownload, filled by
 * the download callbacks (sizes, progress) and handed back to GameManager.onDownloadEvent.
 */
data class GameBean(
    val downloadUrl: String,
    val name: String,
    val gameId: Int,
    val moduleId: Int,
    val rewardType: Int
) {
    var isDownloading = false
    var progress = 0
    var readCount = 0L
    var contentLength = 0L
}
