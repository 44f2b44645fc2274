/*
 * Builds and posts notifications on a single "download" channel through the system
 * NotificationManager. It holds the application context and manager for the life of the process.
 * Each builder is tied to the channel before it is returned, and callers pass the finished builder
 * with an id to show it, or pass the id to cancel it.
 */
package app.upload

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.galrovio.rastar.R
import app.format.ApplicationHolder

@SuppressLint("StaticFieldLeak")
object NotificationHelper {

    /**
     * This is read when the object is first touched, so ApplicationHolder must already hold its
     * context by then.
     */
    private val context: Context = ApplicationHolder.AppContext.context

    private val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun createBuilder(targetIntent: Intent): NotificationCompat.Builder {
        // The content title is empty; callers can set one on the returned builder.
        return createTitledBuilder("", targetIntent)
    }

    fun createTitledBuilder(contentTitle: String, targetIntent: Intent): NotificationCompat.Builder {
        // The channel check runs on every builder, so the channel exists before anything is
        // posted. setOngoing keeps the notification from being swiped away.
        return NotificationCompat.Builder(context, ensureDownloadChannel())
            .setSmallIcon(R.drawable.notify_logo)
            .setAutoCancel(true)
            .setOngoing(true)
            .setShowWhen(true)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(contentTitle)
            .setContentIntent(PendingIntent.getActivity(context, 0, targetIntent, 0))
            .setOnlyAlertOnce(true)
    }

    private fun ensureDownloadChannel(): String {
        // Channels exist only from Android O on. Older versions skip creation, but the same id is
        // still returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && notificationManager.getNotificationChannel("download") == null
        ) {
            val channel =
                NotificationChannel("download", "downloader", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }
        return "download"
    }

    fun showNotification(notificationId: Int, builder: NotificationCompat.Builder) {
        // Posting again with the same id replaces the shown notification, so updates can reuse one
        // id.
        notificationManager.notify(notificationId, builder.build())
    }

    fun cancelNotification(notificationId: Int) {
        notificationManager.cancel(notificationId)
    }
}
