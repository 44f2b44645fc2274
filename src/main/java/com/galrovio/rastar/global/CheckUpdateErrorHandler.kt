/*
 * Serves as an update-check error callback, queuing a request task only for errors other than
 * ServiceError or JsonParseException.
 */
package com.galrovio.rastar.global

import com.galrovio.repository.exception.ServiceError
import com.google.gson.JsonParseException

object CheckUpdateErrorHandler : (java.lang.Exception) -> Unit {
  override fun invoke(it: Exception) {
    reportNetworkError(it)
  }

  fun reportNetworkError(it: Exception) {
    if (!(it is ServiceError || it is JsonParseException)) {
      NetworkExceptionManager.addRequestTask(2)
    }
  }
}
