/*
 * Receives Aria's callbacks for DownloadTask and forwards each one to the matching method on
 * DownloadManager2, which converts the task and notifies that object's listeners. setListener must
 * run first and stores the registered object cast to DownloadManager2.
 */
package com.galrovio.transfer.download

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

// Forwards Aria's task callbacks to DownloadManager2
class `DownloadManager2$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    /**
     * A callback arriving before setListener throws, because this lateinit is still unset.
     */
    lateinit var manager: DownloadManager2

    override fun setListener(listener: Any?) {
        // Any object other than DownloadManager2 makes this cast throw ClassCastException.
        manager = listener as DownloadManager2
    }

    override fun onTaskCancel(task: DownloadTask) {
        manager.deleteTask(task)
    }

    override fun onPre(task: DownloadTask) {
        manager.onPreTask(task)
    }

    override fun onTaskComplete(task: DownloadTask) {
        manager.completeTask(task)
    }

    override fun onTaskFail(task: DownloadTask?, e: Exception?) {
        // Only the task is forwarded; the exception is dropped.
        manager.failTask(task)
    }

    override fun onTaskResume(task: DownloadTask) {
        manager.resumeTask(task)
    }

    override fun onTaskRunning(task: DownloadTask) {
        manager.notifyProgressTask(task)
    }

    override fun onTaskStart(task: DownloadTask) {
        manager.startTask(task)
    }

    override fun onTaskStop(task: DownloadTask) {
        // A stop is reported to listeners as a pause.
        manager.pauseTask(task)
    }

    override fun onWait(task: DownloadTask) {
        manager.checkTask(task)
    }

}
