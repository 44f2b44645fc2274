package com.pritatix.sdk.callback;

/** The game's callback: each result arrives as a JSON string. */
public interface IPritaTixCallback {
    void loginCallBack(String msg);

    void loginOutCallBack(String msg);

    void payCallBack(String msg);

    void quitCallBack(String msg);
}
