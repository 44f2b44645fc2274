package com.galrovio.common.network

import com.core.common.bean.DownloadBean
import com.core.common.network.DownloadListener
import com.core.common.network.Downloader
import com.core.common.network.RealDownloader

object FileDownloader : Downloader {
    /**
     * Created on first use and shared by every caller; each override below forwards to it
     * unchanged, so all downloads share one instance.
     */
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

    override fun setListener(listener: DownloadListener) {
        realDownloader.setListener(listener)
    }


}
