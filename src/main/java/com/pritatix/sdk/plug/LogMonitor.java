/*
 * Sends a one-time activation record to a log server when the plugin initializes. init reads the
 * game and channel from properties, then doActivate uses a SharedPreferences flag so that a report
 * is only started while the flag is 0. activateLog builds the parameter map with getSDKParams,
 * adds the media and client version, serializes it to JSON and passes it to doReport. doReport
 * posts the JSON on a shared thread pool and retries on a non-success status while a static
 * counter lasts. Device identifiers are AES-encrypted before they go into the map.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.PlugBase;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.EncodeUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 日志监控类，发送激活行为记录
 * 
 */
public class LogMonitor extends PlugBase {

	/**
	 * Path appended to the configured log monitor base URL to form the report endpoint.
	 */
	public static final String LOG_MONITOR_ACTIVATE = "/api/mg_log!addMgActivateLog.action";
	/**
	 * Salt mixed into the request signature built in getSDKParams.
	 */
	public static final String LOG_MONITOR_KEY = "SIGN_SALT_PLACEHOLDER";

	public String mChannelNo;
	public String mGame;
	public String pritatixEnv;

	/**
	 * Retry budget shared by all reports, reset to 3 on each activateLog call.
	 */
	public static int TIMES_PUSH = 3;
	public static ThreadPoolExecutor mExecutor;

	public static void doReport(final Context context, final String url, final String params, final String game) {

		// Lazily created pool: a SynchronousQueue with core size 0 and no upper bound hands each
		// task to an idle or new thread, and idle threads end after 60 seconds.
		if (mExecutor == null) {
			BlockingQueue<Runnable> workQueue = new SynchronousQueue<Runnable>();
			mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, workQueue);
		}

		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor param = " + params);

				// The JSON string is sent as the single form field "params".
				HttpUtils.asyncPost(url, "params=" + params, new Callable<String>() {
					@Override
					public void call(String data) {
						// A blank response leaves the flag at 1, so doActivate will not start the
						// report again later.
						if (PreCheck.isAnyBlank(data)) {

							BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor report result is null ! ");
							return;
						}

						try {

							JSONObject result = new JSONObject(data);
							if ("success".equals(result.getString("status"))) {

								BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor report success");
								// Flag value 2 marks the activation as handled.
								SharedPreferencesUtil.put(context, "activate_report_file", "activate_reported_type", 2);

							} else {

								// Post-decrement check: starting from 3, failures see 3, 2 and 1
								// and retry, and the fourth failure sees 0 and stops, so there are
								// at most four attempts.
								if (TIMES_PUSH-- < 1) {

									BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor report fail " + result.getString("message"));
									// An exhausted retry budget also sets the flag to 2, so the
									// report is not tried on later launches.
									SharedPreferencesUtil.put(context, "activate_report_file", "activate_reported_type", 2);
									return;
								}

								// Retries resend the same params, so the sign and createDate from
								// the first build are reused.
								doReport(context, url, params, game);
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
	 * Returns null on any exception, and activateLog then skips the report. game feeds only the
	 * sign, while sdkGame is sent as gameCode and picks the identifier source; activateLog passes
	 * the same value for both.
	 */
	public static Map getSDKParams(Context context, String game, String sdkGame, String channel) {
		try {
			Map jsonMap = new HashMap();

			String createDate = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
			// The sign is MD5 of game, salt and createDate, with createDate also sent in plain
			// text alongside it.
			String sign = MD5Util.getMD5(game + LOG_MONITOR_KEY + createDate);

			jsonMap.put("gameType", 1);
			jsonMap.put("gameCode", sdkGame);
			jsonMap.put("sign", sign);
			jsonMap.put("createDate", createDate);
			jsonMap.put("channel", channel);
			jsonMap.put("osVer", EncodeUtil.aesEncrypt(PhoneUtil.getOsVersion(), "AES_KEY_16_BYTES"));
			jsonMap.put("terminInfo", EncodeUtil.aesEncrypt(PhoneUtil.getDeviceMODEL(), "AES_KEY_16_BYTES"));

			String imei;
			String mac;
			// "wd" uses its own IMEI and Wi-Fi MAC readers; other games in NEW_MAC_GAMES use
			// getLogmonitorMac, and the rest use getMac.
			if("wd".equals(sdkGame)){

				imei = PhoneUtil.getWdImei(context);
				mac = PhoneUtil.getLocalMacAddressFromWifiInfo(context);

			}else{

				imei = PhoneUtil.getImei(context);
				if (!Arrays.asList(SdkConstant.NEW_MAC_GAMES).contains(sdkGame)) {
					mac = PhoneUtil.getMac(context);
				} else {
					mac = PhoneUtil.getLogmonitorMac();
				}
			}

			jsonMap.put("imei", EncodeUtil.aesEncrypt(imei, "AES_KEY_16_BYTES"));
			jsonMap.put("mac", EncodeUtil.aesEncrypt(mac, "AES_KEY_16_BYTES"));

			// The cast needs an Activity; any other context throws, and the catch below makes the
			// method return null.
			jsonMap.put("ua", PhoneUtil.getUa((Activity) context));

			Map extend = new HashMap();

			StringBuffer plugs = new StringBuffer();
			// Only plugs listed in MONITOR_PLUGS are reported, as name_value joined by a
			// full-width comma; for example monitored plugs a and b with values 1 and 2 give
			// "a_1，b_2" once the trailing separator is cut.
			String[] plugsArray = PropertiesUtil.getPropertiesValues("plugs", ",");
			if (plugsArray != null) {
				for (String sdkPlug : plugsArray) {
					if (Arrays.asList(SdkConstant.MONITOR_PLUGS).contains(sdkPlug)) {
						plugs.append(sdkPlug + "_" + PropertiesUtil.getPropertiesValue(sdkPlug) + "，");
					}
				}

				String plugStr = plugs.toString();
				// When no plug matches, the "plug" key is left out of extend.
				if (!TextUtils.isEmpty(plugStr)) {
					plugStr = plugStr.substring(0, plugStr.length() - 1);
					extend.put("plug", plugStr);
				}
			}

			extend.put("oaid", EncodeUtil.aesEncrypt(SdkConfigManager.getInstanse().getOaid(), "AES_KEY_16_BYTES"));
			extend.put("encode", "1");
			// extend is nested as a JSON string, not as an object.
			jsonMap.put("extend",JsonUtil.getInstance().toJson(extend));

			return jsonMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void activateLog(Context context, String game, String channel) {
		TIMES_PUSH = 3;

		Map logparams = getSDKParams(context, game, game, channel);
		if (logparams == null) {
			return;
		}

		// The media property falls back to channelType when it is null or empty.
		String media = PropertiesUtil.getPropertiesValue("media");
		if (media == null || "".equals(media)) {
			media = PropertiesUtil.getPropertiesValue("channelType");
		}

		logparams.put("media", media);
		logparams.put("clientVer", ApkUtil.getVersionName(context));

		String pms = new Gson().toJson(logparams);

		String url = SdkConfigManager.getInstanse().getLogmonitorUrl() + LOG_MONITOR_ACTIVATE;
		doReport(context, url, pms, game);
	}

	/**
	 * 激活行为逻辑处理
	 *
	 * @param context
	 */
	public void doActivate(Context context) {

		// Flag values: 0 means never reported, 1 means a report was started, 2 means handled.
		int stat = (Integer) SharedPreferencesUtil.get(context, "activate_report_file", "activate_reported_type", 0);
		if (stat == 0) {
			// The flag is set to 1 before sending, so another init while the report runs does not
			// send a second one.
			SharedPreferencesUtil.put(context, "activate_report_file", "activate_reported_type", 1);
			activateLog(context, mGame, mChannelNo);
		}
	}

	@Override
	public void init(Context context) {
		super.init(context);

		// These fields must be filled before doActivate, which passes mGame and mChannelNo on.
		mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
		pritatixEnv = PropertiesUtil.getPropertiesValue("pritatixEnv");
		doActivate(context);
	}

}
