package app.download

import com.arialyy.aria.core.task.DownloadTask

// Kotlin (extension) form of DownloadTaskConvertKt.toDownloadInfo.
fun DownloadTask.toDownloadInfo(): DownloadInfo = DownloadTaskConvertKt.toDownloadInfo(this)
