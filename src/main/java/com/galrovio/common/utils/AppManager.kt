/*
 * Tracks the app's live activities in creation order, using lifecycle callbacks that only arrive
 * after register is called with the Application. Each creation pushes onto a stack and each
 * destruction removes from it, and both report the new count to an optional listener. The newest
 * live activity serves as the top activity. finishAll and exitApp tear the stack down.
 */
package com.galrovio.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process
import java.util.Stack

object AppManager {
    @JvmField val instance: AppManager = this
    private val activityStack: Stack<Activity> by lazy {
        Stack<Activity>()
    }
    private val activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Appended at the end, so last() in getTopActivity returns the most recently
                // created activity that is still alive.
                activityStack.add(activity)
                listener?.invoke(activityStack.size)
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                activityStack.remove(activity)
                listener?.invoke(activityStack.size)
            }

        }
    private var listener: ((activityCount: Int) -> Unit)? = null

    fun setActivityCountListener(listener: ((activityCount: Int) -> Unit)?) {
        this.listener = listener
    }

    fun getTopActivity(): Activity? {
        return if (activityStack.size > 0) activityStack.last() else null
    }

    fun getActivityCount(): Int {
        return activityStack.size
    }

    fun finishAll() {
        val iterator = activityStack.iterator()
        while (iterator.hasNext()) {
            val t = iterator.next()
            t.finish()
            // Removed right away rather than left for onActivityDestroyed, so the stack is empty
            // when the loop ends. The later destroy callbacks then remove nothing but still report
            // the count.
            iterator.remove()
        }
    }

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    fun exitApp() {
        finishAll()
        // Every tracked activity is finished first, then the process is killed.
        Process.killProcess(Process.myPid());
    }
}
