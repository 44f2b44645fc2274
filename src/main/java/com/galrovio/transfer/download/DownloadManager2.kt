/*
 * Wraps the Aria download library in a process-wide object: init stores the context, starts Aria
 * and registers this object so Aria's task callbacks reach the task methods at the end through the
 * listener proxy. Public calls take a URL, trim it with trimSpaces, find the matching Aria entity
 * in the receiver's task lists and act on its target by id. Each Aria callback is turned into a
 * DownloadInfo and sent to every registered listener. init must run before any other call, because
 * the context is lateinit and the receiver is built from it. State queries turn Aria's raw state
 * codes into this object's own codes through mapState and resolveState.
 */
package com.galrovio.transfer.download

import android.annotation.SuppressLint
import android.content.Context
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.download.DownloadReceiver
import com.arialyy.aria.core.download.target.HttpNormalTarget
import com.arialyy.aria.core.task.DownloadTask
import com.galrovio.common.extensions.getFileName
import com.galrovio.common.utils.Slog
import app.context.clearSpace as trimSpaces
import app.format.SizeFormatter
import app.download.DownloadInfo
import app.download.DownloadListener
import app.download.toDownloadInfo
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

@SuppressLint("StaticFieldLeak")
object DownloadManager2 {
    /**
     * Set only by init; touching the receiver or starting a download before init throws because
     * this lateinit is still unset.
     */
    private lateinit var context: Context

    /**
     * Copy-on-write, so the notify loops can iterate while listeners are added or removed,
     * including from inside a callback.
     */
    private val downloadListeners = CopyOnWriteArrayList<DownloadListener>()

    /**
     * Built on first use from the stored context, so it depends on init having run.
     */
    private val receiver: DownloadReceiver by lazy { Aria.download(context) }

    fun addListener(downloadListener: DownloadListener) {
        // Duplicate registrations are ignored, so each listener gets one call per event.
        if (!downloadListeners.contains(downloadListener)) {
            downloadListeners.add(downloadListener)
        }
    }

    fun removeListener(downloadListener: DownloadListener) {
        if (downloadListeners.contains(downloadListener)) {
            downloadListeners.remove(downloadListener)
        }
    }

    fun init(context: Context) {
        DownloadManager2.context = context
        Aria.init(context)
        // Registers this object with Aria so its task callbacks are routed, through the listener
        // proxy, to the task methods below.
        Aria.download(this).register()
    }

    private fun notifyProgress(downloadInfo: DownloadInfo) {
        downloadListeners.forEach {
            it.onProgress(downloadInfo)
        }
    }

    private fun notifyComplete(downloadInfo: DownloadInfo) {
        downloadListeners.forEach {
            it.onComplete(downloadInfo)
        }
    }

    /**
     * A null info is dropped without notifying anyone, unlike the other notify methods.
     */
    private fun notifyResume(downloadInfo: DownloadInfo?) {
        if (downloadInfo != null) {
            downloadListeners.forEach {
                it.onResume(downloadInfo)
            }
        }
    }

    private fun notifyFailure(downloadInfo: DownloadInfo) {
        downloadListeners.forEach {
            it.onFailure(downloadInfo)
        }
    }

    private fun notifyPause(downloadInfo: DownloadInfo) {
        downloadListeners.forEach {
            it.onPause(downloadInfo)
        }
    }

    private fun notifyWait(downloadInfo: DownloadInfo) {
        downloadListeners.forEach {
            it.onWait(downloadInfo)
        }
    }

    private fun notifyStart(downloadInfo: DownloadInfo) {
        downloadListeners.forEach {
            it.onStart(downloadInfo)
        }
    }

    private fun notifyDelete(downloadInfo: DownloadInfo) {
        downloadListeners.forEach {
            it.onDelete(downloadInfo)
        }
    }

    fun isWaitState(taskState: Int): Boolean {
        // Compares against the mapped codes from resolveState, not Aria's raw state: raw 1 maps to
        // 1 here, and isPreState's 2 comes only from raw 4.
        return 1 == taskState
    }

    fun isPreState(taskState: Int): Boolean {
        return 2 == taskState
    }

    fun isComplete(url: String): Boolean {
        return completeUrlList.contains(url.trimSpaces())
    }

    /**
     * 恢复任务
     */
    fun resumeUrl(url: String) {
        if (url.isEmpty()) {
            Slog.error("download url is empty,resume cancel")
            return
        }
        // Only unfinished tasks are searched, so a URL whose task has completed just logs "task
        // not exist".
        var taskEntity = receiver.allNotCompleteTask?.find {
            it.realUrl == url.trimSpaces()
        }
        if (taskEntity != null) {
            val id = taskEntity.id
            getTarget(id).resume()
        } else {
            Slog.debug("task not exist ,url :$url")
        }
    }

    /**
     * 单线程下载文件
     */
    fun downloadSingle(url: String, savePath: String) {
        if (url.isEmpty()) {
            Slog.error("download url is empty,download cancel")
            return
        }
        val cleanUrl = url.trimSpaces()
        // A task already in raw state 3 to 6 is left alone, so repeated calls do not create a
        // second task.
        if (!isDownloading(cleanUrl)) {
            var downloadConfig = Aria.get(context).downloadConfig
            // Set on Aria's download config before create so the new task uses one thread.
            downloadConfig.threadNum = 1
            // The task URL is trimmed, but the file name is taken from the original url and joined
            // to savePath.
            receiver.load(cleanUrl).ignoreCheckPermissions().ignoreFilePathOccupy()
                .setFilePath(savePath + File.separator + url.getFileName()).resetState().create()
        }
    }

    /**
     * 三线程下载文件
     */
    fun downloadMulti(url: String, savePath: String) {
        if (url.isEmpty()) {
            Slog.error("download url is empty,download cancel")
            return
        }
        if (!isDownloading(url)) {
            var downloadConfig = Aria.get(context).downloadConfig
            // Same flow as downloadSingle, with three threads instead of one.
            downloadConfig.threadNum = 3
            receiver.load(url.trimSpaces()).ignoreCheckPermissions().ignoreFilePathOccupy()
                .setFilePath(savePath + File.separator + url.getFileName()).resetState().create()
        }
    }

    fun stopTask(url: String) {
        if (url.isEmpty()) {
            Slog.error("download url is empty,pause cancel")
            return
        }
        var id = getTaskId(url.trimSpaces())
        if (id >= 0) {
            val target = getTarget(id)
            // stop keeps the task; Aria's onTaskStop callback then reaches listeners as onPause.
            target.stop()
        } else {
            Slog.debug("task not exist ,url :$url")
        }

    }

    fun isDownloading(url: String): Boolean {
        // Uses the raw entity state, not the mapped code: raw 4 gives true, raw 1 or 2 gives
        // false, and no matching entity gives false.
        return findEntity(url.trimSpaces())?.let {
            when (it.state) {
                in 3..6 -> true
                else -> false
            }
        } ?: false
    }

    private fun getTarget(id: Long): HttpNormalTarget {
        // Throws ClassCastException if the loaded target is not an HttpNormalTarget.
        return receiver.load(id).ignoreCheckPermissions() as HttpNormalTarget
    }


    fun getNotCompleteTasks(): List<DownloadEntity> {
        // A null list from Aria becomes an empty list.
        return receiver.allNotCompleteTask ?: emptyList()
    }

    fun getCompleteUrls(): List<String> = completeUrlList


    fun cancelAll() {
        stopAll()
        // stopAll runs first. cancel defaults removeFile to true, so downloaded files are deleted
        // as well.
        receiver.taskList?.forEach {
            cancel(it.url)
        }
    }

    fun stopAll() {
        receiver.stopAllTask()
    }

    fun cancel(url: String, removeFile: Boolean = true) {
        if (url.isEmpty()) {
            Slog.error("download url is empty,cancel failure")
            return
        }
        var taskId = getTaskId(url.trimSpaces())
        if (taskId >= 0) {
            // Aria then reports onTaskCancel, which reaches listeners as onDelete; with no
            // matching task nothing happens and nothing is logged.
            getTarget(taskId).cancel(removeFile)
        }
    }

    /**
     * Re-queried from the receiver on every access. isComplete matches realUrl against the trimmed
     * url.
     */
    private val completeUrlList: List<String>
        get() {
            // A null list from Aria yields an empty list, so isComplete is then false for every
            // URL.
            return receiver.allCompleteTask?.map { it.realUrl } ?: emptyList()
        }

    /**
     * 获取任务状态
     */
    fun getStateOf(url: String): Int {
        // findEntity trims the URL itself.
        var entity = findEntity(url)
        return resolveState(entity)
    }

    /**
     * 获取任务详情
     */
    fun getTaskInfo(url: String): DownloadInfo? {
        return findEntity(url.trimSpaces())?.let {
            DownloadInfo(
                url.trimSpaces(),
                it.filePath,
                it.percent,
                it.currentProgress,
                it.fileSize,
                SizeFormatter.instance.formatSpeed(it.speed)
            )
        }
    }

    private fun resolveState(entity: DownloadEntity?): Int {
        // With no matching entity the result stays 3, the same code that raw -1 and 7 map to.
        var mapState = 3
        entity?.let {
            mapState = mapState(it.state)
            // A raw 2, mapped to 4, whose key is still in the running-task list is reported as 5:
            // raw 2 with its key running returns 5, without it returns 4.
            val runningEntities = receiver.dRunningTask
            if (mapState == 4 && runningEntities != null) {
                var runningEntity = runningEntities.find { ent ->
                    ent.key == it.key
                }
                if (runningEntity != null) {
                    //下载过程中状态确实是stop但在runningEntities中
                    mapState = 5
                }
            }
        }
        return mapState
    }

    /**
     * 维度合并
     */
    private fun mapState(state: Int) = when (state) {
        -1, 7 -> 3
        // Worked cases: raw 0 becomes 6, raw 4 becomes 2, and raw 3, 5, 6 or any unlisted value
        // becomes 5.
        0 -> 6
        1 -> 1
        2 -> 4
        4 -> 2
        else -> 5
    }

    private fun getTaskId(cleanUrl: String): Long {
        // -1 means no entity. stopTask and cancel act only on ids of 0 or more.
        return receiver.getFirstDownloadEntity(cleanUrl.trimSpaces())?.id ?: -1
    }

    private fun findEntity(cleanUrl: String): DownloadEntity? {
        // Searches the full task list by realUrl, so completed tasks are found too, unlike
        // resumeUrl's search.
        return receiver.taskList?.find {
            it.realUrl == cleanUrl.trimSpaces()
        }
    }

    /**
     * Does nothing, so listeners receive no event for Aria's onPre.
     */
    fun onPreTask(task: DownloadTask) {
        //on real working
    }

    fun completeTask(task: DownloadTask) {
        notifyComplete(task.toDownloadInfo())
    }

    fun pauseTask(task: DownloadTask) {
        notifyPause(task.toDownloadInfo())
    }

    fun resumeTask(task: DownloadTask) {
        notifyResume(task.toDownloadInfo())
    }

    fun checkTask(task: DownloadTask) {
        notifyWait(task.toDownloadInfo())
    }

    fun deleteTask(task: DownloadTask) {
        notifyDelete(task.toDownloadInfo())
    }

    fun startTask(task: DownloadTask) {
        notifyStart(task.toDownloadInfo())
    }

    fun failTask(task: DownloadTask?) {
        // A null task from Aria's failure callback produces no listener event, and the exception
        // is not passed on.
        task?.let { notifyFailure(it.toDownloadInfo()) }
    }

    fun notifyProgressTask(task: DownloadTask) {
        // Called for each onTaskRunning callback, so listeners receive progress repeatedly while a
        // task runs.
        notifyProgress(task.toDownloadInfo())
    }


}
