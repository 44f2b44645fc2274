/*
 * Exception raised when a request result is treated as a failure, keeping the failing Result so
 * callers can inspect it.
 */
package com.galrovio.rastar.exception;

import com.galrovio.rastar.data.model.Result;

/**
 * 请求结果抛出异常
 * */
public final class ServiceError extends Exception {
   public final Result<?> originResult;

   public final Result<?> getOriginResult() {
      return this.originResult;
   }

   /**
    * The message goes to Exception, and the Result is kept unchanged in originResult.
    */
   public ServiceError(String s, Result<?> originResult) {
      super(s);
      this.originResult = originResult;
   }
}
