/*
 * A mutable holder filled through setters. success tells whether the channel's payment went
 * through, and message carries the accompanying text.
 */
package com.pritatix.sdk.bean;

/** Outcome of one payment channel. */
public class ChannelPayResult {
    public boolean success;
    public String message;

    public boolean isSuccess() { return success; }

    public void setSuccess(boolean success) { this.success = success; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }
}
