/*
 * Holds an answer with an amount and a message, both kept as strings.
 */
package com.pritatix.sdk.bean;

public class PayLoginBean {
    public String amount;
    public String msg;

    public String getAmount() { return amount; }

    public String getMsg() { return msg; }
}
