package com.galrovio.repository.exception;

import app.net.result.a;

import l.o.c.i_2;

/** 服务端错误 */
public final class ServiceError extends Exception {

  /**
   * The server result this error was built from, kept alongside the message.
   */
  public final a<?> originResult;

  public ServiceError(String message, a<?> originResult) {
    super(message);
    i_2.b(originResult, "originResult");
    this.originResult = originResult;
  }

  public final a<?> getOriginResult() {
    return originResult;
  }
}
