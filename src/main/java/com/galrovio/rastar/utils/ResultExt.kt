package com.galrovio.rastar.utils

import com.galrovio.rastar.data.model.Result
import com.galrovio.rastar.exception.ServiceError

/** Throws ServiceError with the server message unless the result succeeded. */
fun Result<*>.tryThrow() {
    if (!success()) throw ServiceError(msg, this)
}
