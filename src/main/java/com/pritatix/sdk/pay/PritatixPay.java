/*
 * Drives a payment from the caller's order map to a result dialog. pay stores the order and
 * callback, then either hands everything to a reflected channel-pay service when only a channel
 * pay is configured, or opens PayActivity. sureOrder, given the chosen channel, loads the matching
 * IPayService, posts the order to the server and passes the returned order to that service.
 * Results from the server or the service go through showPayResult, which shows a dialog and
 * reports to the callback when it is dismissed. All state lives in fields of the shared singleton,
 * so one payment is tracked at a time.
 */
package com.pritatix.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.ChannelPayResult;
import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.pay.activity.PayResultDialog;
import com.pritatix.sdk.pay.bean.PayBaseBean;
import com.pritatix.sdk.pay.constant.PayChannelEnum;
import com.pritatix.sdk.service.IPayService;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.net.URLEncoder;
import java.util.Map;

public class PritatixPay {
	public static final String TAG = PritatixPay.class.getSimpleName();
	//交易信息
	public Map<String, Object> mPayInfo = null;
	/**
	 * Service for the channel chosen in sureOrder; cleared by each normal pay call and used by
	 * onActivityResult, onDestroy and the order callbacks.
	 */
	public IPayService mIPayService = null;
	/**
	 * Set only in channel-only mode; pay clears it otherwise so its onActivityResult value cannot
	 * replace that of mIPayService.
	 */
	public IChannelPayService mChannelPayService = null;
	/**
	 * Set once an order post starts; cleared by showPayResult, payFailNotify and restPayStatus.
	 */
	public boolean isPaying = false;//支付中防重
	public IPayCallback mPayCallback;
	public volatile static PritatixPay mInstance;
	public Activity mActivity;
	/**
	 * True when the properties give a channelPay name but no payWays; pay then skips PayActivity
	 * entirely.
	 */
	public boolean isChannelPayOnly = false;
	/**
	 * Selects the payLogin endpoint in sureOrder and adds a cookie to the order map.
	 */
	public boolean isPayLogin = false;
	public String mChannelPayName;
	//支付结果弹窗
	public PayResultDialog mPayResultDialog;
	/**
	 * Channel last passed to sureOrder; on success showPayResult stores its channel code as the
	 * user's remembered pay way.
	 */
	public PayChannelEnum payChannel;
	
	public PritatixPay() {
		mChannelPayName = PropertiesUtil.getPropertiesValue("channelPay");
		if (TextUtils.isEmpty(PropertiesUtil.getPropertiesValue("payWays"))
				&& !TextUtils.isEmpty(mChannelPayName)) {
			//保留渠道支付功能
			isChannelPayOnly = true;
		}
	}
	
	public static PritatixPay getInstance() {
		if (mInstance == null) {
			synchronized(PritatixPay.class) {
				if(mInstance == null) {
					mInstance = new PritatixPay();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Joins entries as key=value pairs separated by &, in the map's iteration order; only roleName
	 * and extInfo are URL-encoded as UTF-8, so {money=6, roleName=a b} could give
	 * money=6&roleName=a+b. A null value is appended as the text null, and an exception is logged
	 * and the string built so far is returned.
	 */
	private String payFormat(Map<String, Object> map) {
		StringBuilder sb = new StringBuilder();
		try {
			for(Map.Entry<String, Object> entry: map.entrySet()) {
				if(!"".equals(sb.toString())) {
					sb.append("&");
				}
				sb.append(entry.getKey()).append("=");
				if ("roleName".equals(entry.getKey()) || "extInfo".equals(entry.getKey())) {
					sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
				} else {
					sb.append(entry.getValue());
				}
			}
		} catch (Exception e) {
			BaseUtil.logErrorMsg(TAG, e.getMessage());
		}
		return sb.toString();
	}
	
	/**
	 * sureOrder sets payType to the channel code just before calling, so the hash covers the
	 * chosen channel; missing keys enter the string as null.
	 */
	private void setPayLoginCookie(Map<String, Object> mPayInfo) {
		//获取cookie,MD5(username+game-channelNo*payType/盐值)
		StringBuilder sb = new StringBuilder();
		sb.append(mPayInfo.get("username")).append("+").append(mPayInfo.get("game"))
		.append("-").append(mPayInfo.get("channelNo")).append("*")
		.append(mPayInfo.get("payType")).append("/COOKIE_SALT_PLACEHOLDER");
		String cookie = MD5Util.getMD5(sb.toString());
		mPayInfo.put("cookie", cookie);
	}
	
	/**
	 * Returns null when neither service is set.
	 */
	public String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		String result = null;
		if (mIPayService != null) {
			result = mIPayService.onActivityResult(activity, requestCode, resultCode, data);
		}
		// 渠道支付的结果优先
		if (mChannelPayService != null) {
			result = mChannelPayService.onActivityResult(activity, requestCode, resultCode, data);
		}
		return result;
	}
	
	/**
	 * onStart through onPause reach only the channel-pay service; mIPayService receives onDestroy
	 * alone.
	 */
	public void onStop() {
		if (mChannelPayService != null) {
			mChannelPayService.onStop();
		}
	}

	public void onStart() {
		if (mChannelPayService != null) {
			mChannelPayService.onStart();
		}
	}
	
	public void onRestart() {
		if (mChannelPayService != null) {
			mChannelPayService.onRestart();
		}
	}

	public void onResume() {
		if (mChannelPayService != null) {
			mChannelPayService.onResume();
		}
	}

	public void onPause() {
		if (mChannelPayService != null) {
			mChannelPayService.onPause();
		}
	}
	
	/**
	 * Dropping the activity makes showPayResult do nothing until sureOrder sets one again.
	 */
	public void onDestroy() {
		if (mChannelPayService != null) {
			mChannelPayService.onDestroy();
		}
		if (mIPayService != null) {
			mIPayService.onDestroy();
		}
		mActivity = null;
	}
	
	/**
	 * PayActivity starts, with request code 1, only inside the grant callback for permission
	 * request code 4.
	 */
	private void startPayActivity(final Activity activity){
		PermissionUtil.requestPermission(activity, 
				4, 
				ResUtil.getString(activity, "lt_request_permission_msg"), 
				new PermissionUtil.PermissionGrant() {
			@Override
			public void onPermissionGranted(int requestCode) {
				Intent intent = new Intent();
				intent.setClass(activity, PayActivity.class);
				activity.startActivityForResult(intent, 1);
			}
		});
	}
	
	public Map<String, Object> getPayInfo() {
		return mPayInfo;
	}
	
	/**
	 * 保留渠道支付功能
	 */
	public boolean isChannelPayOnly() {
		return isChannelPayOnly;
	}
	
	/**
	 * 支付入口方法
	 */
	public void pay(Activity activity, Map<String, Object> payInfo, IPayCallback payCallback) {
		// The callback is stored before the null check, so a null order is reported through it.
		mPayInfo = payInfo;
		mPayCallback = payCallback;
		if (mPayInfo == null) {
			mPayCallback.fail(ResUtil.getString(activity, "lt_order_info_null_msg"));
			return;
		}
		//保留渠道支付功能
		if (isChannelPayOnly) {
			// Created on first use and reused for later channel-only payments.
			if (mChannelPayService == null) {
				mChannelPayService = PayServiceFactory.getInstance().getChannelPayService(activity);
			}
			if (mChannelPayService != null) {
				mChannelPayService.pay(activity, mChannelPayName, mPayInfo, mPayCallback);
			}
			return;
		}

		// Any value other than null or the empty string, even Boolean false, turns on pay-login
		// mode.
		isPayLogin = (mPayInfo.get("isPayLogin") != null) && (!"".equals(mPayInfo.get("isPayLogin")));
		// Services from an earlier payment are dropped so result and lifecycle calls do not reach
		// them before sureOrder picks a new one.
		mIPayService = null;
		mChannelPayService = null;
		startPayActivity(activity);
	}

	/**
	 * Checks channel preconditions, adjusts the order map, loads the channel's service, then posts
	 * the order to the pay-login or pay-order endpoint.
	 */
	public void sureOrder(Activity activity, PayChannelEnum payChannel) {
		this.payChannel = payChannel;
		this.mActivity = activity;
		switch (payChannel) {
			// Without WeChat installed this stops with a toast before any service is loaded or
			// isPaying is set.
			case WECHAT:
				if(!PhoneUtil.isWechatAvilible(activity)) {
					ProgressUtil.dismissPayTip();
					Toast.makeText(mActivity, "请安装微信后重试！", Toast.LENGTH_LONG).show();
					return;
				}
				break;
			case UNION:
				mPayInfo.put("unionVersion", "5.0.0");
				break;
			// Adds payType pcredit and loads the Alipay service, since only the local variable is
			// switched; the payChannel field still records HUABEI.
			case HUABEI:
				mPayInfo.put("payType", "pcredit");
				payChannel = PayChannelEnum.ALIPAY;
				break;
		}
		mIPayService = PayServiceFactory.getInstance().getPayService(activity, payChannel.getAlias());
		if (mIPayService == null) {
			ProgressUtil.dismissPayTip();
			Toast.makeText(mActivity, "支付渠道配置错误", Toast.LENGTH_LONG).show();
			return;
		}
		
		// 判断支付中防止连续点击
		if (isPaying) {
			return;
		}
		isPaying = true;
		mPayInfo.put("chargeChannel", payChannel.getChannel());// 充值渠道

		String payUri;
		// payType is overwritten with the channel code here, replacing pcredit for Huabei, before
		// the cookie is computed.
		if (isPayLogin) {
			payUri = SdkConfigManager.getInstanse().getUrlApi("payLogin");
			mPayInfo.put("payType", payChannel.getChannel());
			setPayLoginCookie(mPayInfo);
		} else {
			payUri = SdkConfigManager.getInstanse().getUrlApi("payOrder");
		}
		final String url = SdkConfigManager.getInstanse().getPayUrl() + payUri;
		
		ProgressUtil.showPayTip(mActivity, ResUtil.getString(activity, "lt_wait_order_msg"));
		// 是否jys游戏
		if ((mPayInfo.get("isJys") != null) && ((Boolean) (mPayInfo.get("isJys")))) {
			if (PayChannelEnum.ALIPAY == payChannel) {
				mPayInfo.put("payType", "1");
			} else if (PayChannelEnum.WECHAT == payChannel) {
				mPayInfo.put("payType", "2");
			}
			dealPayResultNew(url,0);
		} else {
			dealPayResultOld(url,0);
		}
	}

	/**
	 * Handles a response whose message field holds the order as a JSON string; status counts
	 * failovers: 0 for the configured pay host, 1 and 2 for the two backup hosts.
	 */
	private void dealPayResultOld(final String url,int status) {
		HttpUtils.asyncPost(url, payFormat(mPayInfo), null, new Callable<String>() {
			@Override
			public void call(String resData) {
				if(!PreCheck.isAnyBlank(resData)){
					// On the network-error text, status 0 swaps the configured host for the first
					// backup and status 1 swaps that for the second; at status 2 the text itself
					// is shown as the failure.
					if(resData.contains("网络请求异常，请稍后重试")){
						if(status==0){
							dealPayResultOld(url.replace(SdkConfigManager.getInstanse().getPayUrl(),"https://pay-backup1.example"),1);
						}else if(status==1){
							dealPayResultOld(url.replace("https://pay-backup1.example","https://pay-backup2.example"),2);
						}else{
							showPayResult(false, resData);
							return;
						}
						return;
					}
					BaseBean baseBean = JsonUtil.getInstance().fromJson(resData,
							BaseBean.class);
					if (null == baseBean) {
						showPayResult(false,
								ResUtil.getString(mActivity,
										"lt_order_fail_msg") + "-1");
						return;
					} else if ("success".equals(baseBean.getStatus())
							|| "1".equals(baseBean.getStatus())) {
						// On a success status of success or 1, message carries the order JSON; an
						// empty one fails with code -9 and an unparsable one with -10.
						String data = baseBean.getMessage();
						if (TextUtils.isEmpty(data)) {
							showPayResult(
									false,
									ResUtil.getString(mActivity,
											"lt_order_fail_msg") + "-9");
							return;
						}
						PayBean order = JsonUtil.getInstance().fromJson(data,
								PayBean.class);
						if (order != null) {
							// The server's order number is written back into mPayInfo, and display
							// fields come from the request map through String.valueOf, so absent
							// keys show as null.
							mPayInfo.put("pritatixNo", order.getPritatixNo());
							order.setMoney(String.valueOf(mPayInfo
									.get("money")));
							order.setGameName(String.valueOf(mPayInfo
									.get("gameName")));
							order.setGameArea(String.valueOf(mPayInfo
									.get("gameArea")));
							order.setChannelNo(String.valueOf(mPayInfo
									.get("channelNo")));
							order.setProductName(String.valueOf(mPayInfo
									.get("productName")));
							if (isPayLogin) {
								order.setPayLogin(true);
							} else {
								order.setPayLogin(false);
							}
							// The service's own result, success or failure, is routed through
							// showPayResult.
							if (mIPayService != null) {
								mIPayService.pay(mActivity, order,
										new Callable<ChannelPayResult>() {
											@Override
											public void call(
													ChannelPayResult result) {
												showPayResult(
														result.isSuccess(),
														result.getMessage());
											}
										});
							} else {
								showPayResult(
										false,
										ResUtil.getString(mActivity,
												"lt_pay_error_msg")
												+ "-11");
							}
						} else {
							showPayResult(
									false,
									ResUtil.getString(mActivity,
											"lt_order_fail_msg") + "-10");
						}
					} else {
						String msg = baseBean.getMessage();
						showPayResult(false, msg);
					}
				}else{
					// A blank response is reported with code -1001.
					showPayResult(false, ResUtil.getString(
							mActivity, ResId.string.lt_network_abnormal_msg)+"：-1001");
				}
				
			}
		});
	}
	
	/**
	 * Same failover and error codes as dealPayResultOld, but the response has an integer status
	 * and a typed data object holding the order directly, and the order also carries the isJys
	 * flag.
	 */
	private void dealPayResultNew(final String url,int status) {
		HttpUtils.asyncPost(url, payFormat(mPayInfo), null, new Callable<String>() {

			@Override
			public void call(String resData) {
				if(!PreCheck.isAnyBlank(resData)){
					if(resData.contains("网络请求异常，请稍后重试")){
						if(status==0){
							dealPayResultNew(url.replace(SdkConfigManager.getInstanse().getPayUrl(),"https://pay-backup1.example"),1);
						}else if(status==1){
							dealPayResultNew(url.replace("https://pay-backup1.example","https://pay-backup2.example"),2);
						}else{
							showPayResult(false, resData);
							return;
						}
						return;
					}
					PayBaseBean baseBean = JsonUtil.getInstance().fromJson(resData,
							PayBaseBean.class);
					if (null == baseBean) {
						showPayResult(false,
								ResUtil.getString(mActivity,
										"lt_order_fail_msg") + "-1");
						return;
					} else if (baseBean.getStatus()==1) {
						PayBean order = baseBean.getData();
						if (order == null) {
							showPayResult(
									false,
									ResUtil.getString(mActivity,
											"lt_order_fail_msg") + "-10");
							return;
						}
						mPayInfo.put("pritatixNo", order.getPritatixNo());
						order.setMoney(String.valueOf(mPayInfo
								.get("money")));
						order.setGameName(String.valueOf(mPayInfo
								.get("gameName")));
						order.setGameArea(String.valueOf(mPayInfo
								.get("gameArea")));
						order.setChannelNo(String.valueOf(mPayInfo
								.get("channelNo")));
						order.setProductName(String.valueOf(mPayInfo
								.get("productName")));
						if (isPayLogin) {
							order.setPayLogin(true);
						} else {
							order.setPayLogin(false);
						}
						if ((mPayInfo.get("isJys") != null) && ((Boolean) (mPayInfo.get("isJys")))) {
							order.setJys(true);
						} else {
							order.setJys(false);
						}
						if (mIPayService != null) {
							mIPayService.pay(mActivity, order,
									new Callable<ChannelPayResult>() {
										@Override
										public void call(
												ChannelPayResult result) {
											showPayResult(
													result.isSuccess(),
													result.getMessage());
										}
									});
						} else {
							showPayResult(
									false,
									ResUtil.getString(mActivity,
											"lt_pay_error_msg")
											+ "-11");
						}
					} else {
						String msg = baseBean.getMessage();
						showPayResult(false, msg);
					}
				}else{
					showPayResult(false, ResUtil.getString(
							mActivity, ResId.string.lt_network_abnormal_msg)+"：-1001");
				}
			}
		});
	}
	
	/**
	 * 支付失败通知
	 */
	public void payFailNotify(String msg) {
		// Resets the guard even when no callback is set, so a new order can be posted.
		isPaying = false;
		if (mPayCallback == null) {
			return;
		}
		mPayCallback.fail(msg);
	}

	/**
	 * Clears the guard without notifying the callback.
	 */
	public void restPayStatus() {
		isPaying = false;
	}
	
	/**
	 * 显示支付信息
	 */
	public void showPayResult(final boolean result, final String msg) {
		// Without an activity, before sureOrder or after onDestroy, nothing is shown and isPaying
		// stays set.
		if (mActivity == null) {
			return;
		}
		// Runs on the UI thread so the dialog and progress tip can be touched from whatever thread
		// delivers the result.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressUtil.dismissPayTip();
				isPaying = false;
				// The callback fires only from the dialog's back listener, not when the result
				// arrives; success first saves the channel code under the username in payWay_data,
				// and the host activity is finished either way.
				mPayResultDialog = new PayResultDialog(mActivity).setPayResult(result, msg).setBackListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mPayResultDialog.dismiss();
						if (mPayCallback == null) {
							return;
						}
						if (result) {
							SharedPreferencesUtil.put(mActivity, "payWay_data",
									(String) mPayInfo.get("username"), payChannel.getChannel());
							mPayCallback.success();
						}else {
							mPayCallback.fail(msg);
						}
						if(mActivity != null){
							mActivity.finish();
						}
					}
				}).create();
				mPayResultDialog.show();
			}
		});
	}
	
}
