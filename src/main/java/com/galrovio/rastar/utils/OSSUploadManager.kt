/*
 * Uploads a local file to an OSS bucket through a shared client that is created on first use, and
 * returns the object's public URL, or an empty string when the upload throws. Each object key is
 * built from the upload type: an environment folder, the type's directory, the current year and
 * month, a random UUID and the file extension. The request also carries a server-callback
 * template. The OSS service fills in its object placeholders, and the x: placeholders come from
 * device, version, type and user values set here. The server's callback reply is parsed but only
 * logged.
 */
package com.galrovio.rastar.utils

import android.os.Build
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.galrovio.rastar.data.model.Result
import com.galrovio.rastar.data.type.UploadType
import com.galrovio.rastar.exception.ServiceError
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.network.parser
import com.google.gson.reflect.TypeToken
import app.BuildConfig
import app.format.ApplicationHolder
import app.upload.token.FederationTokenProvider
import com.galrovio.common.utils.Slog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

object OSSUploadManager {

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still build a single
     * client, and every later call reuses it.
     */
    private val ossLazy = lazy { createClient() }
    val oss: OSS get() = ossLazy.value

    private fun createClient(): OSS {
        // 初始化OSSClient CredentialProvider
        val conf = ClientConfiguration()
        // The values are in milliseconds, so 15 * 1000 gives 15 seconds.
        conf.setConnectionTimeout(15 * 1000) // 设置全局网络连接超时时间
        conf.setSocketTimeout(15 * 1000) // 设置全局socket超时时间
        conf.setMaxConcurrentRequest(5) // 设置最大并发请求书,默认5个
        conf.setMaxErrorRetry(2) // 设置失败请求重试次数,默认2次

        val provider =  FederationTokenProvider()
        // 传入一个外部的endpoint链接
        return OSSClient(ApplicationHolder.get(), "https://oss-cn-beijing.aliyuncs.com", provider, conf)
    }

    private fun currentYearMonth(): String {
        // A new formatter is made on each call, so no instance is shared between threads. The
        // result is six digits: the year, then the month.
        val format = SimpleDateFormat("yyyyMM", Locale.CHINA)
        return format.format(Calendar.getInstance().time)
    }

    fun uploadFile(uploadFilePath: String, uploadType: UploadType): String {
        // The limit is 20 * 1024 * 1024 = 20,971,520 bytes. A file that does not exist reports
        // length 0 and goes on to putObject. An oversized file throws, whereas upload failures
        // return an empty string.
        if (File(uploadFilePath).length() > 20 * 1024 * 1024) {
            // 20 MB(megabyte)
            throw ServiceError("上传图片不能超过20MB", Result<Any>(""))
        }
        val objectKey = buildObjectKey(uploadType, uploadFilePath)
        val callbackUrl = "http://upload-callback.example/api/app/alibaba/upload/callback"
        // The URL is built from the same key before the upload, and it is returned only if
        // putObject completes.
        val result = "https://sample-image-bucket.example/$objectKey"

        val put = PutObjectRequest("sample-image-bucket",
                objectKey, uploadFilePath)
        put.setProgressCallback(ProgressListener)
        // Callback
        val callback: MutableMap<String, String> = mutableMapOf()
        callback["callbackUrl"] = callbackUrl
        // The backslashes stop Kotlin string interpolation, so the literal ${...} placeholders
        // reach the service for it to substitute.
        callback["callbackBody"] = "bucket=\${bucket}&" +
                "filename=\${object}&" +
                "etag=\${etag}&" +
                "size=\${size}&" +
                "mimeType=\${mimeType}&" +
                "imageInfo.height=\${imageInfo.height}&" +
                "imageInfo.width=\${imageInfo.width}&" +
                "imageInfo.format=\${imageInfo.format}&" +
                "phone=\${x:phone}&" +
                "system=\${x:system}&" +
                "version=\${x:version}&" +
                "type=\${x:type}&" +
                "user=\${x:user}"
        callback["callbackBodyType"] = "application/x-www-form-urlencoded"
        put.setCallbackParam(callback)

        // Callback Vars
        val callbackVars: MutableMap<String, String> = mutableMapOf()
        callbackVars["x:version"] = "1.8.1"
        val phone = Build.MODEL
        callbackVars["x:phone"] = phone
        callbackVars["x:system"] = "Android${android.os.Build.VERSION.RELEASE}"
        callbackVars["x:type"] = uploadType.code.toString()
        val userInfo = GlobalDataSource.userInfo.value
        // This is left empty when no user info has been loaded.
        callbackVars["x:user"] = userInfo?.id?.toString() ?: ""
        put.setCallbackVars(callbackVars)

        Slog.debug("result-> $result")

        try {
            // putObject is the SDK's synchronous call, so this method blocks its thread until the
            // upload and the server callback finish.
            val objectResult = oss.putObject(put)
            Slog.debug("callback body -> ${objectResult.serverCallbackReturnBody}")
            if (objectResult.serverCallbackReturnBody.isNotEmpty()) {
                // 解析服务端返回结果
                val serverCbResult: Result<Any> = parser
                    .fromJson<Result<Any>>(objectResult.serverCallbackReturnBody, object : TypeToken<Result<Any>>() {}.type)
                // Whether the callback succeeds or fails does not change the return value. Once
                // putObject returns, the URL is returned either way.
                if (serverCbResult.success()) {
                    Slog.debug("callback success")
                } else {
                    Slog.debug("callback fail: ${serverCbResult.msg}")
                }
            } else {
                Slog.debug("callback fail")
            }
            return result
        } catch (e: java.lang.Exception) {
            // Any exception from the upload or from parsing the reply ends with an empty string,
            // so callers must check for it.
            Slog.debug("putObject fail caused by $e")
        }
        return ""
    }

    private fun buildObjectKey(type: UploadType, file: String): String {
        // The key looks like "ltc/<dir>/<yyyyMM>/<32 hex digits>.png". Removing the dashes leaves
        // the UUID's 32 hex characters.
        return "${type.getKeyPrefix()}${UUID.randomUUID().toString().replace("-", "")}" +
                getFileExtension(file)
    }

    private fun UploadType.getKeyPrefix(): String {
        // BuildConfig.testEnvironment only changes the top-level folder, so test and normal
        // uploads share the bucket but not the path.
        val env = if (BuildConfig.testEnvironment) "ltctest" else "ltc"
        return "$env/${this.dir}/${currentYearMonth()}/"
    }

    private fun getFileExtension(fileName: String): String {
        val position = fileName.lastIndexOf(".")
        // For "/a/b.d/file", the last dot sits before nameStart, so the directory's dot is ignored
        // and ".jpg" is returned. For "/a/photo.png" it returns ".png".
        val nameStart = fileName.lastIndexOf("/") + 1
        // position > nameStart skips names like ".jpg" with no base name; those and names with no
        // dot get ".jpg".
        return if (position > nameStart) {
            fileName.substring(position)
        } else {
            ".jpg"
        }
    }

    /**
     * A single shared listener is used for all uploads. It only logs byte counts.
     */
    private object ProgressListener: OSSProgressCallback<PutObjectRequest> {
        override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
            Slog.debug("path ->${request.uploadFilePath},currentSize -> $currentSize, totalSize -> $totalSize")
        }
    }
}
