/*
 * Downloads an APK from the URL passed in the start intent, shows the progress in a notification,
 * and hands the finished file to the installer. The service registers itself with the shared
 * FileDownloader when it is constructed and unregisters in onDestroy. Each download callback is
 * filtered by comparing the bean's URL with downloadUrl, so events from other downloads are
 * ignored. On completion it cancels the notification, installs the file at the path that
 * getApkPath returns when that path is non-empty, and stops itself. On error it only stops.
 */
package com.galrovio.rastar.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.galrovio.common.network.FileDownloader
import com.galrovio.rastar.ui.dialog.UpgradeActivity
import com.galrovio.rastar.R

import app.download.DownloadBean
import app.format.ApplicationHolder
import com.galrovio.common.network.DownloadListener
import app.context.getApkPath
import app.context.installApk

class UpdateService : Service(), DownloadListener {

    private val notificationManager =
        ApplicationHolder.get().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * A fixed id makes each progress update replace the same notification and lets
     * onDownloadComplete cancel it.
     */
    private val notificationId = 666

    var downloadUrl: String? = null

    init {
        // Registering at construction attaches the listener before onStartCommand can start a
        // download, so no early progress event is missed.
        FileDownloader.instance.addListener(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or one without a "url" extra leaves downloadUrl unchanged and starts
        // nothing.
        intent?.getStringExtra("url")?.also {
            downloadUrl = it
            FileDownloader.instance.download(it)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        FileDownloader.instance.removeListener(this)
        super.onDestroy()
    }

    override fun onDownloadProgress(downloadBean: DownloadBean, progress: Int) {
        // A later start with a different URL overwrites downloadUrl, after which progress from the
        // earlier download no longer updates the notification.
        if (downloadBean.url == downloadUrl) {
            showProgressNotification(progress)
        }
    }

    override fun onDownloadComplete(downloadBean: DownloadBean) {
        if (downloadBean.url == downloadUrl) {
            notificationManager.cancel(notificationId)
            // An empty URL, or a null or empty path from getApkPath, skips installation, but the
            // service still stops below.
            downloadUrl?.takeIf { it.isNotEmpty() }?.also {
                getApkPath(it)?.takeIf { it.isNotEmpty() }
                    ?.also { installApk(it) }
            }
            stopSelf()
        }
    }

    override fun onDownloadError(downloadBean: DownloadBean, exception: Exception?) {
        if (downloadBean.url == downloadUrl) {
            // Errors only stop the service, so the last progress notification is left in place.
            stopSelf()
        }
    }

    private fun showProgressNotification(progress: Int) {
        val app = ApplicationHolder.get()
        val appName = getString(R.string.app_name)
        val builder = NotificationCompat.Builder(app, ensureDownloadChannel())
        builder.setSmallIcon(R.drawable.notify_logo)
        builder.setAutoCancel(true)
        builder.setOngoing(true)
        builder.setShowWhen(true)
        builder.setWhen(System.currentTimeMillis())
        // The title carries the percentage until progress reaches exactly 100, for example 42
        // shows "…42%", and then switches to the finished message.
        if (100 != progress) {
            builder.setContentTitle("正在下载${appName}... $progress%")
        } else {
            builder.setContentTitle("${appName}下载完成！")
        }
        // A maximum of 100 makes the bar determinate, with progress read as a percentage.
        builder.setProgress(100, progress, false)
        // Tapping the notification opens UpgradeActivity, and the PendingIntent is immutable.
        builder.setContentIntent(PendingIntent.getActivity(app, 0, Intent(app, UpgradeActivity::class.java), PendingIntent.FLAG_IMMUTABLE))
        // Only the first post alerts, so repeated progress updates stay silent.
        builder.setOnlyAlertOnce(true)
        notificationManager.notify(notificationId, builder.build())
    }

    /**
     *  游戏下载channelId
     */
    private fun ensureDownloadChannel(): String {
        val channelId = "download"

        // Notification channels exist only from API 26, and below that the id is returned without
        // any channel being created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 兼容 Android Oreo 以上通知栏设置
            // An existing channel is reused, so progress updates do not recreate it.
            val channel = notificationManager.getNotificationChannel(channelId)
            if (channel != null) {
                return channelId
            }

            val channelName = "game_download"
            val importance = NotificationManager.IMPORTANCE_DEFAULT

            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    channelName,
                    importance
                )
            )
        }
        return channelId
    }
}
