package com.galrovio.transfer.download

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

// Forwards Aria's task callbacks to DownloadManager2
class `DownloadManager2$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    /**
     * Set by setListener. A callback before that throws on this lateinit.
     */
    lateinit var obj: DownloadManager2

    override fun setListener(listener: Any?) {
        // Aria passes the object registered in DownloadManager2.init. Any other type fails this
        // cast.
        obj = listener as DownloadManager2
    }

    override fun onTaskCancel(task: DownloadTask) {
        obj.deleteTask(task)
    }

    override fun onPre(task: DownloadTask) {
        obj.onPreTask(task)
    }

    override fun onTaskComplete(task: DownloadTask) {
        obj.completeTask(task)
    }

    override fun onTaskFail(task: DownloadTask?, e: Exception?) {
        // The exception is dropped, so listeners get only task info.
        obj.failTask(task)
    }

    override fun onTaskResume(task: DownloadTask) {
        obj.resumeTask(task)
    }

    override fun onTaskRunning(task: DownloadTask) {
        obj.notifyProgressTask(task)
    }

    override fun onTaskStart(task: DownloadTask) {
        obj.startTask(task)
    }

    override fun onTaskStop(task: DownloadTask) {
        obj.pauseTask(task)
    }

    override fun onWait(task: DownloadTask) {
        obj.checkTask(task)
    }

}
