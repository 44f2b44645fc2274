/*
 * Contract for a channel's own payment: pay starts a payment and reports through IPayCallback,
 * onActivityResult hands back a pay screen's result as text, and the lifecycle hooks mirror the
 * activity's callbacks.
 */
package com.pritatix.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/** The channel's own payment (com.pritatix.sdk.pay.channelpay.ChannelpayService), when the channel has one. */
public interface IChannelPayService {
    void pay(Activity activity, String channelPayName, Map<String, Object> payInfo, IPayCallback callback);

    String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
