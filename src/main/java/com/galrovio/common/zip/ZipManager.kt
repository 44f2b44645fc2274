/*
 * Builds a zip archive at outputPath on the IO dispatcher and reports start and result through
 * ZipCallback. The caller's lambda configures a fresh ZipCallback before each notification, so it
 * runs twice per call and must set both listeners.
 */
package com.galrovio.common.zip

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import java.io.File

object ZipManager {

    fun zip(fileList: List<File>, outputPath: String, callback: (ZipCallback.() -> Unit)) {
        GlobalScope.launch(Dispatchers.IO) {
            // start
            val callbackStart = ZipCallback()
            callback(callbackStart)
            callbackStart.notifyStart()

            // zip
            try {
                val zipFile = ZipFile(outputPath)
                fileList.forEach {
                    // Directories are added with their contents through addFolder, and any other
                    // entry goes through addFile.
                    if (it.isDirectory) {
                        zipFile.addFolder(it)
                    } else {
                        zipFile.addFile(it)
                    }
                }
                // finish
                val callbackFinish = ZipCallback()
                callback(callbackFinish)
                callbackFinish.notifyFinish(true)
            } catch (e: ZipException) {
                // error
                val callbackFinish = ZipCallback()
                callback(callbackFinish)
                callbackFinish.notifyFinish(false)
            }
        }
    }
}
