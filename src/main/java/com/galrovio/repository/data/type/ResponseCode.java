/*
 * Enumerates the codes a server response can carry, each pairing a numeric code with a message;
 * 2000 is success, 5000 a server error, and 4000 to 4005 plus 4043 are kinds of failure.
 */
package com.galrovio.repository.data.type;

/**
 * 服务端返回code
 */
public enum ResponseCode {
  /**
   * success
   */
  SUCCESS(2000, "SUCCESS"),
  /**
   * 失败错误
   */
  FAIL(4000, "FAIL"),
  /**
   * 权限错误
   */
  AUTHENTICATION_REQUIRED(4001, "没有权限"),
  /**
   * token失效
   */
  INVALID_TOKEN(4002, "token失效"),
  /**
   * 禁言
   */
  FORBIDDEN(4003, "禁言"),
  /**
   * 数据没有找到
   */
  NOT_FOUND(4004, "无数据"),

  /**
   * Refreshing the token failed; the message asks the user to log in again.
   */
  REFRESH_TOKEN_FAIL(4005, "刷新token失败，需要重新登陆"),

  /**
   * 服务端错误
   */
  SERVER_ERROR(5000, "服务端错误"),

  /**
   * 数据错误
   */
  DATA_ERROR(4043, "数据丢失/错误");

  public final int code;
  public final String message;

  ResponseCode(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public final int getCode() {
    return code;
  }

  public final String getMessage() {
    return message;
  }
}
