package com.pritatix.sdk.util;

/** Status words of the sign-in server and result keys. */
public class BaseConstantUtil {
    public static final String STATUS = "status";
    public static final String RESULT = "result";
    public static final String HTTP_RESULT_SUC = "success";
    public static final String STATUS_SUCCESS = "1";
    /** Login answer of an account that needs an activation code (PritatixService.dealActivate). */
    public static final String STATUS_NEED_ACTIVATE = "9";
    public static final int REQUEST_CODE_NO_BACK = 1001;
}
