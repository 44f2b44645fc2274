/*
 * UnionPay channel of the pay service: pay only launches the UnionPay plugin with the order's
 * payNo. The outcome arrives later through onActivityResult, which turns the plugin's pay_result
 * extra into a status string.
 */
package com.pritatix.sdk.pay.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.service.IPayService;
import com.pritatix.sdk.util.ResUtil;

import com.unionpay.UPPayAssistEx;

public class UnionpayService implements IPayService {

	public static final String TEST_MODE = "01"; // 测试模式
	public static final String PAY_MODE = "00"; // 生产模式

	public UnionpayService(Context context) {
	}

	@Override
	public String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

		if (data == null) {
			return null;
		}

		String pay_result;

		Bundle bundle = data.getExtras();
		pay_result = bundle.getString("pay_result");

		// Matching ignores case: success becomes the literal "success", cancel the localized
		// cancel text, and any other value the localized failure text; no intent or no extra
		// yields null.
		if (pay_result != null) {
			if (pay_result.equalsIgnoreCase("success")) {
				pay_result = "success";

			} else if (pay_result.equalsIgnoreCase("cancel")) {
				pay_result = ResUtil.getString(activity, "lt_pay_cancel_msg");
			} else {
				pay_result = ResUtil.getString(activity, "lt_pay_fail_msg");
			}
		} else {
			return null;

		}
		return pay_result;
	}

	@Override
	public void pay(Activity activity, PayBean payBean, Callable callable) {
		UPPayAssistEx.startPay(activity, null, null, payBean.getPayNo(), "");
	}

	@Override
	public void onDestroy() {

	}

}
