/*
 * Tracks game downloads run by the shared FileDownloader and registers itself as that downloader's
 * listener when the object is first used. Two maps index the same GameBean, one by game id and one
 * by download URL. startDownload fills both maps, and cancelDownload and onComplete clear both, so
 * the listener callbacks, which carry only the URL, can find the bean. Each progress callback
 * updates the bean, refreshes a notification keyed by game id and tells GameManager's listener.
 * When progress hits a stage in rewardStagesById for the bean's reward type, it also requests a
 * reward in a coroutine and shows a toast once the request succeeds.
 */
package com.galrovio.rastar.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.NotificationCompat

import com.galrovio.common.app.AppContext
import com.galrovio.common.data.DataSourceProvider
import com.galrovio.common.download.DownloadListener
import com.galrovio.common.model.DownloadBean
import com.galrovio.common.network.FileDownloader
import com.galrovio.common.utils.dp2px
import com.galrovio.rastar.extensions.setContent
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.GameRemoteDataSource
import com.galrovio.rastar.ui.game.DownloadActivity
import com.galrovio.rastar.utils.handleException
import com.pritatix.sdk.pritatix.R
import com.tencent.bugly.crashreport.CrashReport

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object GameDownloader : DownloadListener {
    private val notificationManager =
        AppContext.application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Tracked downloads by game id; pausing or an error leaves the entry in place, and only
     * cancelDownload and onComplete remove it.
     */
    private val gameBeans = mutableMapOf<Int, GameBean>()
    /**
     * Keys are download URLs, the only handle the FileDownloader callbacks provide.
     */
    private val gameIdsByName = mutableMapOf<String, Int>()
    /**
     * Reward percentages per reward type; the index of the matched percentage is what gets
     * reported. For example, type 2 at 75 sends index 2, and any other reward type never matches.
     */
    private val rewardStagesById = mapOf(1 to listOf(50, 100), 2 to listOf(25, 50, 75, 100))

    init {
        // Runs once, when the object is first accessed, so callbacks only arrive after something
        // has touched GameDownloader.
        FileDownloader.instance.addListener(this)
    }

    /**
     * Returns 0 for untracked games and caps at 100 when currentSize exceeds totalSize; for
     * example, 30 of 120 bytes gives 30 / 120 * 100 = 25.
     */
    fun getDownloadPercent(gameId: Int): Int {
        val gameBean = gameBeans[gameId]
        return if (gameBean == null) 0
        else if (gameBean.currentSize > gameBean.totalSize) 100
        else (gameBean.currentSize.toFloat() / gameBean.totalSize.toFloat() * 100).toInt()
    }

    fun containsGame(gameId: Int): Boolean = gameBeans[gameId] != null

    fun isDownloading(gameId: Int) = gameBeans[gameId]?.isDownloading ?: false

    /**
     * Unlike !isDownloading, this gives false for a game that is not tracked.
     */
    fun isNotDownloading(gameId: Int) = gameBeans[gameId]?.let { !it.isDownloading } ?: false

    /**
     * The downloader is addressed by download URL, and the bean stays in both maps.
     */
    fun pauseDownload(gameId: Int) {
        if (isDownloading(gameId)) {
            val gameBean = gameBeans[gameId]
            val gameName = gameBean?.downloadUrl ?: ""
            FileDownloader.instance.pause(gameName)
        }
    }

    fun cancelDownload(gameId: Int) {
        if (containsGame(gameId)) {
            val gameBean = gameBeans[gameId]
            val gameName = gameBean?.downloadUrl ?: ""
            // Without a URL nothing is removed, since the downloader and the name map are both
            // keyed by it.
            if (gameName.isNotEmpty()) {
                gameBeans.remove(gameId)
                gameIdsByName.remove(gameName)
                notificationManager.cancel(gameId)
                FileDownloader.instance.cancel(gameName)
            }
        }
    }

    fun startDownload(gameBean: GameBean, parentFile: File) {
        // An entry whose flag was cleared by onError may be started again, and the new bean
        // replaces the stored one.
        if (isDownloading(gameBean.gameId)) return
        val gameId = gameBean.gameId
        val gameName = gameBean.downloadUrl
        if (gameName.isEmpty()) return
        val filePath = DownloadBean(gameName, parentFile)
        FileDownloader.instance.download(filePath)

        // Once the flag is set, a repeated start is ignored until onError clears it or onComplete
        // drops the entry.
        gameBean.isDownloading = true
        gameBeans[gameId] = gameBean
        gameIdsByName[gameName] = gameId
    }

    fun requestRewardForProgress(gameBean: GameBean, progress: Int) {
        // A missing reward type, or a progress value not in its list, gives -1 and no request.
        val reportIdIndex = rewardStagesById[gameBean.rewardType]?.indexOf(progress) ?: -1
        if (reportIdIndex != -1) {
            requestDownloadReward(gameBean, progress, reportIdIndex)
        }
    }

    fun showNotification(gameBean: GameBean) {
        val context = AppContext.application
        val progress = gameBean.progress
        val gameName = gameBean.gameName
        val gameId = gameBean.gameId
        // On API 26 and later the channel must exist before the notification is posted, so it is
        // ensured here.
        val notificationBuilder = NotificationCompat.Builder(context, ensureDownloadChannel())
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setOngoing(true)
        notificationBuilder.setShowWhen(true)
        notificationBuilder.setWhen(System.currentTimeMillis())
        // The title shows the percentage until progress is exactly 100, then a completion text.
        val title = if (100 != progress) {
            "正在下载${gameName}... ${progress}%"
        } else {
            "${gameName}下载完成！"
        }

        notificationBuilder.setContentTitle(title)
        notificationBuilder.setProgress(100, progress, false)
        val contentIntent =
            PendingIntent.getActivity(context, 0, Intent(context, DownloadActivity::class.java), 0)
        notificationBuilder.setContentIntent(contentIntent)
        notificationBuilder.setOnlyAlertOnce(true)
        // The notification id is the game id, so each update replaces the same notification and
        // cancel(gameId) removes it.
        notificationManager.notify(gameId, notificationBuilder.build())
    }

    fun ensureDownloadChannel(): String {
        // Notification channels exist only from API 26; older versions get the same id string,
        // which the compat builder does not use there.
        if (Build.VERSION.SDK_INT >= 26) {
            val channelID = "download"
            val notificationChannel = notificationManager.getNotificationChannel(channelID)
            return if (notificationChannel == null) {
                val channelName = "game_download"
                NotificationChannel(
                    channelID,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT
                ).also {
                    notificationManager.createNotificationChannel(it)
                }.let { channelID }
            } else channelID
        }
        return "download"
    }

    fun requestDownloadReward(gameBean: GameBean, progress: Int, reportIdIndex: Int) {
        // With showError false and onError null, a failed request only skips the toast.
        val showError = false
        val onError: ((Exception) -> Unit)? = null
        GlobalDataSource.launch {
            try {
                // The network call runs on the IO dispatcher; the toast is shown after leaving
                // that context.
                withContext(Dispatchers.IO) {
                    // Reuse the cached data source, or create and cache it on first use
                    val provider = DataSourceProvider
                    var holder = provider.dataSources[GameRemoteDataSource::class.java]
                    if (holder == null) {
                        // newInstance needs a public no-argument constructor, and the new holder
                        // is cached for later calls.
                        holder = DataSourceProvider.Holder(GameRemoteDataSource::class.java.newInstance())
                        provider.dataSources[GameRemoteDataSource::class.java] = holder
                    }
                    val gameRemoteDataSource = holder.get() as GameRemoteDataSource
                    gameRemoteDataSource.requestDownloadReward(gameBean.gameId, reportIdIndex)
                }
                // Reached only when the reward request did not throw.
                showProgressToast(gameBean.gameName, progress)
            } catch (e: Exception) {
                if (showError) {
                    handleException(e)
                }
                onError?.invoke(e)
            }
        }
    }

    private fun showProgressToast(gameName: String, progress: Int) {
        val context = AppContext.application
        val toast = Toast(context)
        val toastView =
            LayoutInflater.from(context).inflate(R.layout.lt_layout_toast_progress, null)
        val contentText = toastView.findViewById<TextView>(R.id.download_content)
        val text = context.getString(R.string.lt_toast_report_progress_reward_msg, gameName, progress)
        contentText.setContent(text)
        toast.duration = Toast.LENGTH_LONG
        // Placed at the top of the screen, offset 30dp down.
        toast.setGravity(Gravity.TOP, 0, dp2px(context, 30))
        toast.view = toastView
        toast.show()
    }

    fun getBeanByName(gameName: String): GameBean? {
        return gameIdsByName[gameName]?.let { gameBeans[it] }
    }

    override fun onProgress(downloadBean: DownloadBean, progress: Int) {
        // Callbacks for URLs no longer in the map, such as cancelled or finished downloads, are
        // ignored.
        getBeanByName(downloadBean.url)?.let {
            it.totalSize = downloadBean.totalSize
            it.currentSize = downloadBean.currentSize
            it.isDownloading = true
            it.progress = progress
            showNotification(it)
            GameManager.sPreloadGameBeanChangeEventListener.onGameBeanChanged(it)
            requestRewardForProgress(it, progress)
        }
    }

    override fun onError(downloadBean: DownloadBean, e: Exception?) {
        getBeanByName(downloadBean.url)?.let {
            if (e != null) {
                // Reported only when an exception is supplied; the bean stays tracked, so the
                // download can be started again.
                CrashReport.postCatchedException(Exception("game download err!!! gameInfo:$it", e))
            }
            it.isDownloading = false
            GameManager.sPreloadGameBeanChangeEventListener.onGameDownloadFailed(it.gameId, e)
            notificationManager.cancel(it.gameId)
        }
    }

    override fun onComplete(downloadBean: DownloadBean) {
        getBeanByName(downloadBean.url)?.let {
            it.progress = 100
            GameManager.sPreloadGameBeanChangeEventListener.onGameBeanChanged(it)
            GlobalDataSource.updateGameState(it.gameId, 1)
            notificationManager.cancel(it.gameId)
            // Both maps are cleared last, after the listener has seen the bean at 100.
            gameBeans.remove(it.gameId)
            gameIdsByName.remove(downloadBean.url)
        }
    }
}
