package com.galrovio.common.network

import app.download.DownloadBean

interface Downloader {
    fun download(url: String)
    fun pause(tag: String)
    fun cancel(tag: String)
    fun download(downloadBean: DownloadBean)
    fun addListener(listener: DownloadListener)
    fun removeListener(listener: DownloadListener)
}

/** Download events of FileDownloader, for every bean it runs (listeners check the url). */
interface DownloadListener {
    fun onDownloadProgress(downloadBean: DownloadBean, progress: Int)
    fun onDownloadComplete(downloadBean: DownloadBean)
    fun onDownloadError(downloadBean: DownloadBean, exception: Exception?)
}
