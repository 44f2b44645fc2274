package com.pritatix.sdk.service;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;

/** One payment way (PayServiceFactory: com.pritatix.sdk.pay.<alias>.<Alias>Service). */
public interface IPayService {
    /** Pays the order; the callable gets a ChannelPayResult. */
    void pay(Activity activity, PayBean payBean, Callable callable);

    /** The result text of a pay screen that answered through onActivityResult, or null. */
    String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onDestroy();
}
