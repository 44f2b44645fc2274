/*
 * Background service that fetches an update APK through DownloadManager2, shows progress in a
 * notification and installs the file when it is ready. Each start command may carry a URL and a
 * state code, and the code chooses the action: 0 starts downloadMulti, 2 installs the file already
 * present, and 3 cancels the download and restarts it with downloadSingle. The service registers
 * itself as a DownloadListener in onCreate and unregisters in onDestroy. Callbacks are acted on
 * only when the task URL matches the URL from the latest start command.
 */
package com.galrovio.rastar.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.context.getAppFileDir
import app.context.getAppInfoFromApk
import app.context.getApkPath
import app.context.installApk
import app.context.clearSpace as trimSpaces
import app.download.DownloadInfo
import app.download.DownloadListener
import app.format.ApplicationHolder
import app.upload.NotificationHelper
import com.galrovio.common.extensions.launchAfterDelay
import com.galrovio.common.storage.StorageManager
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.R
import com.galrovio.rastar.ui.HomeActivity
import com.galrovio.transfer.download.DownloadManager2
import kotlinx.coroutines.GlobalScope

class UpgradeService : Service(), DownloadListener {
    /**
     * A fixed id means each progress update replaces the same notification, and onComplete can
     * cancel it.
     */
    private val notificationId = 666
    private var downloadUrl: String = ""
    /**
     * Set in onCreate; it becomes empty when getAppFileDir returns null.
     */
    private lateinit var filePath: String
    /**
     * -1 means no state was given, so the when falls to its else branch.
     */
    private var downloadState: Int = -1
    private var notificationBuilder: NotificationCompat.Builder? = null
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        filePath = getAppFileDir()?.absolutePath ?: ""
        DownloadManager2.addListener(this)
    }

    override fun onDestroy() {
        DownloadManager2.removeListener(this)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With a null intent, the URL and state from the previous start command are reused.
        if (intent != null) {
            downloadUrl = intent.getStringExtra(KEY_URL) ?: ""
            downloadState = intent.getIntExtra(KEY_STATE, -1)
        }
        if (downloadUrl.isNotEmpty()) {
            when (downloadState) {
                0 -> {
                    DownloadManager2.downloadMulti(downloadUrl, filePath)
                }

                2 -> {
                    installApk()
                }

                3 -> {
                    DownloadManager2.cancel(downloadUrl)
                    // Restarts after an 80 ms delay instead of immediately after the cancel.
                    GlobalScope.launchAfterDelay(80) {
                        DownloadManager2.downloadSingle(downloadUrl, filePath)
                    }
                }

                else -> {
                    Slog.debug("ignore click")
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Installation happens only when getApkPath resolves a path and getAppInfoFromApk can read it.
     * Otherwise nothing happens and the service stays running. On success the URL is stored under
     * key_app_path and the service stops itself.
     */
    private fun installApk() {
        val apkPath = getApkPath(downloadUrl)
        if (apkPath != null && getAppInfoFromApk(apkPath) != null) {
            installApk(apkPath)
            StorageManager.putObject("key_app_path", downloadUrl)
            stopSelf()
        }
    }

    private fun updateNotification(progress: Int) {
        val context = ApplicationHolder.get()
        // The builder is created once with a HomeActivity intent and reused for later updates.
        if (notificationBuilder == null) {
            val intent = Intent(context, HomeActivity::class.java)
            notificationBuilder = NotificationHelper.createBuilder(intent)
        }
        val appName = getString(R.string.app_name)
        // Progress 0..99 gives the downloading title with its percentage, 100 gives the downloaded
        // title, and any other value, such as the -1 from onFailure, gives the failed title.
        val progressText = if (progress in 0..99) {
            getString(R.string.notification_title_downloading, appName, progress)
        } else if (progress == 100) {
            getString(R.string.notification_title_downloaded, appName)
        } else {
            getString(R.string.notification_title_downloading_failed, appName)
        }
        notificationBuilder?.run {
            setContentTitle(progressText)
            // A negative value leaves the progress bar at its last position.
            if (progress >= 0) {
                setProgress(100, progress, false)
            }
        }
        NotificationHelper.showNotification(notificationId, notificationBuilder!!)
    }

    override fun onWait(task: DownloadInfo) {
    }

    override fun onStart(task: DownloadInfo) {
    }

    override fun onPause(task: DownloadInfo) {
    }

    override fun onResume(task: DownloadInfo) {
    }

    override fun onDelete(task: DownloadInfo) {
    }

    override fun onProgress(task: DownloadInfo) {
        // The task URL is compared with downloadUrl after trimSpaces, so a URL passed in with
        // extra spacing can still match.
        if (task.url == downloadUrl.trimSpaces()) {
            updateNotification(task.downloadPercentage)
        }
    }

    override fun onComplete(task: DownloadInfo) {
        if (task.url == downloadUrl.trimSpaces()) {
            // The 100% notification is posted and then cancelled straight away, before
            // installation starts.
            updateNotification(100)
            NotificationHelper.cancelNotification(notificationId)
            installApk()
        }
    }

    override fun onFailure(task: DownloadInfo) {
        if (task.url == downloadUrl.trimSpaces()) {
            updateNotification(-1)
        }
    }

    companion object {
        const val KEY_URL = "key_url"
        const val KEY_STATE = "key_state"
    }
}
