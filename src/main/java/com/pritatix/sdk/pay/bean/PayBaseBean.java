/*
 * Holds a pay request's answer: a numeric status, a message text and the order as a PayBean.
 */
package com.pritatix.sdk.pay.bean;

import com.pritatix.sdk.bean.PayBean;

public class PayBaseBean {
    public int status;
    public String message;
    public PayBean data;

    public int getStatus() { return status; }

    public String getMessage() { return message; }

    public PayBean getData() { return data; }
}
