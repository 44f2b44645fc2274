/*
 * Dispatches SDK requests such as login, payment, reports, account binding and Activity lifecycle
 * events to a current channel object, which is picked from a set built by reflection when the
 * observed Observable notifies. The constructor stores the channel ids and registers for
 * notification; update() then creates one ChannelSdkBase per id, keys each by its normalized name
 * in mChannelMap, and leaves mChannelSdkBase on the last one created. If a created channel reports
 * fast login, a lite service is loaded by class name, and register, findPwd, connect and several
 * other account calls go through it. A login requested before update() finishes is remembered in
 * isStartLogin and replayed at the end of update().
 */
package com.pritatix.sdk.channel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pritatix.sdk.IPritatixLite;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.ActivateDialog;

import com.google.gson.Gson;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 描述：实现观察者，被观察者通知时创建并初始化各渠道对象
 */
public class ChannelService extends BaseService implements Observer {

    /**
     * Minimum gap in milliseconds between two accepted login() calls; for example, clicks at 5000
     * and 5600 ms leave the second dropped, since 600 < 1000.
     */
    public static final int FAST_CLICK_DELAY_TIME = 1000;
    /**
     * 渠道sdk对象
     */
    public ChannelSdkBase mChannelSdkBase = null;
    /**
     * Set by onResume() only when a channel was there to receive it; while false, update()
     * forwards onResume to each channel it creates, so a host resume that came before the channels
     * existed still reaches them.
     */
    public boolean isOnResume = false;
    //是否正在启动登录，渠道未更新完成，等待更新完成后，再次启动登录
    public boolean isStartLogin = false;
    /**
     * Trimmed, non-empty ids in the given order; update() walks them in this order, so the last id
     * that instantiates becomes mChannelSdkBase.
     */
    public List<String> mChannels = new ArrayList<>(); // 传进来的渠道集合
    /**
     * Keys are ids with the first letter upper-cased and the rest lower-cased, e.g. "QQ" becomes
     * "Qq"; connect, disconnect, getChannelExtInfo and setChannel apply the same normalization
     * before lookup.
     */
    public Map<String, ChannelSdkBase> mChannelMap; // map集合
    public CallBackService mCallBackService;
    /**
     * Starting at 0 lets the first login pass the throttle; update() resets it to 0 before
     * replaying a deferred login so the replay is not dropped.
     */
    public long lastLoginClickTime = 0L; //记录最后一次点击登录的时间
    /**
     * Built on the first activate() and reused afterwards, so the callback given on that first
     * call stays bound to the dialog.
     */
    public ActivateDialog activateDialog;

    /**
     * Loaded only in update(), when a created channel reports fast login; while it is null,
     * register, findPwd, fastRegister, accountCenter, pritatixLogin and connect do nothing.
     */
    public IPritatixLite mPritatixServiceLite;

    /**
     * 构造方法
     *
     * @param channels        渠道标识
     * @param o               被观察者
     * @param callBackService 回调服务对象
     */
    public ChannelService(String[] channels, Observable o, CallBackService callBackService) {
        // A null array leaves mChannels empty, so update() creates no channel and mChannelSdkBase
        // stays null.
        if (channels != null) {
            for (String channel : channels) {
                if (!TextUtils.isEmpty(channel.trim())) {
                    mChannels.add(channel.trim());
                }
            }
        }

        // Channels are built only when this Observable notifies; until then every channel-backed
        // call is a no-op, and login is deferred.
        o.addObserver(this);

        this.mCallBackService = callBackService;

        mChannelMap = new HashMap<String, ChannelSdkBase>();
    }

    /**
     * 通过反射获取不同渠道的对象，首字母大写
     *
     * @param channel 渠道ID
     */
    private ChannelSdkBase createChannelInstance(String channel) {
        // Builds the class name from the normalized id, e.g. "Qq" gives
        // com.pritatix.sdk.channel.qq.QqSdkUser. The class must have a public (Activity, String)
        // constructor.
        String name = "com.pritatix.sdk.channel." + channel.toLowerCase() + "."
                + channel + "SdkUser";
        // Any failure, whether the class is missing, the constructor is missing, the constructor
        // throws or the cast fails, yields null, which update() skips.
        try {
            Constructor<?> con = Class.forName(name).getConstructor(Activity.class, String.class);
            return (ChannelSdkBase) con.newInstance(mActivity, channel);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void accountCenter(IPritaTixCallback callback) {
        if (mPritatixServiceLite != null) {
            mPritatixServiceLite.accountCenter();
        }
    }

    @Override
    public void activate(IPritaTixCallback callback) {
        // The dialog shows the current channel's login user, so nothing opens without a channel.
        if (mChannelSdkBase == null) {
            return;
        }
        UserBean userBean = mChannelSdkBase.getLoginUser();
        if (activateDialog == null) {
            activateDialog = new ActivateDialog(mActivity, callback);
        }
        activateDialog.setUserBean(userBean);
        activateDialog.showActivatePage();
    }

    @Override
    public void helper(String uid, String gameId, String serverId, IPritaTixCallback callback) {
        // Plugs are tried in a fixed order: Aihelp first, Sobot only if Aihelp is unsupported,
        // otherwise a toast.
        if (PlugManager.getInstance().isPlugSupport("Aihelp")) {
            PlugManager.getInstance().getToolPlug("Aihelp", mActivity).start(mActivity, null, null);
        }else if (PlugManager.getInstance().isPlugSupport("Sobot")) {
            PlugManager.getInstance().getToolPlug("Sobot", mActivity).start(mActivity, null, null);
        }else {
            Toast.makeText(mActivity, "暂未接入客服工具~", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initSDK(Activity activity, IPritaTixCallback callback, Callable<Boolean> mCallable) {
        super.initSDK(activity, callback, mCallable);
    }

    @Override
    public void pritatixLogin(IPritaTixCallback callback) {
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        if (mPritatixServiceLite != null) {
            mPritatixServiceLite.pritatixLogin();
        }
    }

    @Override
    public void login(IPritaTixCallback callback) {
        //防止快速点击登录
        if (System.currentTimeMillis() - lastLoginClickTime < FAST_CLICK_DELAY_TIME) {
            return;
        }
        lastLoginClickTime = System.currentTimeMillis();

        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        // A fast-login channel hands login to the lite service; other channels run their own SDK
        // login with the given callback.
        if (mChannelSdkBase != null) {
            if (mChannelSdkBase.isFastLogin()) {
                //极简版支持快捷登录
                mPritatixServiceLite.login();
            } else {
                mChannelSdkBase.doSdkLogin(callback);
            }
        } else {
            //渠道初始化还未完成，触发登录等待
            if (!isServiceInit) {
                isStartLogin = true;
            }
        }
    }

    /*
     * 解析登录结果并通知渠道
     */
    @Override
    public void loginNotify(String info) {
        // Without a current channel the login result is dropped.
        if (mChannelSdkBase == null) {
            return;
        }
        UserBean ub = null;
        try {
            Gson gson = new Gson();
            // Unparsable or empty input leaves ub null, which is reported below as a data-format
            // failure.
            ub = gson.fromJson(info, UserBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ub == null) {
            // -3 marks a result that could not be parsed into a UserBean.
            mChannelSdkBase.loginFailNotify(-3, ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
        } else {
            // Success is decided only by the status field; the token, status and userId go to the
            // channel in a Bundle.
            if (BaseConstantUtil.STATUS_SUCCESS.equals(ub.getStatus())) {
                Bundle data = new Bundle();
                data.putString("token", ub.getToken());
                data.putString("status", ub.getStatus());
                data.putString("userId", ub.getUserId());
                mChannelSdkBase.loginSuccessNotify(data);
            } else {
                mChannelSdkBase.loginFailNotify(ub.getStatus(), "登录失败");
            }
        }
    }

    @Override
    public void loginReport(String params, IPritaTixCallback callback) {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.loginReport(params);
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "loginReport params=" + params);
        }
    }

    @Override
    public void createRoleReport(String params, IPritaTixCallback callback) {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.createRoleReport(params);
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "createRoleReport params=" + params);
        }
    }

    @Override
    public void levelUpReport(String params, IPritaTixCallback callback) {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.levelUpReport(params);
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "levelUpReport params=" + params);
        }
    }

    @Override
    public boolean logout(IPritaTixCallback callback) {
        if (mChannelSdkBase != null) {
            if (mChannelSdkBase.isFastLogin()) {
                //极简版支持快捷登录
                if (mPritatixServiceLite != null) {
                    mPritatixServiceLite.logout();
                }
            } else {
                mChannelSdkBase.doSdkLogout(callback);
            }
        }
        // Reports true whether or not a channel handled the logout.
        return true;
    }

    @Override
    public void pay(String params, IPritaTixCallback callback) {
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        if (mChannelSdkBase != null) {
            //判断该渠道是否有支付代理
            String payProxy = mChannelSdkBase.getPayProxy();
            // If the channel names a payment proxy that exists in the map, the proxy becomes
            // mChannelSdkBase and stays current after this payment, so later calls also go to it.
            if (!TextUtils.isEmpty(payProxy) && mChannelMap.get(payProxy) != null) {
                mChannelSdkBase = mChannelMap.get(payProxy);
            }
            mChannelSdkBase.doSdkPay(params, callback);
        }
    }

    @Override
    public void getPayOrderStatus(String orderId, Callable<String> mCallable) {
        // Order status comes from the lite service when it is loaded, otherwise from the base
        // implementation.
        if (mPritatixServiceLite != null) {
            mPritatixServiceLite.getPayOrderStatus(orderId, mCallable);
        } else {
            super.getPayOrderStatus(orderId, mCallable);
        }
    }

    /**
     * 切换账号
     */
    @Override
    public void switchAccount(IPritaTixCallback callback) {
        if (mChannelSdkBase == null) {
            return;
        }
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        // The channel receives the callback as passed, possibly null, while a non-null one also
        // replaces the stored callback.
        mChannelSdkBase.doSdkSwitchAccount(callback);
    }

    @Override
    public void wxLogin(IPritaTixCallback callback) {
        if (mChannelSdkBase != null) {
            // A waiting dialog is shown before the channel's WeChat login starts; cancelling it
            // runs no action here.
            ProgressUtil.show(mActivity, ResUtil.getString(mActivity, ResId.string.lt_hint_text),
                    ResUtil.getString(mActivity, ResId.string.lt_wait_login_msg),
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
            mChannelSdkBase.doSdkWxLogin(callback);
        }
    }

    @Override
    public void qqLogin(IPritaTixCallback callback) {
        if (mChannelSdkBase != null) {
            // Same waiting dialog as wxLogin, followed by the channel's doSdkQqLogin.
            ProgressUtil.show(mActivity, ResUtil.getString(mActivity, ResId.string.lt_hint_text),
                    ResUtil.getString(mActivity, ResId.string.lt_wait_login_msg),
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
            mChannelSdkBase.doSdkQqLogin(callback);
        }
    }

    @Override
    public void register(IPritaTixCallback callback) {
        if (mPritatixServiceLite != null) {
            mPritatixServiceLite.openSdkActivity("register");
        }
    }

    @Override
    public void bindAccount(IPritaTixCallback callback) {
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        if (mChannelSdkBase != null) {
            // Binding needs both a channel and the lite service; otherwise only the callback is
            // stored.
            if (mPritatixServiceLite != null) {
                mChannelSdkBase.doSdkBindAccount(callback);
            }
        }
    }

    @Override
    public void fastRegister(IPritaTixCallback callback) {
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        if (mPritatixServiceLite != null) {
            mPritatixServiceLite.fastLogin();
        }
    }

    @Override
    public void unbindAccount(IPritaTixCallback callback) {
    }

    @Override
    public void findPwd(IPritaTixCallback callback) {
        if (mPritatixServiceLite != null) {
            mPritatixServiceLite.openSdkActivity("findPwd");
        }
    }

    @Override
    public void connect(String channel, Callable<Integer> mCallable) {
        if (mPritatixServiceLite == null) {
            return;
        }
        // Normalizes the id to the map key form, e.g. "WECHAT" gives "Wechat"; an empty id throws
        // from substring.
        String name = channel.substring(0, 1).toUpperCase() + channel.substring(1).toLowerCase();
        ChannelSdkBase base = mChannelMap.get(name);
        // An id with no created channel gets a login-failure toast, and mCallable is not
        // registered.
        if (base == null) {
            Toast.makeText(mActivity, ResUtil.getString(mActivity, ResId.string.lt_login_fail_msg), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // The chosen channel stays current for every later call.
        mChannelSdkBase = base;
        mPritatixServiceLite.setConnectCallback(mCallable);
        UserBean userBean = mPritatixServiceLite.getLoginUser();
        if (userBean != null) {
            // The user's bind string is searched for the channel type as text; e.g. with bind
            // "3,5" and type 5 the channel is already bound, so the account is switched to it;
            // otherwise it is bound.
            if (!TextUtils.isEmpty(userBean.getBind()) && userBean.getBind()
                    .contains(String.valueOf(mChannelSdkBase.getChannelType()))) {
                switchAccount(mIPritaTixCallback);
            } else {
                bindAccount(mIPritaTixCallback);
            }
        } else {
            // With no logged-in user, switching to the channel's account is the only path.
            switchAccount(mIPritaTixCallback);
        }
    }

    @Override
    public void disconnect(String channel, Callable<Integer> mCallable) {
        String name = channel.substring(0, 1).toUpperCase() + channel.substring(1).toLowerCase();
        ChannelSdkBase base = mChannelMap.get(name);
        // An unknown id leaves the current channel unchanged and never calls mCallable; a known
        // one becomes current, is logged out with no callback, and 0 is reported.
        if (base != null) {
            mChannelSdkBase = base;
            mChannelSdkBase.doSdkLogout(null);
            mCallable.call(0);
        }
    }

    @Override
    public void getChannelExtInfo(String channel, String id, Callable<String> mCallable) {
        String name = channel.substring(0, 1).toUpperCase() + channel.substring(1).toLowerCase();
        // For an unknown id mCallable is never invoked.
        if (mChannelMap.get(name) != null) {
            mChannelMap.get(name).getChannelExtInfo(id, mCallable);
        }
    }

    @Override
    public void setChannel(String channel) {
        String name = channel.substring(0, 1).toUpperCase() + channel.substring(1).toLowerCase();
        // An unknown id sets mChannelSdkBase to null, which turns most channel-backed calls into
        // no-ops until another channel is selected.
        mChannelSdkBase = mChannelMap.get(name);
    }

    /**
     * 退出
     */
    @Override
    public boolean quit(IPritaTixCallback callback) {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.doSdkQuit(callback);
        }
        // Reports true whether or not a channel handled the quit.
        return true;
    }

    @Override
    public void update(Observable o, Object arg) {
        try {
            // An exception from init or from loading the lite service ends the loop for the
            // remaining ids, but the steps after the catch still run, so isServiceInit is set and
            // a deferred login is replayed.
            for (String channelId : mChannels) {
                String name = channelId.substring(0, 1).toUpperCase() + channelId.substring(1).toLowerCase();
                // The same normalized name builds the class name and serves as the map key.
                ChannelSdkBase base = createChannelInstance(name);
                if (base != null) {
                    base.setCallBackService(mCallBackService);
                    // Each channel receives the callback stored at the moment update() runs.
                    base.setPritaTixCallback(mIPritaTixCallback);
                    mChannelMap.put(name, base);
                    mChannelSdkBase = base;
                    base.init(mCallback);
                    if (!isOnResume) {
                        mChannelSdkBase.onResume();
                    }
                    // The lite service is created once, for the first fast-login channel, and
                    // shared by all later ones.
                    if (mChannelSdkBase.isFastLogin() && mPritatixServiceLite == null) {
                        mPritatixServiceLite = (IPritatixLite) Class.forName(ResId.clazz.pritatix_service_lite).newInstance();
                        mPritatixServiceLite.init(mActivity, mIPritaTixCallback, mCallBackService);
                    }
                    mChannelSdkBase.setGlobalNotificationListener(mGlobalCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mPritatixServiceLite != null) {
            // The lite service gets the map only after every channel has been created.
            mPritatixServiceLite.setChannelMap(mChannelMap);
        }
        // From here on login() no longer defers.
        isServiceInit = true;

        if (isStartLogin) {
            // Clears the throttle so the replayed login is not dropped as a fast click.
            lastLoginClickTime = 0L;
            login(mIPritaTixCallback);
        }
    }

    public ChannelSdkBase getChannel(String channel) {
        // Unlike connect and setChannel, the key is used as given, so "qq" does not find the entry
        // stored as "Qq".
        return mChannelMap.get(channel);
    }

    public void resetChannelContext(ChannelSdkBase base) {
        // Gives the channel the Activity this service currently holds.
        base.changeContext(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mChannelSdkBase != null) {
            // Results go to the current channel and also to the lite service when it is loaded.
            mChannelSdkBase.onActivityResult(requestCode, resultCode, data);
        }
        if (mPritatixServiceLite != null) {
            mPritatixServiceLite.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        // isOnResume records whether a channel actually received the resume, which update() checks
        // for channels created later.
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onResume();
            isOnResume = true;
        } else {
            isOnResume = false;
        }
    }

    /**
     * 固定方法，请所有渠道实现，适配各渠道的生命周期
     */
    @Override
    public void onStop() {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onDestroy();
        }
    }

    @Override
    public void onPause() {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onPause();
        }
    }

    @Override
    public void onStart() {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onStart();
        }
    }

    @Override
    public void onRestart() {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onRestart();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onNewIntent(intent);
        }
    }
}
