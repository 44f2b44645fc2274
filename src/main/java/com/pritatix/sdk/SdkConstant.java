/*
 * Shared string keys and lists for the SDK: shared-preference file and key names for activation
 * reports and protocol or policy consent, overseas order flags, environment directory and hotfix
 * keys, social plug names, game codes and monitor plug names.
 */
package com.pritatix.sdk;

/**
 * @brief 常量
 */
public class SdkConstant {
	/**
	 * Same text that SdkConfigManager.verifyAndGetConifg treats as a failed config fetch.
	 */
	public static final String LT_NETWORK_ABNORMAL_MSG = "网络请求异常，请稍后重试";
	public static final String COPY_OLDFILES = "copy_oldfiles";
	public static final String ACTIVATE_REPORT_FILE = "activate_report_file";
	public static final String ACTIVATE_REPORT_KEY = "activate_reported_type";

	public static final String ACTIVATE_REPORT_FILE_FIREBASE = "activate_report_file_firebase";
	public static final String ACTIVATE_REPORT_KEY_FIREBASE = "activate_reported_type_firebase";

	public static final String ACTIVATE_REPORT_FILE_ADJUST = "activate_report_file_adjust";
	public static final String ACTIVATE_REPORT_KEY_ADJUST = "activate_reported_type_adjust";

	public static final String PROTOCOL_EXIST_FILE = "protocol_exist_file";
	public static final String PROTOCOL_EXIST_KEY = "protocol_exist_type";

	public static final String POLICY_EXIST_FILE = "policy_exist_file_23";
	/**
	 * Key that SdkConfigManager.isPrivacyPolicyExist(Activity) reads, with false as its default.
	 */
	public static final String POLICY_EXIST_KEY = "policy_exist_type_23";

	public static final String OVERSEA_GOOGLE_OUTAPP_ORDER = "google_outapp_order";
	public static final String OVERSEA_GOOGLE_OUTAPP_ORDER_FLAG = "isOutAppPay";
	public static final String OVERSEA_POLICY_EXIST_KEY = "policy_exist_type_";

	// 环境目录
	public static final String ENV_FILE_DIR = "FilesDir";
	public static final String ENV_EXTERNAL_DIR = "ExternalDir";
	// 补丁版本号
	public static final String ENV_HOTFIX_VERSION = "HotfixVersion";

	// 社交插件QQ和微信名称
	public static final String SOCIAL_PLUG_QQ = "QQShare";
	public static final String SOCIAL_PLUG_WX = "WXShare";

	public static final String[] NEW_MAC_GAMES = new String[] { "csj" };

	public static final String[] MONITOR_PLUGS = new String[] { "TouTiao", "GdtLog", "Ksmonitor", "UcToutiao", "BaiduLog",
			"ToutiaoQff", "HioLog", "KsQff" };
}
