/*
 * Reports the end of init with a Boolean saying whether it finished.
 */
package com.pritatix.sdk.callback;

public interface IPritaTixInitCallback {
    void initCommplete(Boolean initFinish);
}
