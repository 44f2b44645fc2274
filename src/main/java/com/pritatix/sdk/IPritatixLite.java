/*
 * Defines the lite account service. init takes the host activity, the game's IPritaTixCallback and
 * the CallBackService that delivers results. setChannelMap supplies the channel SDKs keyed by
 * name. The login, logout, account-center and SDK-page calls open flows. getPayOrderStatus reports
 * an order's status as a string through a Callable. onActivityResult forwards the host activity's
 * results to the service.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;

import java.util.Map;

/** The light SDK account service beside a channel's fast login (ResId.clazz.pritatix_service_lite). */
public interface IPritatixLite {
    void init(Activity activity, IPritaTixCallback callback, CallBackService callBackService);

    void setChannelMap(Map<String, ChannelSdkBase> channelMap);

    void login();

    void pritatixLogin();

    void fastLogin();

    void logout();

    void accountCenter();

    void openSdkActivity(String page);

    void getPayOrderStatus(String orderId, Callable<String> callable);

    void setConnectCallback(Callable callable);

    UserBean getLoginUser();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
