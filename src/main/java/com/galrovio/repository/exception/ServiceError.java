/*
 * Checked exception for an error reported by the server; it keeps the Result that carried the
 * error so a handler can read the original response.
 */
package com.galrovio.repository.exception;

import app.core.net.result.Result;

import kotlin.jvm.internal.Intrinsics;

/** 服务端错误 */
public final class ServiceError extends Exception {

  public final Result<?> originResult;

  public ServiceError(String message, Result<?> originResult) {
    super(message);
    // Rejects a null result with an exception, after the message has already been passed to
    // Exception.
    Intrinsics.checkNotNullParameter(originResult, "originResult");
    this.originResult = originResult;
  }

  public final Result<?> getOriginResult() {
    return originResult;
  }
}
