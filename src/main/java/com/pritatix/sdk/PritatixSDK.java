/*
 * Static entry point that games call to start the SDK and then reach a service. initSDK runs the
 * application-level setup if the host has not, records file-path and hotfix values, and calls
 * initService. initService builds the services by reflection, passing one PritatixCommon as both
 * their Observable and their callback sink. PritatixCommon then starts its own config flow, each
 * built service gets initSDK, and _instance and initFlag are set. getInstance, getInitFlag,
 * setGlobalNotificationListener and destroy read or change these same static fields.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.callback.IPritaTixInitCallback;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.base.IChannelService;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Holds at most one Pritatix service and one channel service. Both are created once and reused by
 * later initSDK calls.
 */
public class PritatixSDK {

	/**
	 * Default service returned by getInstance(); set at the end of initService, switched by
	 * getInstance(String) and cleared by destroy.
	 */
	public static IChannelService _instance;

	public static BaseService mPritatixService;
	public static BaseService mChannelService;

	/**
	 * Set true by initService and not reset by destroy; getInitFlag also checks _instance, so it
	 * reports false after destroy.
	 */
	public static boolean initFlag;
	/**
	 * Set by initPlugAndConfigOnApplication so initSDK does not repeat that setup when the host
	 * already ran it.
	 */
	public static boolean initFromApplication;
	public static Map<String, String> mSdkEnv;

	public static void initEnv(Context context) {
        // A fresh map is made on every call, so the values come from the latest context and
        // properties.
        mSdkEnv = new HashMap();
        mSdkEnv.put("FilesDir", context.getFilesDir().getAbsolutePath());
        mSdkEnv.put("HotfixVersion", PropertiesUtil.getPropertiesValue("hotfixVersion"));
        com.pritatix.sdk.util.ToastUtil.init(context);
    }

	public static String getEnv(String key) {
        // Null before initEnv has run or when the key is absent.
        return mSdkEnv != null ? mSdkEnv.get(key) : null;
    }

    public static Boolean getInitFlag() {
        // True only when initService has finished, a default service is selected and that service
        // reports itself initialised.
        if (initFlag && _instance != null && _instance.isInit()) {
            return Boolean.valueOf(true);
        }
        return Boolean.valueOf(false);
    }

	/**
	 * sdk初始化
	 *
	 * @param activity
	 */
    @Deprecated
	public synchronized static void initSDK(Activity activity) {
        initSDK(activity, null);
    }

	public synchronized static void initSDK(Activity activity, IPritaTixCallback callback) {
        // Supplies a no-op completion callback, so the init result is discarded.
        initSDK(activity, callback, new Callable<Boolean>() {
            @Override
            public void call(Boolean initFinish) {
            }
        });
    }

	public synchronized static void initSDK(Activity activity, IPritaTixCallback callback, final IPritaTixInitCallback initCallback) {
        initSDK(activity, callback, new Callable<Boolean>() {
            @Override
            public void call(Boolean initFinish) {
                // initCallback must not be null, because it is called without a check when init
                // completes.
                initCallback.initCommplete(initFinish);
            }
        });
    }

	public synchronized static void initSDK(Activity activity, IPritaTixCallback callback, Callable<Boolean> initCallback) {
        Log.d(ConstantUtil.TAG, "游戏调用 initSDK 接口");

        if (!initFromApplication) {
            initPlugAndConfigOnApplication(activity);
        }

        initEnv(activity);
        initService(activity, callback, initCallback);
    }

	public synchronized static void destroy() {
        if (_instance != null) {
            // Clears only the default instance; mPritatixService and mChannelService remain, so a
            // later initSDK reuses them.
            _instance.destroy();
            _instance = null;
        }
    }

	public synchronized static void initPlugAndConfigOnApplication(Context context) {
        PropertiesUtil.defaultProperties(context);
        SdkConfigManager.getInstanse().loadLocalSdkConfig(context);
        PlugManager.getInstance().initOnApplication(context);
        // The flag is set last, after properties, local config, plug-ins and the OAID request have
        // been started.
        setOiad(context);
        initFromApplication = true;
    }

	public static void initService(Activity activity, IPritaTixCallback callback, Callable<Boolean> initCallback) {
        // A new PritatixCommon is made on each call, but services built on an earlier call keep
        // the earlier object as their Observable and callback sink.
        PritatixCommon pritatixCommon = new PritatixCommon(initCallback);
        // The channels property must be present, because it is trimmed before the channel names
        // are parsed.
        String _channels = PropertiesUtil.getPropertiesValue("channels").trim();

        // Any failure to find or construct the class is swallowed and leaves the service null, so
        // it is skipped below.
        try {
            if (mPritatixService == null) {
                mPritatixService = (BaseService) Class.forName(ResId.clazz.pritatix_service).getConstructor(new Class[]{Observable.class, CallBackService.class}).newInstance(new Object[]{pritatixCommon, pritatixCommon});
            }
        } catch (Exception err_pritatix) {
        }

        String[] channels = null;
        // "pritatix" is removed so only other channels are passed. For example, "pritatix,ch1"
        // becomes ",ch1" and splits to ["", "ch1"]. A list with only "pritatix" leaves channels
        // null.
        _channels = _channels.replace("pritatix", "");
        if (!TextUtils.isEmpty(_channels)) {
            channels = _channels.split(",");
        }

        // Same handling for the channel service; channels may be null here when no other channel
        // is listed.
        try {
            if (mChannelService == null) {
                mChannelService = (BaseService) Class.forName(ResId.clazz.channel_service).getConstructor(new Class[]{String[].class, Observable.class, CallBackService.class}).newInstance(new Object[]{channels, pritatixCommon, pritatixCommon});
            }
        } catch (Exception err_channel) {
        }
        // PritatixCommon starts its own config flow before the services initialise, and both
        // services receive the same game and completion callbacks.
        pritatixCommon.initSDk(activity);
        if (mPritatixService != null) {
            mPritatixService.initSDK(activity, callback, initCallback);
        }
        if (mChannelService != null) {
            mChannelService.initSDK(activity, callback, initCallback);
        }
        // The Pritatix service, when present, becomes the default instance.
        _instance = mPritatixService == null ? mChannelService : mPritatixService;
        // Set even when neither service could be built, in which case _instance is null.
        initFlag = true;
    }

	public static void setGlobalNotificationListener(Callable<Object> listener) {
        // A null listener is ignored; otherwise it is passed to each service that exists.
        if (listener != null) {
            if (mPritatixService != null) {
                mPritatixService.setGlobalNotificationListener(listener);
            }
            if (mChannelService != null) {
                mChannelService.setGlobalNotificationListener(listener);
            }
        }
    }

	public static void setOiad(Context context) {
        // The OAID is requested only when the channel type counts as official.
        if (BaseUtil.isOfficial(PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE))) {
            PhoneUtil.getOAID(context, new Callable<Object>() {
                @Override
                public void call(Object result) {
                    if (result instanceof Map) {
                        Map<String, Object> res = (Map) result;
                        String oiad = String.valueOf(res.get("oaid"));
                        // oaidCode must be an Integer in the result map; a missing oaid becomes
                        // the text "null".
                        int oaidCode = ((Integer) res.get("oaidCode")).intValue();
                        SdkConfigManager.getInstanse().setMoaid(oiad);
                        SdkConfigManager.getInstanse().setOaidCode(oaidCode);
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "设置oaid为：" + oiad);
                    }
                }
            });
        }
    }

	public static IChannelService getInstance() {
        return _instance;
    }

	/**
	 * "pritatix" and any other channel name change the default instance, but "channel" returns the
	 * channel service without changing it. Other names require the channel service to exist.
	 */
	public static IChannelService getInstance(String channel) {
        if ("pritatix".equals(channel)) {
            _instance = mPritatixService;
        } else if ("channel".equals(channel)) {
            return mChannelService;
        } else {
            // Requires initService to have built the channel service; it is pointed at the named
            // channel before becoming the default.
            mChannelService.setChannel(channel);
            _instance = mChannelService;
        }
        return _instance;
    }

}
