/*
 * Holds the SDK's process-wide configuration as a lazily created singleton and fills its URL
 * fields and name-to-JSON maps from an encrypted config. The config comes from a saved file, from
 * packaged properties, or from a remote fetch. loadLocalSdkConfig or initConfig must run before
 * the getters return configured values. initConfig works on its own thread, so the maps are
 * synchronized. The same object also stores consent flags in shared preferences and keeps
 * encrypted per-channel consent records. It can also post a consent report to the log-monitor
 * endpoint.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.PrivacyPermissionBean;
import com.pritatix.sdk.bean.SdkConfig;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * @brief sdk的配置管理
 */
public class SdkConfigManager {
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_FAIL = 0;
	public static final int STATUS_INVALID = 2; // 本地配置无效
	/**
	 * Used both as the first request timeout and as the elapsed-time limit after which initConfig
	 * hands the local config to the caller.
	 */
	public static final int TIMEOUT_DEFAULT = 3000;
	public static final String SDKCONFIG_SAVE_FILE = "sdkconfig.txt";

	public static final String LOCAL_PERMISSIONS_KEY = "local_permissions_key";

	// sdk请求配置
	public String mGame = PropertiesUtil.getPropertiesValue("game");
	public String mChannelNo = PropertiesUtil.getPropertiesValue("channelType");
	public String mMedia = PropertiesUtil.getPropertiesValue("media");
	public String mPlatform;
	public String mOaid = "";
	public int mOaidCode;

	/**
	 * parseSdkConfig only puts into this map and the four maps below, never clears them, so names
	 * from an earlier config stay until overwritten.
	 */
	public Map<String, String> mUrlApiMap = Collections.synchronizedMap(new HashMap<String, String>());
	public Map<String, PrivacyPermissionBean> mPrivacyPermission;

	/**
	 * Set by loadLocalSdkConfig or initConfig; its token decides whether a fetched config is
	 * saved.
	 */
	public SdkConfig mLocalSdkConfig;
	public Map<String, String> mPlugConfigMap = Collections.synchronizedMap(new HashMap<String, String>());
	public Map<String, String> mChannelConfigMap = Collections.synchronizedMap(new HashMap<String, String>());
	public Map<String, String> mPayConfigMap = Collections.synchronizedMap(new HashMap<String, String>());
	public Map<String, String> mValueConfigMap = Collections.synchronizedMap(new HashMap<String, String>());

	public String payUrl;
	/**
	 * parseSdkConfig does not set this field; only setLogmonitorUrl does, and
	 * reportPrivacyPolicyPermission builds its URL from it.
	 */
	public String logmonitorUrl;
	public String logUrl;

	public String accountUrl;
	public String helpUrl;
	public String bbsUrl;
	public String loginUrl;

	public String recordBattery;
	public String checkSim;
	public String kernelUrl;

	/**
	 * Filled only at the end of initConfig's path that has a local config.
	 */
	public String mApkSign;

	/**
	 * Holder idiom: the JVM creates INSTANCE on first use of getInstanse, without explicit
	 * locking.
	 */
	public static class SdkConfigManagerHolder {
		public static final SdkConfigManager INSTANCE = new SdkConfigManager();
	}

	public static SdkConfigManager getInstanse() {
		return SdkConfigManagerHolder.INSTANCE;
	}

	private SdkConfigManager() {
	}

	// 获取本地的sdk配置
	private SdkConfig getLocalSdkConfig(Context context) {
		// 先从文件中获取
		String filePath = context.getFilesDir().getPath() + "/vendorSdk";
		// The saved file wins over the packaged config; any read or verify exception is swallowed,
		// so a missing or corrupt file simply leads to the packaged fallback below.
		SdkConfig config = null;
		try {
			String str = FileUtil.loadData(filePath, SDKCONFIG_SAVE_FILE);
			config = verifyAndGetConifg(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The packaged value under the game key is decrypted, and its token is the MD5 of that raw
		// encrypted text plus the same salt verifyAndGetConifg checks. A fetched envelope with the
		// same payload therefore has an equal token and is not re-saved.
		if(config == null){
			// config为空，从打包资源的配置中获取
			String sdkConfig = PropertiesUtil.getPropertiesValue(mGame);
			sdkConfig = DesUtil.decrypt(sdkConfig, "YOUR_CONFIG_DES_KEY");
			if(sdkConfig != null){
				config = JsonUtil.getInstance().fromJson(sdkConfig, SdkConfig.class);
				if(config != null){
					config.setToken(MD5Util.getMD5(PropertiesUtil.getPropertiesValue(mGame) + "YOUR_SECRET"));
				}
			}
		}

		return config;
	}

	/**
	 * Synchronous counterpart of initConfig's first step; once mLocalSdkConfig is set, initConfig
	 * skips re-reading it.
	 */
	public void loadLocalSdkConfig(Context context) {
		mLocalSdkConfig = getLocalSdkConfig(context);

		if (mLocalSdkConfig != null) {
			parseSdkConfig(mLocalSdkConfig);
		}
	}

	// 解析SdkConfig
	private void parseSdkConfig(SdkConfig sdkConfig) {
		// Scalar fields are overwritten even with null; within each list, a repeated name keeps
		// the last value.
		payUrl = sdkConfig.getPayUrl();
		loginUrl = sdkConfig.getLoginUrl();
		accountUrl = sdkConfig.getAccountUrl();
		kernelUrl = sdkConfig.getKernelUrl();
		logUrl = sdkConfig.getLogUrl();
		helpUrl = sdkConfig.getHelpUrl();
		bbsUrl = sdkConfig.getBbsUrl();
		recordBattery = sdkConfig.getRecordBattery();
		checkSim = sdkConfig.getCheckSim();

		if (sdkConfig.getUrlApis() != null) {
			for (SdkConfig.Config urlApi : sdkConfig.getUrlApis()) {
				mUrlApiMap.put(urlApi.getName(), urlApi.getValue());
			}
		}
		if (sdkConfig.getChannels() != null) {
			for (SdkConfig.Config channel : sdkConfig.getChannels()) {
				mChannelConfigMap.put(channel.getName(), channel.getValue());
			}
		}

		if (sdkConfig.getPlugs() != null) {
			for (SdkConfig.Config plug : sdkConfig.getPlugs()) {
				mPlugConfigMap.put(plug.getName(), plug.getValue());
			}
		}

		if (sdkConfig.getPayWays() != null) {
			for (SdkConfig.Config plug : sdkConfig.getPayWays()) {
				mPayConfigMap.put(plug.getName(), plug.getValue());
			}
		}

		if (sdkConfig.getResValues() != null){
			for (SdkConfig.Config res : sdkConfig.getResValues()) {
				mValueConfigMap.put(res.getName(), res.getValue());
			}
		}
	}

	// 验证数据并获取sdkconfig
	private SdkConfig verifyAndGetConifg(String str) {
		// Accepts only a JSON object with "token" and "SdkConfig". The token must equal the MD5 of
		// the still-encrypted SdkConfig text plus the salt, otherwise null is returned.
		if (str == null) {
			return null;
		}
		// A response carrying the network-error text (the same text as
		// SdkConstant.LT_NETWORK_ABNORMAL_MSG) counts as no config.
		if (str.contains("网络请求异常，请稍后重试")) {
			return null;
		}

		Map<String, Object> map = JsonUtil.fromJson(str);
		if (map != null && map.get("token") != null && map.get("SdkConfig") != null) {
			String token = map.get("token").toString();
			String sdkConfig = map.get("SdkConfig").toString();
			String md5Config = MD5Util.getMD5(sdkConfig + "YOUR_SECRET");
			// 验证数据是否有效
			if (md5Config != null && md5Config.equals(token)) {
				// 解密并进行解析
				sdkConfig = DesUtil.decrypt(sdkConfig, "YOUR_CONFIG_DES_KEY");
				// A failed decrypt, or JSON that does not parse to SdkConfig, ends in null; the
				// caller cannot tell these apart from a bad token.
				if (sdkConfig != null) {
					SdkConfig config = JsonUtil.getInstance().fromJson(sdkConfig, SdkConfig.class);
					if (config != null) {
						// 设置唯一标识以便判断是否需要将文件保存
						config.setToken(token);
					}

					return config;
				}
			}
		}
		return null;
	}

	// 初始化结果
	public void initConfig(Context context, final Callable<Integer> callback) {
		// 获取sdkConfig，并将结果返回
		new Thread(new Runnable() {
			@Override
			public void run() {

				// 若本地配置为空，则重新读取
				if (mLocalSdkConfig == null) {
					mLocalSdkConfig = getLocalSdkConfig(context);

				}

				// With neither a saved nor a packaged config, STATUS_INVALID is reported and no
				// remote fetch is made.
				if (mLocalSdkConfig == null) {
					if (callback != null) {
						callback.call(STATUS_INVALID);
					}
					return;
				} else {
					int status = STATUS_FAIL;

					// 首先获取本地的版本号
					String version = PropertiesUtil.getPropertiesValue(mGame + "_version");
					// 读取网络配置
					// 本地SdkConfigUrl，或线上默认的SdkConfigUrl
					String SdkConfigUrl = PropertiesUtil.getPropertiesValue("sdkConfigUrl");
					if (TextUtils.isEmpty(SdkConfigUrl)) {
						SdkConfigUrl = "https://cfgsdk.example";
					}
					// url拼接
					StringBuffer sdkConfigUrl = new StringBuffer();
					sdkConfigUrl.append(SdkConfigUrl).append("/").append(mGame).append("/").append(version);

					// 3s
					int firstTimeOut = TIMEOUT_DEFAULT;
					int connectCount = 0;

					// 3次重连
					String result = "";
					SdkConfig resultConfig = null;
					boolean isLocalDelivery = false;
					// 记录开始获取sdkconfig的时间
					long first = new Date().getTime();
					// Up to three attempts. A failure hands over the local config once, either
					// when the third attempt fails or when 3000 ms have passed since the first
					// request. If that handover happened after the first attempt and the second
					// also fails, the third attempt's timeout rises to 4000 ms. A later remote
					// success still reparses, but does not call back again. The callback therefore
					// runs exactly once, on this worker thread.
					while (connectCount < 3) {
						result = HttpUtil.httpGet(sdkConfigUrl.toString(), firstTimeOut);
						// 校验
						resultConfig = verifyAndGetConifg(result);
						if (resultConfig == null) {
							// 返回空，执行本地逻辑
							if (!isLocalDelivery) {
								if (connectCount == 2
										|| (new Date().getTime() - first >= TIMEOUT_DEFAULT)) {
									parseSdkConfig(mLocalSdkConfig);
									if (callback != null) {
										callback.call(STATUS_SUCCESS);
									}
									isLocalDelivery = true;
								}
							} else if (connectCount < 2) {
								// 已使用本地配置后，每次重连等待时间增加1秒
								firstTimeOut += 1000;
							}
							// 连接次数
							connectCount++;
							continue;
						}
						parseSdkConfig(resultConfig);
						if (!isLocalDelivery && callback != null) {
							status = STATUS_SUCCESS;
							callback.call(status);
						}
						break;
					}
					// 如果有变化，将结果保存
					if (resultConfig != null
							&& !resultConfig.getToken().equals(mLocalSdkConfig.getToken())) {
						String filePath = context.getFilesDir().getPath() + "/vendorSdk";
						try {
							FileUtil.saveData(result, filePath, SDKCONFIG_SAVE_FILE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// 获取签名，保存到内存中
					mApkSign = ApkUtil.getApkFileSign(context);
				}

			}
		}).start();
	}

	// 获取插件配置
	public Map<String, Object> getPlugConfig(String plugName) {
		// Map values are JSON text; an absent or unparsable entry yields a new empty map rather
		// than null, and getChannelConfig and getPayConfig below follow the same rule.
		Map<String, Object> result = JsonUtil.fromJson(mPlugConfigMap.get(plugName));
		if (result == null) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, "未配置" + plugName);
			result = new HashMap<>();
		}
		return result;
	}

	// 获取渠道配置
	public Map<String, Object> getChannelConfig(String channelName) {
		Map<String, Object> result = JsonUtil.fromJson(mChannelConfigMap.get(channelName));
		if (result == null) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, channelName + "渠道获取配置参数失败");
			result = new HashMap<>();
		}
		return result;
	}

	// 获取支付方式配置
	public Map<String, Object> getPayConfig(String payName) {
		Map<String, Object> result = JsonUtil.fromJson(mPayConfigMap.get(payName));
		if (result == null) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, payName + "支付方式获取配置参数失败");
			result = new HashMap<>();
		}
		return result;
	}

	// 获取配置value
	public String getResValue(Context context, String resName) {
		String retValue;
		// A non-empty server value overrides the app's string resource of the same name.
		if (!TextUtils.isEmpty(mValueConfigMap.get(resName))) {
			retValue = mValueConfigMap.get(resName);
		} else {
			retValue = ResUtil.getString(context, resName);
		}
		return retValue;
	}

	public String getAccountUrl() {
		return accountUrl;
	}

	public String getBbsUrl() {
		return bbsUrl;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public String getLogmonitorUrl() {
		return logmonitorUrl;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public String getKernelUrl() {
		return kernelUrl;
	}

	/**
	 * Returns null for a name that no config or setUrlApi has supplied.
	 */
	public String getUrlApi(String key) {
		return mUrlApiMap.get(key);
	}

	public void setKernelUrl(String kernelUrl) {
		this.kernelUrl = kernelUrl;
	}

	public void setAccountUrl(String accountUrl) {
		this.accountUrl = accountUrl;
	}

	public void setBbsUrl(String bbsUrl) {
		this.bbsUrl = bbsUrl;
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	public void setLogmonitorUrl(String logmonitorUrl) {
		this.logmonitorUrl = logmonitorUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public void setUrlApi(String key, String value) {
		mUrlApiMap.put(key, value);
	}

	public String getPlatform() {
		return mPlatform;
	}

	public void setPlatform(String platform) {
		this.mPlatform = platform;
	}

	public String getMedia() {
		return mMedia;
	}

	public String getGame() {
		return mGame;
	}

	public String getChannelNo() {
		return mChannelNo;
	}

	public String getOaid() {
		return mOaid;
	}

	public void setMoaid(String moaid) {
		this.mOaid = moaid;
	}

	public int getOaidCode() {
		return mOaidCode;
	}

	public void setOaidCode(int oaidCode) {
		this.mOaidCode = oaidCode;
	}

	public String getRecordBattery() {
		return recordBattery;
	}

	public void setRecordBattery(String recordBattery) {
		this.recordBattery = recordBattery;
	}

	public String getCheckSim() {
		return checkSim;
	}

	public void setCheckSim(String checkSim) {
		this.checkSim = checkSim;
	}

	public String getApkSign() {
		return mApkSign;
	}

	// 是否同意隐私政策
	public boolean isPrivacyPolicyExist(Activity activity) {
		// The stored value is cast to boolean with false as the default, so a key stored with
		// another type would throw.
		return (boolean) SharedPreferencesUtil.get(activity, SdkConstant.POLICY_EXIST_KEY, false);
	}

	// 新增同意隐私政策
	public void addAgreePrivacyPolicy(Activity activity, String file, String key) {
		// Stores true under the given file and key; cancelPrivacyPolicy removes that key and
		// swallows any failure.
		SharedPreferencesUtil.put(activity, file, key, true);
	}

	// 取消同意隐私政策
	public void cancelPrivacyPolicy(Activity activity, String file, String key) {
		try {
			SharedPreferencesUtil.remove(activity, file, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 记录同意隐私政策记录
	public void addAgreePrivacyPolicyRecord(String key) {
		// The record file is "<game>_<key>". Each entry is the channel number followed by a
		// yyyy-MM-dd date two years ahead. Entries are comma-joined and DES-encrypted, and there
		// is no duplicate check.
		String game = PropertiesUtil.getPropertiesValue("game");
		String channelNo = PropertiesUtil.getPropertiesValue("channelType");

		String privacyFile = game + "_" + key;

		// 获取两年后的过期时间，并生成一条以渠道号开头的记录
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(new Date());
		calendar.add(Calendar.YEAR, 2);
		String dateStr = channelNo + DateUtil.getTimeFormat(calendar.getTime(), "yyyy-MM-dd");

		try {
			// 获取缓存
			String records = FileUtil.loadPritatixData(privacyFile);
			String tempRecords = null;
			if (!TextUtils.isEmpty(records)) {
				tempRecords = DesUtil.decrypt(records, "YOUR_SECRET");
			}

			// 如果为空，直接存储
			if (TextUtils.isEmpty(tempRecords)) {
				FileUtil.savePritatixData(
						DesUtil.encrypt(dateStr, "YOUR_SECRET"),
						privacyFile);
			} else {
				// 不为空，把记录依次存入
				tempRecords = tempRecords + "," + dateStr;
				FileUtil.savePritatixData(
						DesUtil.encrypt(tempRecords, "YOUR_SECRET"),
						privacyFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 移除同意隐私政策上报记录
	public void cancelPrivacyPolicyRecord(String key) {
		// Removes only the first entry that starts with the channel number. Example: for
		// "101x,202y", channel 202 gives "101x", and channel 101 gives ",202y", which is trimmed
		// to "202y". Removing the sole entry saves an empty string, which later reads treat as no
		// record and delete.
		String game = PropertiesUtil.getPropertiesValue("game");
		String channelNo = PropertiesUtil.getPropertiesValue("channelType");

		String privacyFile = game + "_" + key;

		try {
			// 获取原有记录
			String records = FileUtil.loadPritatixData(privacyFile);
			if (TextUtils.isEmpty(records)) {
				return;
			}
			// 解密
			records = DesUtil.decrypt(records, "YOUR_SECRET");
			// 结果为空，直接删除文件
			if (TextUtils.isEmpty(records)) {
				FileUtil.deletePritatixFile(privacyFile);
				return;
			}
			String[] dateStrs = records.split(",");
			for (int i = 0; i < dateStrs.length; i++) {
				// 移除该渠道的记录
				if (dateStrs[i].startsWith(channelNo)) {
					String newRecords;
					if (i == 0) {
						// String.replace removes every occurrence of this entry's text, not only
						// the one at index 0.
						newRecords = records.replace(dateStrs[i], "");
						// 还有记录，则将把多余","删除
						if (dateStrs.length > 1) {
							newRecords = newRecords.substring(1);
						}
					} else {
						newRecords = records.replace("," + dateStrs[i], "");
					}
					FileUtil.savePritatixData(
							DesUtil.encrypt(newRecords, "YOUR_SECRET"),
							privacyFile);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取已记录多渠道版本隐私政策渠道信息
	public boolean isPrivacyPolicyExist(Activity activity, String activeFile, String activeKey) {
		return (boolean) SharedPreferencesUtil.get(activity, activeFile, activeKey, false);
	}

	// 该渠道上报是否存在
	// true：上报过；false：未上报
	public boolean isPrivacyPolicyReport(String key) {
		// Any entry starting with the channel number counts, regardless of its stored date. An
		// unreadable record deletes the file and returns false.
		boolean isExist = false;
		String game = PropertiesUtil.getPropertiesValue("game");
		String channelNo = PropertiesUtil.getPropertiesValue("channelType");

		String privacyFile = game + "_" + key;

		String records;
		try {
			// 获取原有记录
			records = FileUtil.loadPritatixData(privacyFile);
			if (TextUtils.isEmpty(records)) {
				return false;
			}
			// 解密
			records = DesUtil.decrypt(records, "YOUR_SECRET");
			// 结果为空，直接删除文件
			if (TextUtils.isEmpty(records)) {
				FileUtil.deletePritatixFile(privacyFile);
				return false;
			}
			String[] dateStrs = records.split(",");
			for (int i = 0, length = dateStrs.length; i < length; i++) {
				// 若找到渠道，则表示已上报
				if (dateStrs[i].startsWith(channelNo)) {
					isExist = true;
					break;
				}
			}
		} catch (Exception e) {
			// 捕获到异常，表示记录异常，删除该记录即可
			FileUtil.deletePritatixFile(privacyFile);
			return false;
		}
		return isExist;
	}

	/**
	 * userBean must be non-null. node is "2" for reset and "1" otherwise. The sign is the MD5 of
	 * updateTime plus a salt, and the body is "params=<json>".
	 */
	public void reportPrivacyPolicyPermission(final UserBean userBean, boolean reset, String desc,
											  String type, final Callable callable) {
		Map<String, Object> params = new HashMap<>();
		params.put("channel", mChannelNo);
		params.put("account", userBean.getSid());
		params.put("gameCode", mGame);
		params.put("node", reset ? "2" : "1");

		Map<String, Object> gdprExtInfo = new HashMap<>();
		gdprExtInfo.put("click", desc);
		gdprExtInfo.put("type", type);
		params.put("extInfo", JsonUtil.getInstance().toJson(gdprExtInfo));

		String datestr = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
		params.put("updateTime", datestr);
		params.put("version", "1.0");
		params.put("sign", MD5Util.getMD5(datestr + "YOUR_SIGN_SALT"));

		String dataParamater = String.format("params=%s", ObjectUtil.toJson(params));
		String url = SdkConfigManager.getInstanse().getLogmonitorUrl() + "/api/log_report!gdprAgreeLog.action";
		HttpUtils.asyncPost(url, dataParamater, new Callable<String>() {
			@Override
			public void call(String ret) {
				// The callable runs only for a non-blank response whose parsing does not throw; a
				// blank response logs failure without calling back.
				if (PreCheck.isAnyBlank(ret)) {
					BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission fail");
				} else {
					try {
						BaseBean bean = JsonUtil.getInstance().fromJson(ret, BaseBean.class);
						if (bean != null && "success".equals(bean.getStatus())) {
							BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission success");
						} else {
							BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission fail");
						}
						if (callable != null) {
							callable.call(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}
	
	public Map<String, PrivacyPermissionBean> getPrivacyPermissionMap(Context context) {

		// Read and parsed once, then cached; a null parse result leaves the cache empty, so the
		// next call tries again.
		if (mPrivacyPermission==null) {
			String permissonGson = PermissionUtil.readJsonFile("permissions.json", context);
			Gson jsonParser = new Gson();
			mPrivacyPermission = jsonParser.fromJson(permissonGson,
					new TypeToken<Map<String, PrivacyPermissionBean>>() {
					}.getType());
		}
		
		return mPrivacyPermission;
	}

}
