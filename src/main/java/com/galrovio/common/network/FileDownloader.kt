/*
 * Process-wide download entry point that forwards each Downloader call unchanged to one
 * RealDownloader, which is created on the first call rather than when the object loads; instance
 * exposes the same object to Java callers as a static field.
 */
package com.galrovio.common.network

import app.download.DownloadBean

object FileDownloader : Downloader {
    @JvmField val instance: FileDownloader = this
    val realDownloader: Downloader by lazy {
        RealDownloader()
    }

    override fun download(url: String) {
        realDownloader.download(url)
    }

    override fun pause(tag: String) {
        realDownloader.pause(tag)
    }


    override fun cancel(tag: String) {
        realDownloader.cancel(tag)
    }

    override fun download(downloadBean: DownloadBean) {
        realDownloader.download(downloadBean)
    }

    override fun addListener(listener: DownloadListener) {
        realDownloader.addListener(listener)
    }

    override fun removeListener(listener: DownloadListener) {
        realDownloader.removeListener(listener)
    }


}
