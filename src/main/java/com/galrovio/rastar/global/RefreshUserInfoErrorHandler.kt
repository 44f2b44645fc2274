/*
 * Queues request task 1 on NetworkExceptionManager when a ServiceError carries the INVALID_TOKEN
 * code, or when any other exception is not a JsonParseException.
 */
package com.galrovio.rastar.global

import com.galrovio.repository.data.type.ResponseCode
import com.galrovio.repository.exception.ServiceError
import com.google.gson.JsonParseException

internal object RefreshUserInfoErrorHandler : (Exception) -> Unit {

    override fun invoke(it: Exception) {
        val shouldResetToken = if (it is ServiceError) {
            it.originResult.code == ResponseCode.INVALID_TOKEN.code
        } else {
            it !is JsonParseException
        }
        if (shouldResetToken) {
            NetworkExceptionManager.addRequestTask(1)
        }
    }
}
