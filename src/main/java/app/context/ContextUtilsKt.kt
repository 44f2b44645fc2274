/*
 * Extension helpers on Context, Window and String that read theme attributes, screen metrics,
 * resources, installed packages, downloaded APK files and process state, and that start install,
 * launch and uninstall screens. Package queries build AppInfo values from PackageInfo in the same
 * way, taking the channel from the first meta-data key that matches CHANNEL in any letter case.
 * APK file helpers all look in the "apk" folder from getAppFileDir, under the name that
 * getFileName derives from a URL. A download is therefore found, resolved to a path, or deleted
 * only when it was saved under that same name and folder.
 */
@file:JvmName("ContextUtilsKt")

package app.context

import android.Manifest
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.util.TypedValue
import android.view.Window
import android.view.WindowManager
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.RequiresPermission
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.info.AppInfo
import com.galrovio.common.R
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.getFileName
import com.galrovio.common.observer.KeyboardEventListener
import com.galrovio.common.utils.Slog
import java.io.File
import java.io.IOException

@ColorRes
fun Context.getColorIdByAttrId(@AttrRes attr: Int): Int {
    // Reference resolution is on, so resourceId is the final resource the attribute points to. It
    // is 0 when the attribute holds a literal color instead of a reference.
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, true)
    return typedValue.resourceId
}

@ColorInt
fun Context.getColorByAttrId(@AttrRes attr: Int): Int {
    // After references are resolved, data holds the packed ARGB value of a color attribute.
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}

/**
 * Screen width minus both side margins. For example, 1080 px with 48 px margins on each side gives
 * 984 px.
 */
val Context.contentWidth: Int get() = resources.displayMetrics.widthPixels - resources.getDimensionPixelOffset(R.dimen.margin_left) - resources.getDimensionPixelOffset(R.dimen.margin_right)

val Context.screenSize get() = Point(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)

fun Context.copy(label: String, data: String) {
    val clipboard = ContextCompat.getSystemService(this, ClipboardManager::class.java)
    // If no clipboard service is returned, nothing is copied, but the success toast below is still
    // shown.
    clipboard?.setPrimaryClip(ClipData.newPlainText(label, data))
    AppToast.showNeutralToast(R.string.copy_success)
}

fun showToast(msg: Any) {
    AppToast.showSuccessToast(msg)
}

/**
 * Returns null for an empty name or an uninstalled package. A package without a CHANNEL key gets
 * an empty channel here, while getAllApp uses "default" for the same case.
 */
fun Context.getAppInfo(pkgName: String): AppInfo? {
    var info: AppInfo? = null
    if (pkgName.isEmpty()) {
        return info
    }
    val packageInfo: PackageInfo?
    try {
        packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_META_DATA)
    } catch (e: PackageManager.NameNotFoundException) {
        return info
    }
    val bundle = packageInfo?.applicationInfo?.metaData
    //查找名称匹配 CHANNEL 的 meta-data 键
    val key = bundle?.keySet()?.firstOrNull { it.matches("(?i)CHANNEL".toRegex()) }
    // The value is turned into text whatever its type. For example, meta-data "Channel" = "store"
    // gives "store".
    val channel: String = if (key == null) "" else bundle?.get(key).toString()
    packageInfo?.let {
        // On API 28 and above the long version code is used. Earlier releases only have the int
        // code, which is widened to Long.
        val longVersionCode: Long = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
        info = AppInfo(packageInfo.packageName, packageInfo.versionName ?: "", longVersionCode, packageInfo.applicationInfo.loadLabel(packageManager).toString(), packageInfo.firstInstallTime, packageInfo.lastUpdateTime, channel)
    }
    return info
}

fun Context.getAppInfoFromApk(apkPath: String): AppInfo? {
    var info: AppInfo? = null
    if (apkPath.isEmpty()) {
        return info
    }
    // Archives that cannot be parsed return null. The info is read from the file, not from an
    // installed package.
    val packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES) ?: return info
    val appInfo = packageInfo.applicationInfo
    // Pointing both source paths at the archive lets getApplicationLabel load the label from the
    // APK's own resources. Install times are 0 and the channel is fixed to "default".
    appInfo.sourceDir = apkPath
    appInfo.publicSourceDir = apkPath
    val appLabel: String = packageManager.getApplicationLabel(appInfo).toString()
    info = AppInfo(appInfo.packageName, packageInfo.versionName, packageInfo.versionCode.toLong(), appLabel, 0, 0, "default")
    return info
}

@Throws(PackageManager.NameNotFoundException::class)
fun Context.getApplicationMetaData(key: String): String? {
    // Throws when the app's own package cannot be found. getString gives null when the key is
    // missing or its value is not a String.
    return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getString(key)
}

fun Context.getColorId(name: String?): Int {
    // getIdentifier returns 0 when no color with this name exists in the app package.
    return resources.getIdentifier(name, "color", packageName)
}

fun Context.decodeResource(resId: Int): Bitmap {
    return BitmapFactory.decodeResource(resources, resId)
}

fun Context.getDrawable(name: String?): Drawable? {
    var drawable: Drawable? = null
    try {
        // An unknown name resolves to id 0, and the lookup exception is swallowed, so the caller
        // gets null.
        drawable = ContextCompat.getDrawable(this, getDrawableId(name))
    } catch (e: Exception) {
    }
    return drawable
}

fun Context.getDrawableId(name: String?): Int {
    return resources.getIdentifier(name, "drawable", packageName)
}

fun Context.hasLaunchIntent(packageName: String): Boolean {
    // True only when the package declares an entry that can be launched.
    return packageManager.getLaunchIntentForPackage(packageName) != null
}

fun Context.installApk(fileName: String) {
    try {
        val destFile = File(fileName)
        installApk(destFile)
    } catch (e: Exception) {
        // Failures are only logged and never rethrown. These include FileProvider rejecting a path
        // and no installer activity being available.
        Slog.error("$fileName install failure,exception $e")
    }
}


fun Context.installApk(file: File) {
    //需要注意nougat(24)新权限问题
    val install = Intent(Intent.ACTION_VIEW)
    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    val apkUri: Uri
    if (Build.VERSION.SDK_INT >= 24) {
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The authority "$packageName.fileprovider" must match a provider declared by the app, and
        // the file must lie under one of its configured paths. The read grant lets the installer
        // open the content URI.
        apkUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
    } else {
        apkUri = Uri.fromFile(file)
    }
    install.setDataAndType(apkUri, "application/vnd.android.package-archive")
    startActivity(install)
}

fun Context.launchApp(packageName: String) {
    val manager = packageManager
    val launchIntent = manager.getLaunchIntentForPackage(packageName)
    // Does nothing when the package has no launch intent. NEW_TASK is needed because the Context
    // may not be an activity.
    launchIntent?.run {
        this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(this)
    }
}

fun Context.uninstallApk(packageName: String) {
    // ACTION_DELETE with a package: URI opens the system uninstall confirmation. It does not
    // remove the app silently.
    val uninstallIntent = Intent(Intent.ACTION_DELETE, Uri.parse("package:$packageName"))
    uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(uninstallIntent)
}

fun Context.getAllApp(): List<AppInfo> {
    val packageInfos = packageManager.getInstalledPackages(PackageManager.GET_META_DATA)
    //只保留非系统应用
    val systemApps = packageInfos.filter {
        0 == it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM
    }
    return systemApps.map { packageInfo ->
        val bundle = packageInfo.applicationInfo.metaData
        val key = bundle?.keySet()?.firstOrNull { it.matches("(?i)CHANNEL".toRegex()) }
        // Unlike getAppInfo, a missing channel key falls back to "default" here.
        val channel: String = if (key != null) bundle[key].toString() else "default"
        val longVersionCode: Long = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
        AppInfo(
            packageInfo.packageName,
            packageInfo.versionName ?: "",
            longVersionCode,
            packageInfo.applicationInfo.loadLabel(packageManager).toString(),
            packageInfo.firstInstallTime,
            packageInfo.lastUpdateTime,
            channel
        )
    }
}

fun Context.existsApk(url: String): Boolean {
    if (url.isEmpty()) return false
    val destFileName = url.getFileName()
    // Returns false when external storage is not mounted.
    val appDir = getAppFileDir() ?: return false
    return File(appDir, destFileName).exists()
}

fun Context.deleteApkFileIfExists(downloadUrl: String) {
    val destFileName = downloadUrl.getFileName()
    val appDir = getAppFileDir() ?: return
    val destFile = File(appDir, destFileName)
    // The result of delete is ignored, so a failed deletion goes unnoticed.
    if (destFile.exists()) destFile.delete()
}

/**
 * 获取文件存放目录
 */
fun Context.getAppFileDir(dirName: String = "apk"): File? {
    //如果sd卡不存在或无法使用
    try {
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            // The folder sits under the app's external files directory. mkdir creates only this
            // one level, and the File is returned even if creation fails.
            val externalFilesDir = File(getExternalFilesDir(null), "/$dirName/")
            if (!externalFilesDir.exists()) externalFilesDir.mkdir()
            externalFilesDir
        } else null
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return null
}

fun Context.getApkPath(url: String): String? {
    var apkPath: String? = null
    try {
        // An empty URL gives "". A missing folder or file gives null, and an existing file gives
        // its absolute path.
        if (url.isEmpty()) return ""
        val apkFileName = url.getFileName()
        getAppFileDir()?.let {
            val file = File(it, apkFileName)
            if (file.exists()) apkPath = file.absolutePath
        }
        return apkPath
    } catch (e: IOException) {
    }
    return apkPath
}

fun Context.getArrayRes(arrayId: Int): List<Int> {
    val imageArray = mutableListOf<Int>()
    val ar = resources.obtainTypedArray(arrayId)
    // The entry count comes from the int-array view of the same resource. Entries that are not
    // references give id 0.
    for (i in 0 until resources.getIntArray(arrayId).size) {
        val id = ar.getResourceId(i, 0)
        imageArray.add(id)
    }
    // The TypedArray must be recycled after the last read.
    ar.recycle()
    return imageArray
}

@RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
fun Context.isNetworkConnected(): Boolean {
    val connectivityManager = ContextCompat.getSystemService(this, ConnectivityManager::class.java)
    // Returns false when the service is unavailable or there is no active network.
    return connectivityManager?.activeNetworkInfo?.isConnected ?: false
}

fun Context.getProcessName(pid: Int = android.os.Process.myPid()): String? {
    val mActivityManager = ContextCompat.getSystemService(this, ActivityManager::class.java)
    // Scans the running processes for the given pid. Returns null when it is not listed or the
    // service is missing.
    mActivityManager?.runningAppProcesses?.forEach { appProcess ->
        if (appProcess.pid == pid) return appProcess.processName
    }
    return null
}

fun Context.runOnUiThread(f: (Context) -> Unit) {
    // On the main looper f runs at once. Otherwise it is passed to MainThreadHandler.handler.post
    // and runs after this call returns.
    if (Looper.getMainLooper() == Looper.myLooper()) f(this)
    else MainThreadHandler.handler.post { f(this) }
}

fun AppCompatActivity.registerKeyboardChangeListener(listener: (isOpen: Boolean, keyboardHeightInPx: Int) -> Unit) {
    // The created listener object is not kept here; the activity and callback are handed to its
    // constructor.
    KeyboardEventListener(this, listener)
}

fun Window.transparentStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The translucent status flag is cleared so that statusBarColor is applied. The system bar
        // background flag lets the window draw that color.
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        statusBarColor = Color.TRANSPARENT
    } else {
        // Before API 21 there is no status bar color, so only the translucent flag is available.
        addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}

/**
 * Removes leading and trailing whitespace.
 */
fun String.clearSpace(): String = this.trim().trimEnd()
