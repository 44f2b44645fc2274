/*
 * Runs file downloads through OkDownload as one process-wide singleton and reports progress,
 * success and failure to registered callbacks. startDownload builds one task per URL, tags it with
 * that URL, stores the bean and the task under the URL, and enqueues it with the shared listener.
 * The listener's breakpoint and fetch callbacks keep the bean's totalSize and readSize current.
 * fetchProgress turns these into a percentage, and taskEnd drops the task and either completes the
 * download or reports an error. Because the URL is the key in both maps, startDownload skips any
 * URL that already has a task.
 */
package app.download

import android.annotation.SuppressLint
import app.context.getAppFileDir
import app.format.ApplicationHolder
import com.galrovio.common.extensions.getFileName
import com.galrovio.common.utils.Slog
import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import java.io.File
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

@SuppressLint("StaticFieldLeak")
object DownloadManager {
    /**
     * URL to bean. An entry is removed only on successful completion, so after an error or a
     * cancel the bean stays here.
     */
    private val beanMap = ConcurrentHashMap<String, DownloadBean>()
    /**
     * URL to task while a download is in flight. isDownloading checks only this map, and both
     * taskEnd and cancel clear it.
     */
    private val taskMap = ConcurrentHashMap<String, DownloadTask>()
    private val context = ApplicationHolder.get()
    /**
     * Copy-on-write, so the dispatch loops can iterate while other threads add listeners.
     */
    private val listeners = CopyOnWriteArrayList<DownloadCallback>()

    /**
     * One listener instance serves every task and finds each task's bean through task.tag. The
     * connection callbacks are deliberately left empty.
     */
    val callback = object : DownloadListener {
        override fun taskStart(task: DownloadTask) {
        }

        override fun connectEnd(
            task: DownloadTask,
            blockIndex: Int,
            responseCode: Int,
            responseHeaderFields: Map<String, List<String>>
        ) {
        }

        override fun fetchStart(
            task: DownloadTask,
            blockIndex: Int,
            contentLength: Long
        ) {
        }


        override fun connectStart(
            task: DownloadTask,
            blockIndex: Int,
            requestHeaderFields: Map<String, List<String>>
        ) {
        }


        override fun connectTrialStart(task: DownloadTask, requestHeaderFields: Map<String, List<String>>) {
        }

        override fun connectTrialEnd(
            task: DownloadTask, responseCode: Int,
            responseHeaderFields: Map<String, List<String>>
        ) {
        }

        // When a download resumes from a breakpoint, readSize starts from the bytes already saved,
        // so the percentage continues rather than restarting at zero.
        override fun downloadFromBreakpoint(task: DownloadTask, info: BreakpointInfo) {
            val url = task.tag as String?
            val bean: DownloadBean = beanMap[url] ?: return
            bean.totalSize = info.totalLength
            bean.readSize = info.totalOffset
        }

        // A restart fetches everything again, so earlier bytes no longer count toward readSize.
        override fun downloadFromBeginning(task: DownloadTask, info: BreakpointInfo, cause: ResumeFailedCause) {
            val bean: DownloadBean = beanMap[task.tag as String?] ?: return
            bean.totalSize = info.totalLength
            bean.readSize = 0L
        }

        override fun fetchEnd(task: DownloadTask, currentOffset: Int, totalLength: Long) {
            val url: String = task.tag as String? ?: return
            val bean: DownloadBean = beanMap[url] ?: return
            // This only ever raises totalSize. The whole condition reduces to totalLength >
            // totalSize.
            if (bean.totalSize != totalLength && totalLength > bean.totalSize) {
                bean.totalSize = totalLength
            }
        }

        override fun fetchProgress(task: DownloadTask, blockIndex: Int, increaseBytes: Long) {
            val url: String = task.tag as String? ?: return
            // Bytes from this callback converted to MiB with two decimals. For example, 1572864 /
            // 1024 / 1024 = 1.5, which formats as "1.50".
            val decimal = BigDecimal(increaseBytes)
            val formatIncreaseBytes =
                DecimalFormat("#.00").format(decimal.divide(BigDecimal(1024)).divide(BigDecimal(1024)))
            // Once cancel has removed the task, late progress callbacks for that URL are ignored.
            if (!isDownloading(url)) return
            val bean: DownloadBean = beanMap[url] ?: return
            bean.readSize += increaseBytes
            // An unknown total (zero or less) gives no progress event, which also avoids dividing
            // by zero.
            if (bean.totalSize <= 0) return
            var progress: Int
            // Percentage clamped at 100. For example, 512 read of 2048 gives 25, and 3000 read of
            // 2048 gives 100.
            progress = if (bean.readSize <= bean.totalSize) {
                (bean.readSize.toFloat() / bean.totalSize * 100).toInt()
            } else {
                100
            }
            dispatchProgress(bean, progress, formatIncreaseBytes)
        }

        override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
            // The task is removed before any dispatch, so listeners already see isDownloading
            // false.
            val url = task.tag as String?
            taskMap.remove(url)

            val bean: DownloadBean = beanMap[url] ?: return
            // Success needs a known total, all bytes read and a COMPLETED cause. Only then are the
            // bean and the stored breakpoint for this task id discarded.
            if (bean.totalSize >= 1 && bean.readSize >= bean.totalSize && cause == EndCause.COMPLETED) {
                beanMap.remove(url)
                OkDownload.with().breakpointStore().remove(task.id)
                dispatchComplete(bean)
            } else {
                // A cancellation is not logged, but it still reaches listeners through the error
                // path.
                if (cause != EndCause.CANCELED) {
                    val error: String = realCause?.message.let { it } ?: ""
                    Slog.debug(
                        if (error.isEmpty()) "error occur: ${cause.name}"
                        else "error occur: ${cause.name}, caused by: $error"
                    )
                }
                dispatchError(bean, realCause)
            }
        }
    }

    /**
     * Fallback directory used when a bean has no targetDir.
     */
    fun getDefaultDir(): File? {
        return context.getAppFileDir()
    }

    private fun dispatchProgress(bean: DownloadBean, progress: Int, formatIncreaseBytes: String) {
        for (listener in listeners) {
            listener.onFailure(bean, progress, formatIncreaseBytes)
        }
    }

    private fun dispatchError(bean: DownloadBean, realCause: Exception?) {
        for (listener in listeners) {
            listener.onException(bean, realCause)
        }
    }

    private fun dispatchComplete(bean: DownloadBean) {
        for (listener in listeners) {
            listener.onSuccess(bean)
        }
    }

    fun isDownloading(url: String): Boolean {
        return taskMap.containsKey(url)
    }

    fun addListener(callback: DownloadCallback) {
        if (!listeners.contains(callback))
            listeners.add(callback)
    }


    fun startDownload(downloadBean: DownloadBean) {
        val url = downloadBean.url
        // A URL with a running task is not started twice.
        if (isDownloading(url)) return
        var parent = downloadBean.targetDir ?: getDefaultDir()

        // With no directory to write to, the error goes out with a null cause and no task is
        // created.
        if (parent == null) {
            dispatchError(downloadBean, null)
            return
        }
        val fileName = url.getFileName()
        val builder = DownloadTask.Builder(url, parent)
        // Progress callbacks arrive at most about once per second on the UI thread, using three
        // connections and an 8192-byte read buffer. setPassIfAlreadyCompleted(false) downloads
        // again even if the file already exists.
        val task = builder.setFilename(fileName)
            .setMinIntervalMillisCallbackProcess(1000)
            .setPassIfAlreadyCompleted(false)
            .setAutoCallbackToUIThread(true)
            .setReadBufferSize(8192)
            .setConnectionCount(3)
            .build()
        // Callbacks read task.tag back as this URL to find the bean, so both maps must be filled
        // before task.enqueue(callback).
        task.tag = url as Any
        beanMap[url] = downloadBean
        taskMap[url] = task
        task.enqueue(callback)
    }

    /**
     * Removing the task before cancelling makes its remaining progress callbacks stop. The bean
     * stays in beanMap, and an unknown tag does nothing.
     */
    fun cancel(tag: String) {
        val task = taskMap.remove(tag)
        task?.cancel()
    }

}
