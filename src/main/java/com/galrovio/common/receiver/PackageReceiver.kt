/*
 * Turns system broadcasts for installed and removed packages into app events carrying the package
 * name; createIntentFilter builds the filter to register it with.
 */
package com.galrovio.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.event.EventPoster

/** Posts an installed package as event 0 and a removed one as event 1, body the package name. */
class PackageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The data URI has the form package:name, so its scheme-specific part is the name; a
        // broadcast without data is ignored.
        val packageName = intent.data?.schemeSpecificPart ?: return
        when (intent.action) {
            Intent.ACTION_PACKAGE_ADDED -> EventPoster.post(0, packageName)
            Intent.ACTION_PACKAGE_REMOVED -> EventPoster.post(1, packageName)
        }
    }

    companion object {
        fun createIntentFilter() = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addDataScheme("package")
        }
    }
}
