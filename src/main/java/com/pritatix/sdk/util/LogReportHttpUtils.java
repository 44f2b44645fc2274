/*
 * Sends one activation report to a logging endpoint and builds the signed parameter map such a
 * report carries. doReport hands the work to a shared thread pool and posts "params=" plus the
 * given text with HttpUtils.asyncPost. Its callback retries on a non-success status until the
 * static TIMES_PUSH budget is spent. Either success or running out of retries stores 2 under
 * activate_reported_type in SharedPreferences. getSDKParams collects the game code, an MD5
 * signature over the creation time, OS and device identifiers, plug settings and the OAID into a
 * raw Map.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.callback.Callable;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 日志远程上报工具类
 */
public class LogReportHttpUtils {

	/** 上报次数 */
	public static int TIMES_PUSH = 3;
	/** 线程池 */
	public static ThreadPoolExecutor mExecutor;
	/** 日志上报签名密钥 */
	public static final String LOG_MONITOR_KEY = "<LOG_MONITOR_KEY>";

	/**
	 * 激活接口http 上报
	 * @param context 上下文
	 * @param url 激活链接
	 * @param params 激活参数
	 * @param game 游戏类型
	 */
	public static void doReport(Context context, String url, String params, String game)
	{
		// Created on first use with no core threads, no upper bound and a SynchronousQueue, so
		// each task runs on an idle thread or a new one, and idle threads end after 60 seconds.
		if(mExecutor == null){
			mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
					TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor param = " + params);
				// params follows "params=" without URL-encoding. The request itself runs inside an
				// AsyncTask, so this pool thread only starts it.
				HttpUtils.asyncPost(url, "params="+params, new Callable<String>() {
					@Override
					public void call(String result) {
						try {
							// A result flagged by PreCheck.isAnyBlank, such as the null from a
							// failed fetch, ends the attempt without retrying or setting the flag.
							// A non-200 reply arrives as HttpUtils' plain error text, which
							// JSONObject cannot parse, so it ends in the catch below, also with no
							// retry.
							if (PreCheck.isAnyBlank(result)) {
								BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor report result is null ! ");
								return;
							}
							JSONObject resultJson = new JSONObject(result);
							String status = resultJson.getString("status");
							// 成功,将标记置为2
							if ("success".equals(status)) {
								BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor report success");
								SharedPreferencesUtil.put(context, "activate_report_file", "activate_reported_type", 2);
							} else {
								// TIMES_PUSH is static and post-decremented. Starting from 3, the
								// checks see 3, 2 and 1 and retry, then see 0 and give up. Nothing
								// here resets it, so the budget is shared by all doReport calls.
								if (TIMES_PUSH-- >=1) {
									doReport(context, url, params, game);
								} else {
									BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor report fail "
											+ resultJson.getString("message"));
									// 重试次数用尽后也将标记置为2
									SharedPreferencesUtil.put(context, "activate_report_file", "activate_reported_type", 2);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	/**
	 * 获取激活所需参数
	 * @param context 上下文
	 * @param logMonitorKey 游戏key
	 * @param gameCode 游戏代码
	 * @param channel 渠道sdkTag
	 * @return 激活所需参数Map集合
	 */
	@SuppressWarnings({ "rawtypes" })
	public static Map getSDKParams(Context context,String logMonitorKey, String gameCode,String channel) {
		try {
			Map params = new HashMap();
			String createDate = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
			// The sign is MD5 over logMonitorKey, LOG_MONITOR_KEY and createDate joined together.
			// createDate is also sent, formatted as yyyy-MM-dd HH:mm:ss, so the same string is
			// available for checking the sign.
			String tmpString = logMonitorKey + LOG_MONITOR_KEY + createDate;
			String sign = MD5Util.getMD5(tmpString);
			params.put("gameType", 1);
			params.put("gameCode", gameCode);
			params.put("sign", sign);
			params.put("createDate", createDate);
			params.put("channel", channel);
			params.put("osVer", PhoneUtil.getOsVersion());
			params.put("terminInfo", PhoneUtil.getDeviceMODEL());
			// The "wd" game code takes its IMEI and MAC from separate helpers. Other codes choose
			// the MAC source by whether they appear in SdkConstant.NEW_MAC_GAMES.
			if ("wd".equals(gameCode)) {
				params.put("imei", PhoneUtil.getWdImei(context));
				params.put("mac", PhoneUtil.getLocalMacAddressFromWifiInfo(context));
			} else {
				params.put("imei", PhoneUtil.getImei(context));
				if(Arrays.asList(SdkConstant.NEW_MAC_GAMES).contains(gameCode)){
					params.put("mac", PhoneUtil.getLogmonitorMac());
				}else{
					params.put("mac", PhoneUtil.getMac(context));
				}
			}
			params.put("sidfa", gameCode);
			// The cast requires context to be an Activity; otherwise the ClassCastException is
			// caught and the whole method returns null.
			params.put("ua", PhoneUtil.getUa((Activity) context));
			Map extend = new HashMap<>();
			StringBuffer buffer =new StringBuffer();
			String[] plugArray= PropertiesUtil.getPropertiesValues("plugs",",");
			if(plugArray!=null){
				for(String plugName:plugArray){
					if(Arrays.asList(SdkConstant.MONITOR_PLUGS).contains(plugName)){
						// Each configured plug that is listed in SdkConstant.MONITOR_PLUGS is
						// appended as name_value followed by a full-width comma, and the trailing
						// comma is cut below. For example, plugs a and b with values x and y give
						// "a_x，b_y".
						buffer.append(plugName+"_"+PropertiesUtil.getPropertiesValue(plugName)+"，");
					}
				}
				String plugData=buffer.toString();
				if(!TextUtils.isEmpty(plugData)){
					extend.put("plug", plugData.substring(0, plugData.length()-1));
				}
			}
			// 获取设备id
			extend.put("oaid", SdkConfigManager.getInstanse().getOaid());
			// 将参数map转为Json String传递
			params.put("extend", JsonUtil.getInstance().toJson(extend));
			// extend was added as a JSON string from the shared Gson, so the map holds it as text
			// rather than as a nested map. Any exception above leads to null instead.
			return params;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
