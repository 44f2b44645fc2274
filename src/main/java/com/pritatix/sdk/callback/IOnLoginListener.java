/*
 * A listener told of login and logout, each with a message string.
 */
package com.pritatix.sdk.callback;

public interface IOnLoginListener {
    void onLogin(String msg);

    void onLogout(String msg);
}
