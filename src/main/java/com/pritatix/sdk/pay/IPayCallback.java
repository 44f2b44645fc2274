/*
 * Outcome of a channel payment: success carries no data, fail carries a message.
 */
package com.pritatix.sdk.pay;

public interface IPayCallback {
    void success();

    void fail(String msg);
}
