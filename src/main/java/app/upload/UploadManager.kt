/*
 * Uploads a file through AliyunOSSManager and returns what the manager's upload call gives back.
 * Each upload sets the shared mode flag, then builds a fresh manager whose key resolver reads that
 * flag to choose between a random-UUID key and a key carrying the user id and date. Mode must be
 * set before the manager uploads, because the resolver reads it only when it runs.
 */
package app.upload

import app.BuildConfig
import com.galrovio.rastar.data.type.UploadType
import com.galrovio.repository.network.HttpClient
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.transfer.upload.AliyunOSSManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

object UploadManager {

    /**
     * 0 selects buildUniqueKey. Any other value selects buildObjectName.
     */
    private var mode: Int = 0

    private val TAG: String = UploadManager::class.java.simpleName

    // Chooses the object key format according to the current upload mode
    class UploadKeyResolver : AliyunOSSManager.KeyResolver {
        override fun resolveKey(localPath: String, remotePath: String): String {
            return if (mode == 0) {
                buildUniqueKey(localPath, remotePath)
            } else {
                buildObjectName(localPath, remotePath)
            }
        }
    }

    private var imageSuffix = ".jpg"
    private var zipSuffix = ".zip"
    private var monthPattern = "yyyyMM"
    private var dayPattern = "yyyyMMdd"

    // the backend's upload endpoint (its file_token answer names it): <host of the API base URL>/oss
    private val ossEndpoint get() = HttpClient.apiCreator.baseUrl.substringBefore("/api/") + "/oss"

    private val ossManager: AliyunOSSManager
        get() = AliyunOSSManager.Builder().apply {
            setEndpoint(ossEndpoint)
            setBucketName("example-image-bucket")
            setVersion("5.9.12-beta")
            setCallbackUrl("https://api.example/api/app/alibaba/upload/callback")
            // The escaped dollars keep Kotlin from interpolating, so literal ${...} placeholders
            // reach the manager. The x: names are custom variables, and bucket, object and the
            // imageInfo fields are OSS values.
            setCallbackBody("bucket=\${bucket}&filename=\${object}&etag=\${etag}&size=\${size}&mimeType=\${mimeType}&" +
                    "imageInfo.height=\${imageInfo.height}&imageInfo.width=\${imageInfo.width}" +
                    "&imageInfo.format=\${imageInfo.format}&phone=\${x:phone}&system=\${x:system}&version=\${x:version}" +
                    "&type=\${x:type}&user=\${x:user}")
            // This is read each time a manager is built, so each upload uses the current user.
            setUserId(GlobalDataSource.userInfo.value?.id?.toString()?:"")
            setCustomDomain(ossEndpoint)
            setKeyResolver(UploadKeyResolver())
        }.build()

    private fun buildObjectName(fileName: String, folder: String): String {
        // This gives keys such as "ltc/avatar/<yyyyMM>/42_<yyyyMMdd>_<32 hex chars>.png". It falls
        // back to ".zip" when the name has no extension. With no user loaded, the template writes
        // "null" in place of the id.
        return buildPathPrefix(folder) + "${GlobalDataSource.userInfo.value?.id}_${formatDate(dayPattern)}_${UUID.randomUUID().toString().replace("-", "")}${extensionOf(fileName, zipSuffix)}"
    }

    fun uploadPublic(filePath: String, uploadType: UploadType): String {
        // The manager is read once into a local, so the upload type and the upload go to the same
        // instance.
        mode = 0
        val manager = ossManager
        manager.setUploadType(uploadType.code.toString())
        return manager.uploadPublic(filePath, uploadType.dir)
    }

    fun uploadPrivate(filePath: String, uploadType: UploadType): String {
        // A private upload sets mode to 1, which routes key building to buildObjectName.
        mode = 1
        val manager = ossManager
        manager.setUploadType(uploadType.code.toString())
        return manager.uploadPrivate(filePath, uploadType.dir)
    }

    private fun buildUniqueKey(fileName: String, folder: String): String {
        // The dashes are stripped from the UUID, leaving 32 hex characters before the extension,
        // which defaults to ".jpg".
        return buildPathPrefix(folder) + UUID.randomUUID().toString().replace("-", "") + extensionOf(fileName)
    }

    private fun extensionOf(fileName: String, default: String = imageSuffix): String {
        val dotIndex = fileName.lastIndexOf(".")
        // The index must be past the name's start, so "a.png" gives ".png". Names with no dot, or
        // with only a leading dot, get the default.
        return if (dotIndex > fileName.lastIndexOf("/") + 1) {
            // The result includes the dot. For "/tmp/a.b/c", the last dot is at 6 and the last
            // slash at 8, and 6 > 9 is false, so the default is returned.
            fileName.substring(dotIndex, fileName.length)
        } else {
            default
        }
    }

    private fun formatDate(pattern: String = monthPattern): String {
        // A new formatter on each call means no instance is shared between threads. The fixed
        // locale keeps the output independent of the device's locale setting.
        val format = SimpleDateFormat(pattern, Locale.CHINA)
        return format.format(Calendar.getInstance().time)
    }

    private fun buildPathPrefix(folder: String): String {
        // The build flag picks the root folder. For example, folder "avatar" gives
        // "ltc/avatar/<yyyyMM>/".
        return "${if (BuildConfig.testEnvironment) "ltctest" else "ltc"}/${folder}/${formatDate()}/"
    }

}
