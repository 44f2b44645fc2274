/*
 * Each method pairs a result message with the IPritaTixCallback it is meant for. Login, register,
 * logout, cancel, quit and pay results all pass through this one service.
 */
package com.pritatix.sdk.callback;

/** Hands results to the game's callback (implemented by PritatixCommon). */
public interface CallBackService {
    void loginCallBack(String msg, IPritaTixCallback callback);

    void registerCallBack(String msg, IPritaTixCallback callback);

    void logoutCallBack(String msg, IPritaTixCallback callback);

    void cancelCallBack(String msg, IPritaTixCallback callback);

    void quitCallBack(String msg, IPritaTixCallback callback);

    void payCallBack(String msg, IPritaTixCallback callback);
}
