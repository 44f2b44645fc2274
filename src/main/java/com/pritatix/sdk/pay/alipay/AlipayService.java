/*
 * Alipay channel of the pay service: pay checks that the order string is present, then runs the
 * blocking PayTask.payV2 call on a new thread. It turns the returned status into a
 * ChannelPayResult for the callback; onActivityResult plays no part and returns null.
 */
package com.pritatix.sdk.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pritatix.sdk.bean.ChannelPayResult;
import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.service.IPayService;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayService implements IPayService {

	public AlipayService(Context context) {

	}

	@Override
	public void pay(final Activity activity, final PayBean payBean, final Callable callable) {
		ProgressUtil.dismissPayTip();
		// With no order string the callback gets a failure at once, on the calling thread, and no
		// payment is started.
		if (TextUtils.isEmpty(payBean.getOrderInfo())) {
			ChannelPayResult result = new ChannelPayResult();
			result.setSuccess(false);
			result.setMessage(ResUtil.getString(activity, "lt_pay_fail_msg"));
			callable.call(result);
			return;
		}

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// payV2 blocks until the user finishes, so it runs off the main thread, and the
				// callback is also invoked on this worker thread.
				PayTask alipay = new PayTask(activity);
				Map<String, String> result = alipay.payV2(payBean.getOrderInfo(), true);

				PayResult payResult = new PayResult(result);
				String resultStatus = payResult.getResultStatus();
				ChannelPayResult channelPayResult = new ChannelPayResult();

				// Only status "9000" counts as success; any other status reports the memo returned
				// with it.
				if (TextUtils.equals(resultStatus, "9000")) {
					channelPayResult.setSuccess(true);
					channelPayResult.setMessage(ResUtil.getString(activity, "lt_pay_success_msg"));
				} else {
					channelPayResult.setSuccess(false);
					channelPayResult.setMessage(payResult.getMemo());
				}
				callable.call(channelPayResult);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	public String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return null;
	}

	@Override
	public void onDestroy() {

	}
}
