package com.galrovio.common.network

import app.download.DownloadBean
import app.download.DownloadCallback
import app.download.DownloadManager
import java.util.concurrent.CopyOnWriteArrayList

/** Runs downloads on app.download.DownloadManager (okdownload) and passes its events on. */
class RealDownloader : Downloader, DownloadCallback {
    private val listeners = CopyOnWriteArrayList<DownloadListener>()

    init {
        DownloadManager.addListener(this)
    }

    override fun download(url: String) = download(DownloadBean(url, null, null, 0L, 0L))

    override fun download(downloadBean: DownloadBean) = DownloadManager.startDownload(downloadBean)

    /** okdownload keeps the breakpoint of a stopped task, so a later download resumes. */
    override fun pause(tag: String) = DownloadManager.cancel(tag)

    override fun cancel(tag: String) = DownloadManager.cancel(tag)

    override fun addListener(listener: DownloadListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun removeListener(listener: DownloadListener) {
        listeners.remove(listener)
    }

    override fun onSuccess(data: DownloadBean) = listeners.forEach { it.onDownloadComplete(data) }

    /** DownloadManager reports progress here: code is the percentage. */
    override fun onFailure(data: DownloadBean, code: Int, msg: String?) = listeners.forEach { it.onDownloadProgress(data, code) }

    override fun onException(data: DownloadBean, e: Exception?) = listeners.forEach { it.onDownloadError(data, e) }
}
