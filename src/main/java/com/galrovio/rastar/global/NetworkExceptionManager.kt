/*
 * Queues integer request types and replays each one about two seconds after it is first queued.
 * Type 1 reloads data if the user is logged in, and type 2 checks for updates. Queuing a type that
 * is already pending does nothing, so bursts of the same type collapse into one replay. Both
 * methods lock on this object around the shared set.
 */
package com.galrovio.rastar.global

import com.galrovio.common.utils.Slog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object NetworkExceptionManager {

    /**
     * A set of pending types, each present at most once, guarded by the object lock.
     */
    private val pendingRequests = hashSetOf<Int>()

    /**
     * 添加请求任务
     */
    fun addRequestTask(type: Int) {
        Slog.debug("NetworkExceptionManager", "addRequestTask")
        synchronized(this) {
        if (!pendingRequests.contains(type)) {
            pendingRequests.add(type)
            Slog.debug("NetworkExceptionManager", "addRequestTask: $pendingRequests...${type}")
            // Each new type starts its own delayed job, but the first job to fire drains every
            // pending type. Queuing 1 and then 2 half a second apart runs both at two seconds, and
            // the second job finds the set empty.
            GlobalScope.launch {
                // 延迟刷新
                delay(2000)
                handleRequests()
            }
        }
        }
    }

    /**
     * 处理请求任务
     */
    private fun handleRequests() {
        Slog.debug("NetworkExceptionManager", "handleThRequest")
        synchronized(this) {
            val backup = HashSet(pendingRequests)
            // Clearing before dispatch lets a type queued afterwards schedule a fresh job instead
            // of being skipped as pending.
            pendingRequests.clear()
            Slog.debug("NetworkExceptionManager", "handleThRequest: $backup...${pendingRequests}")
            backup.forEach {
                when (it) {
                    1 -> GlobalDataSource.loadIfLoggedIn()
                    2 -> GlobalDataSource.checkUpdate()
                }
            }
        }
    }
}
