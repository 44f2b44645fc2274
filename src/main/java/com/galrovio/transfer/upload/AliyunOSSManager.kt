/*
 * A Builder collects the endpoint, bucket, callback and user settings once. The OSS client is
 * created on the first upload from that endpoint and FederationTokenProvider, with 15-second
 * connect and socket timeouts. Each upload finds an object key, adds the server callback
 * parameters and the x: variables (app version, device model, Android release, upload type and
 * user), then puts the file synchronously. uploadType is mutable state shared by all later
 * uploads, so setUploadType tags every upload that follows it. uploadPublic and uploadPrivate both
 * go through the same upload.
 */
package com.galrovio.transfer.upload

import android.os.Build
import app.format.ApplicationHolder
import app.upload.token.FederationTokenProvider
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.galrovio.common.utils.Slog

/**
 * Uploads files to OSS with the STS token of FederationTokenProvider and answers the file's URL
 * (customDomain/objectKey), or "" when the upload fails. Blocks: call it off the main thread.
 */
class AliyunOSSManager private constructor(private val b: Builder) {

    /** Gives the object key for a local file and a remote folder. */
    interface KeyResolver {
        fun resolveKey(localPath: String, remotePath: String): String
    }

    class Builder {
        internal var endpointUrl = ""
        internal var bucket = ""
        internal var appVersion = ""
        internal var callback = ""
        internal var body = ""
        internal var user = ""
        internal var domain = ""
        internal var resolver: KeyResolver? = null
        fun setEndpoint(endpoint: String) = apply { endpointUrl = endpoint }
        fun setBucketName(bucketName: String) = apply { bucket = bucketName }
        fun setVersion(version: String) = apply { appVersion = version }
        fun setCallbackUrl(callbackUrl: String) = apply { callback = callbackUrl }
        fun setCallbackBody(callbackBody: String) = apply { body = callbackBody }
        fun setUserId(userId: String) = apply { user = userId }
        fun setCustomDomain(customDomain: String) = apply { domain = customDomain }
        fun setKeyResolver(keyResolver: KeyResolver) = apply { resolver = keyResolver }
        fun build() = AliyunOSSManager(this)
    }

    private var uploadType = ""

    /**
     * Built on first use, so ApplicationHolder must already hold a context when the first upload
     * runs.
     */
    private val oss: OSS by lazy {
        val conf = ClientConfiguration()
        conf.setConnectionTimeout(15 * 1000)
        conf.setSocketTimeout(15 * 1000)
        OSSClient(ApplicationHolder.get(), b.endpointUrl, FederationTokenProvider(), conf)
    }

    fun setUploadType(type: String) {
        uploadType = type
    }

    fun uploadPublic(filePath: String, dir: String): String = upload(filePath, dir)

    fun uploadPrivate(filePath: String, dir: String): String = upload(filePath, dir)

    private fun upload(filePath: String, dir: String): String {
        // Without a resolver, the key is the folder plus the file name. For example, filePath
        // "/sdcard/a/pic.jpg" with dir "avatar" gives "avatar/pic.jpg".
        val key = b.resolver?.resolveKey(filePath, dir) ?: "$dir/${filePath.substringAfterLast('/')}"
        val put = PutObjectRequest(b.bucket, key, filePath)
        // The callback URL and body are sent as set on the builder. Empty builder values go out
        // empty.
        put.callbackParam = mapOf("callbackUrl" to b.callback, "callbackBody" to b.body)
        put.callbackVars = mapOf(
            "x:version" to b.appVersion, "x:phone" to Build.MODEL, "x:system" to "Android${Build.VERSION.RELEASE}",
            "x:type" to uploadType, "x:user" to b.user
        )
        // On success the result joins the domain, with trailing slashes trimmed, and the key:
        // "cdn/" with "avatar/pic.jpg" gives "cdn/avatar/pic.jpg". Any exception is logged and
        // turns into "", so callers test for an empty result instead of catching.
        return try {
            oss.putObject(put)
            "${b.domain.trimEnd('/')}/$key"
        } catch (e: Exception) {
            Slog.error("AliyunOSSManager", "putObject $key failed: $e")
            ""
        }
    }
}
