/*
 * Fetches an upload token synchronously from TokenApi, using a service instance shared through
 * HttpClient.serviceCache.
 */
package app.upload.token

import com.galrovio.repository.exception.ServiceError
import com.galrovio.repository.network.HttpClient
import com.galrovio.transfer.upload.model.UploadToken

class UploadTokenProvider {
    private val service: TokenApi

    init {
        // Reuse the cached service instance, creating and caching it on first use
        var instance = HttpClient.serviceCache[TokenApi::class.java]
        if (instance == null) {
            instance = HttpClient.createService(TokenApi::class.java)
            HttpClient.serviceCache.put(TokenApi::class.java, instance)
        }
        service = instance as TokenApi
    }

    /**
     * execute() blocks until the response arrives, so callers must run this off the main thread.
     */
    fun fetchToken(): UploadToken {
        val response = service.getUploadToken(1).execute()
        val body = response.body()
        // An HTTP failure or an empty body gives IllegalStateException. A successful HTTP response
        // whose body reports failure gives ServiceError carrying the server message.
        if (response.isSuccessful && body != null) {
            if (!body.isSuccess) {
                throw ServiceError(body.msg, body)
            }
            return body.data as UploadToken
        } else {
            throw IllegalStateException("get token fail")
        }
    }
}
