/*
 * Drives the SDK's startup on the activity side and passes account and payment events to the
 * plug-in manager. initSDk stores the activity and channel number. For channel numbers starting
 * with "31" it goes straight to afterRequestPermission; otherwise it first shows the privacy
 * dialog if needed and requests permissions, and both grant and denial continue to
 * afterRequestPermission. That step asks SdkConfigManager for config, and the result arrives in
 * onConfigSDK on the UI thread. Result 1 sets up URLs, IP checking and plug-ins and then notifies
 * observers, while result 2 reports false to mCallback and shows a dialog that ends the process.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.pritatix.lthook.SocketHooker;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.CheckAndUpdateProtocolUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.view.PrivacyPolicyIndexDialog;

import java.util.Observable;

public class PritatixCommon extends Observable implements CallBackService {

    /**
     * 上下文 activity
     */
    public Activity mActivity;

    /**
     * Set by initSDk from SdkConfigManager; afterRequestPermission and checkIp call startsWith on
     * it, so initSDk must run before either of them.
     */
    public String mChannelNo;

	/**
	 * Told false when config reports a package error (result 2); the success path in this class
	 * does not call it.
	 */
	public Callable<Boolean> mCallback;

	public PritatixCommon(Callable<Boolean> mCallback) {
		this.mCallback = mCallback;
	}

	/**
	 * Runs whether or not permission was granted. The config request is only started here, and its
	 * result may arrive after the language is saved and the protocol check is launched; channels
	 * starting with "31" skip that check.
	 */
	private void afterRequestPermission() {
		SdkConfigManager.getInstanse().initConfig(mActivity, new Callable<Integer>() {
			@Override
			public void call(Integer result) {
				onConfigSDK(result);
			}
		});
		savePreConfig();

		if (!mChannelNo.startsWith("31")) {
			CheckAndUpdateProtocolUtil.getInstance().checkVersion(mActivity);
		}
	}

	/**
	 * sdk配置回调
	 * 
	 * @param result 1 成功，2 包异常
	 * 
	 */
	public void onConfigSDK(final int result) {
		// Posted to the UI thread because the error branch builds and shows a dialog. Results
		// other than 1 and 2 do nothing.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// switchTest runs first so the URLs in SdkConfigManager are final before the later
				// steps and the observer notification.
				if (result == 1) {
					// 请求成功
					switchTest();
					checkIp();

					// 获取地址
					PhoneUtil.getArea();

					// 初始化插件SDK
					PlugManager.getInstance().initOnActivity(mActivity);

					// 通知观察者配置已完成
					setChanged();
					// setChanged must come first; without it Observable.notifyObservers does
					// nothing. Services that PritatixSDK builds with this object as their
					// Observable are the observers.
					notifyObservers();

					// 初始化完成后拷贝文件
					if(!((Boolean) SharedPreferencesUtil.get(mActivity, "copy_oldfiles", false))) {
						// Skipped once the copy_oldfiles preference reads true; a missing value
						// counts as false.
						FileUtil.copyOldFiles();
					}

				} else if (result == 2) {
					if (mCallback != null) {
						mCallback.call(false);
					}
					BaseUtil.logDebugMsg(ConstantUtil.TAG, "回调游戏initSDK 结束");
					// 传包异常，强退游戏
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle(ResUtil.getString(mActivity, "lt_package_abnormal_text"))
							.setMessage(ResUtil.getString(mActivity, "lt_package_abnormal_msg")).setCancelable(false)
							.setPositiveButton(ResUtil.getString(mActivity, "lt_confirm_text"), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Ends the app's own process; the dialog is not cancelable, so
									// confirming is the only way out.
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							}).show();
				}

			}
		});
	}

    /**
     * 初始化，必要时先展示隐私政策并申请权限
     */
	public void initSDk(final Activity activity) {
        // Saved first because every later step and callback, including the permission and config
        // callbacks, uses mActivity.
        mActivity = activity;
		mChannelNo = SdkConfigManager.getInstanse().getChannelNo();
		// Channels starting with "31" skip both the privacy dialog and the permission request.
		if (mChannelNo.startsWith("31")) {
			afterRequestPermission();
		} else {
			String game = SdkConfigManager.getInstanse().getGame();
			String type = "lt";
			// Picks the dialog variant: a numeric game id not starting with "2" gives "jys",
			// anything else gives "lt"; for example "105" gives "jys" and "203" or a non-numeric
			// id gives "lt".
			if (PreCheck.isNum(game) && !game.startsWith("2")) {
				type = "jys";
			}
			if (!SdkConfigManager.getInstanse().isPrivacyPolicyExist(activity)) {
				PrivacyPolicyIndexDialog dialog = new PrivacyPolicyIndexDialog(activity, type);
				dialog.setOnClickBottomListener(new PrivacyPolicyIndexDialog.OnClickBottomListener() {
					@Override
					public void onPositiveClick() {
						// Acceptance is recorded before permissions are requested, so it is kept
						// even if the permission step is denied.
						SharedPreferencesUtil.put(activity,"policy_exist_type_23",true);
						//当确认的时候再申请权限，申请完成后就去初始化
						PermissionUtil.requestPermission(mActivity, 260,ResUtil.getString(mActivity, "lt_request_permission_msg"),
								0, new PermissionUtil.PermissionGrant() {
									@Override
									public void onPermissionGranted(int requestCode) {
										afterRequestPermission();
									}
								}, new PermissionUtil.PermissionDenied() {
									@Override
									public boolean onPermissionDenied(int requestCode) {
										// Denial still continues initialisation; the true result
										// is handed back to PermissionUtil.
										afterRequestPermission();
										return true;
									}
								});
					}
				});
				dialog.show();
			} else {
				// Policy already accepted: permissions are requested at once, with the same
				// continue-on-either-outcome handling.
				PermissionUtil.requestPermission(mActivity, 260,ResUtil.getString(mActivity, "lt_request_permission_msg"),
						1, new PermissionUtil.PermissionGrant() {
							@Override
							public void onPermissionGranted(int requestCode) {
								afterRequestPermission();
							}
						}, new PermissionUtil.PermissionDenied() {
							@Override
							public boolean onPermissionDenied(int requestCode) {
								afterRequestPermission();
								return true;
							}
						});
			}
		}
	}

	public void savePreConfig() {
    	// Stores the current device language under preConfig/language each time initialisation
    	// reaches this step.
    	PreferencesUtil.savePreferences(mActivity, "preConfig", "language", PhoneUtil.getLanguage(mActivity));
	}

	/**
	 * 按插件配置决定是否开启IP检测
	 */
	private void checkIp() {
		// String.valueOf turns a missing isNeed into the text "null", so only the exact string "1"
		// enables the check.
		String isNeed = String.valueOf(SdkConfigManager.getInstanse().getPlugConfig("ipCheck").get("isNeed"));
		if (!PreCheck.isAnyBlankOrNull(isNeed) && "1".equals(isNeed)) {
			if (!mChannelNo.startsWith("31")) {
				// Channels starting with "31" never start the socket hook, even when ipCheck asks
				// for it.
				SocketHooker.getInstance().setContext(mActivity);
				SocketHooker.getInstance();
				SocketHooker.Run();
			}

		}
	}

	/**
	 * 判断是否走测试链路
	 */
	private void switchTest() {
		String url=SdkConfigManager.getInstanse().getLogmonitorUrl();
		// Only a null URL falls back to the production log monitor address; an empty string is
		// kept as is.
		if (url == null) {
			url = "https://logmonitor.sdkvendor.example";
			SdkConfigManager.getInstanse().setLogmonitorUrl(url);
		}

		String env = PropertiesUtil.getPropertiesValue("pritatixEnv");
		// Only the exact value "test" of pritatixEnv swaps all five service URLs to test hosts,
		// overriding the fallback above.
		if (!TextUtils.isEmpty(env) && "test".equals(env)) {
			SdkConfigManager.getInstanse().setLoginUrl("https://testlogin.sdkvendor.example");
			SdkConfigManager.getInstanse().setPayUrl("https://testpay.sdkvendor.example");
			SdkConfigManager.getInstanse().setAccountUrl("https://testmember.sdkvendor.example");
			SdkConfigManager.getInstanse().setKernelUrl("https://testkernel.sdkvendor.example");
			SdkConfigManager.getInstanse().setLogmonitorUrl("https://testlogmonitor.sdkvendor.example");
		}
	}


    /**
     * 登陆接口回调
     */
    @Override
    public void loginCallBack(final String msg, final IPritaTixCallback callback) {
        // The callback argument is ignored here and in the other forwarding methods; only the
        // message string reaches PlugManager.
        PlugManager.getInstance().login(msg);
	}

    /**
     * 注册接口回调
     */
    @Override
    public void registerCallBack(final String msg, final IPritaTixCallback callback) {
        PlugManager.getInstance().register(msg);
	}

    /**
     * 退出接口回调
     */
    @Override
    public void logoutCallBack(final String msg, final IPritaTixCallback callback) {
        PlugManager.getInstance().logout(msg);
	}

    /**
     * 取消操作
     */
    @Override
    public void cancelCallBack(final String msg, final IPritaTixCallback callback) {
    }

    /**
     * Quit events are accepted and dropped, like cancel.
     */
    @Override
    public void quitCallBack(final String msg, final IPritaTixCallback callback) {
	}

    /**
     * 支付接口回调
     */
    @Override
    public void payCallBack(final String msg, final IPritaTixCallback callback) {
        PlugManager.getInstance().pay(msg);
    }

}
