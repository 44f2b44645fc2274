/*
 * Maps the server's numeric response codes to named constants with a message: 2000 is success, the
 * 4000 range covers request, permission, token and data problems, and 5000 is a server error.
 */
package com.galrovio.rastar.data.type;

/** 接口响应码 */
public enum ResponseCode {

    SUCCESS(2000, "SUCCESS"),
    FAIL(4000,"FAIL"),
    AUTHENTICATION_REQUIRED(4001, "没有权限"),
    INVALID_TOKEN(4002,"token失效"),
    //禁言
    FORBIDDEN(4003,"禁言"),
    NOT_FOUND(4004,"无数据"),

    REFRESH_TOKEN_FAIL(4005,"刷新token失败，需要重新登陆"),
    SERVER_ERROR(5000, "服务端错误"),
    DATA_ERROR(4043,"数据丢失/错误")
    ;

    /**
     * Compare this with the response's numeric code to find the matching constant.
     */
    public final int code;
    public final String message;

    ResponseCode(int code,String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }
}
