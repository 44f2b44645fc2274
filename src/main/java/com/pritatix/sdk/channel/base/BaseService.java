/*
 * Acts as the shared default channel service for the SDK. initSDK stores the host activity, the
 * game callbacks and values read from the properties file, and most methods that do work read
 * those fields afterwards, so initSDK must run first. Lifecycle calls are logged and passed on to
 * the PlugManager singleton. eventReport and start pick a target by plug name: a built-in dialog
 * or report, a monitor plug, a tool plug, or a "10" reply to the callback when nothing matches.
 * getDeviceInfo gathers device identifiers into a JSON string, and many account and payment
 * methods have empty bodies here.
 */
package com.pritatix.sdk.channel.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.dialog.QueryIdCardDialog;
import com.pritatix.sdk.dialog.ShowTipsDialog;
import com.pritatix.sdk.js.RoleInfoObject;
import com.pritatix.sdk.micro.MicroHelper;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.EncodeUtil;
import com.pritatix.sdk.util.ExceptionReportUtil;
import com.pritatix.sdk.util.NetUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;
import com.pritatix.sdk.view.PrivacyPolicyDialog;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Default IChannelService whose fields are filled by initSDK; before that call mActivity, mGame
 * and mChannelNo are null and every method that uses them would fail.
 */
public class BaseService implements IChannelService {
    /**
     * Activity上下文。
     */
    public Activity mActivity;
    /**
     * SDK登录、登出等回调接口对象，用以触发游戏cp的监听接口。
     */
    public IPritaTixCallback mIPritaTixCallback;

    /**
     * 扩展接口插件调用回调接口。
     */
    public Callable<Object> mGlobalCallback;

    /**
     * SDK插件调用回调接口对象。
     */
    public Callable<Boolean> mCallback;

    /**
     * SDK初始化完成标识
     */
    public boolean isServiceInit = false;

    /**
     * 游戏属性。
     */
    public  String mGame;

    /**
     * 游戏名称。
     */
    public String mGameName;

    /**
     * 渠道号。
     */
    public String mChannelNo;

    /**
     * 多渠道媒体号。
     */
    public String mMedia;

    /**
     * Saves the activity and both callbacks, then loads game, game name, channel number and media
     * from properties. A screenOrientation of "0" asks for sensor landscape and "1" for sensor
     * portrait; any other value, including a missing one, leaves the activity's requested
     * orientation as it was.
     */
    @Override
    public void initSDK(Activity activity, IPritaTixCallback callback, Callable<Boolean> eventCallback) {
        mActivity = activity;
        mIPritaTixCallback = callback;
        mCallback = eventCallback;
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mGameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
        mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        mMedia = PropertiesUtil.getPropertiesValue("media");
        String orientation = PropertiesUtil.getPropertiesValue("screenOrientation");
        if ("0".equals(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if ("1".equals(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Returns isServiceInit, which this class only ever initializes to false; getDeviceInfo also
     * reads it.
     */
    @Override
    public boolean isInit() {
        return isServiceInit;
    }

    /**
     * Empty body: nothing is logged and the callback is never invoked, so a caller waiting on it
     * gets no result from this class.
     */
    @Override
    public void pritatixLogin(IPritaTixCallback callback) {

    }

    @Override
    public void wxLogin(IPritaTixCallback callback) {

    }

    @Override
    public void qqLogin(IPritaTixCallback callback) {

    }

    @Override
    public void fastRegister(IPritaTixCallback callback) {

    }

    @Override
    public void bindAccount(IPritaTixCallback callback) {

    }

    @Override
    public void unbindAccount(IPritaTixCallback callback) {

    }

    @Override
    public void bindPhone(IPritaTixCallback callback) {

    }

    @Override
    public void upgradePhone(IPritaTixCallback callback) {

    }

    @Override
    public void login(IPritaTixCallback callback) {

    }

    /**
     * Returns true without doing any logout work and without touching the callback.
     */
    @Override
    public boolean logout(IPritaTixCallback callback) {
        return true;
    }

    @Override
    public void loginNotify(String result) {

    }

    @Override
    public void switchAccount(IPritaTixCallback callback) {

    }

    @Override
    public void register(IPritaTixCallback callback) {

    }

    @Override
    public void modifyPwd(IPritaTixCallback callback) {

    }

    @Override
    public void findPwd(IPritaTixCallback callback) {

    }

    @Override
    public void showHelpPage() {

    }

    @Override
    public void activate(IPritaTixCallback callback) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * The lifecycle hooks log the call and forward to the matching PlugManager method; onRestart
     * and destroy below only log.
     */
    @Override
    public void onStart() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onStart无参 接口");
        PlugManager.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onRestart 接口");
    }

    @Override
    public void onResume() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onResume无参 接口");
        PlugManager.getInstance().onResume();
    }

    @Override
    public void onPause() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onPause无参 接口");
        PlugManager.getInstance().onPause();
    }

    @Override
    public void onStop() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onStop 接口");
        PlugManager.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onDestroy无参 接口");
        PlugManager.getInstance().onDestroy();
    }

    @Override
    public void destroy() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用destroy无参 接口");
    }

    @Override
    public void onNewIntent(Intent intent) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onNewIntent 接口");
        PlugManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onActivityResult 接口");
        PlugManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Permission results go to PermissionUtil together with the stored activity rather than to
     * PlugManager.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onRequestPermissionsResult 接口--》");
        PermissionUtil.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }

    @Override
    public void pay(String params, IPritaTixCallback callback) {

    }

    @Override
    public void getPayOrderStatus(String json, Callable<String> callable) {

    }

    /**
     * A null callable returns before any dialog is built; otherwise the ID card dialog is shown on
     * mActivity and receives the callable.
     */
    @Override
    public void realNameAuth(Callable callable) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用realNameAuth 接口");
        if(callable == null) {
            return;
        }
        new QueryIdCardDialog(mActivity).showIdCardDialog(callable);
    }

    @Override
    public void accountCenter(IPritaTixCallback callback) {

    }

    /**
     * A blank msg shows a toast and stops. Fields are read with optString, so missing keys become
     * empty strings: {"url":"u","roleId":"7"} gives url "u", roleId "7" and "" for the rest.
     * Malformed JSON prints the stack trace and returns without opening a page.
     */
    @Override
    public void showWebView(final String msg) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用showWebView 接口--》" + msg);
        if(PreCheck.isAnyBlank(msg)){
            Toast.makeText(this.mActivity, ResUtil.getString(this.mActivity, "lt_param_is_empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        UserBean ub = new UserBean();
        try {
            JSONObject dataObj = new JSONObject(msg);
            ub.setSid(dataObj.optString("userId"));
            ub.setUrl(dataObj.optString("url"));
            ub.setRoleId(dataObj.optString("roleId"));
            ub.setRoleName(dataObj.optString("roleName"));
            ub.setZoneId(dataObj.optString("zoneId"));
            ub.setZoneName(dataObj.optString("zoneName"));
            ub.setNotifyUrl(dataObj.optString("notifyUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The url travels twice, once as its own extra and once inside the serialized user bean,
        // alongside RoleInfoObject's class name and the lt_custom_webview layout.
        openSDKActivity(RoleInfoObject.class.getName(), ub.getUrl(), ub.objToStr(), "lt_custom_webview");
    }

    @Override
    public void security(IPritaTixCallback callback) {

    }

    @Override
    public void rechargeList(IPritaTixCallback callback) {

    }

    @Override
    public void spendingList(IPritaTixCallback callback) {

    }

    @Override
    public void protocol(IPritaTixCallback callback) {

    }

    /**
     * Returns true without showing any quit prompt or calling the callback.
     */
    @Override
    public boolean quit(IPritaTixCallback callback) {
        return true;
    }

    /**
     * Only logs here; zone, role and callback are not used.
     */
    @Override
    public void helper(String zoneName, String roleID, String roleName, IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用helper 接口");
    }

    /**
     * Passes empty zone, role id and role name, so in this class the outcome is the same log line
     * as helper.
     */
    @Override
    public void helperUnLogin(IPritaTixCallback callback) {
        helper("", "", "", callback);
    }

    /**
     * The report methods below only log the JSON they receive.
     */
    @Override
    public void createRoleReport(String roleInfo, IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用createRoleReport 接口--》"+roleInfo);
    }

    @Override
    public void levelUpReport(String roleInfo, IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用levelUpReport 接口--》"+roleInfo);
    }

    @Override
    public void loginReport(String loginInfo, IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用loginReport 接口--》"+loginInfo);
    }

    @Override
    public void getChannelExtInfo(String params, String columnId, Callable<String> callable) {

    }

    /**
     * A null listener is ignored, so any listener set earlier stays in place.
     */
    public void setGlobalNotificationListener(Callable<Object> eventCallback) {
        if (eventCallback != null) {
            mGlobalCallback = eventCallback;
        }
    }

    @Override
    public void connect(String plugName, Callable<Integer> eventCallback) {

    }

    @Override
    public void disconnect(String plugName, Callable<Integer> eventCallback) {

    }

    /**
     * Unknown plug names find no tool plug and the call does nothing.
     */
    @Override
    public void close(String plugName) {
        ToolPlug plug = PlugManager.getInstance().getToolPlug(plugName, mActivity);
        if (plug != null) {
            plug.close();
        }
    }

    /**
     * Routing order: a blank name goes to every monitor plug; "LogMonitor" and "EncodeLogMonitor"
     * match ignoring case and log through ExceptionReportUtil with the encoded flag false or true;
     * "AF" must match exactly, so "af" falls to the named-plug lookup. The callback is used only
     * on the tool-plug and not-found paths.
     */
    @Override
    public void eventReport(String plugName, String key, String value, Callable<Object> eventCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏上报" + plugName + "，key=" + key + "，value=" + value);
        if (PreCheck.isAnyBlank(plugName)) {
            // 游戏上报给所有监测插件
            Map<String, MonitorPlug> monitorPlugs = PlugManager.getInstance().getMonitorPlugs();
            // Null entries in the monitor map are skipped so one missing plug does not stop the
            // others.
            for (Map.Entry<String, MonitorPlug> plug : monitorPlugs.entrySet()) {
                MonitorPlug monitorPlug = plug.getValue();
                if (monitorPlug != null) {
                    monitorPlug.eventReport(key, value);
                }
            }
        } else if ("LogMonitor".equalsIgnoreCase(plugName)) {
            ExceptionReportUtil.eventLog(mActivity, false, key, value, mGame, mChannelNo);
        } else if ("EncodeLogMonitor".equalsIgnoreCase(plugName)) {
            ExceptionReportUtil.eventLog(mActivity, true, key, value, mGame, mChannelNo);
        } else if ("AF".equals(plugName)) {
            // For "AF", key must hold a comma-separated pair of keys. For example, "evA,evB" sends
            // evA to LtAdjust and evB to GoogleAnalytics, both with the same value.
            if (PreCheck.isAnyBlank(key) || !key.contains(",")) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏上报AF事件，键拼接错误");
                return;
            }
            // Extra parts are ignored: "evA,evB,evC" sends only evA and evB. ",evB" passes the
            // contains check and gives keys[0] as an empty string sent to LtAdjust.
            String[] keys = key.split(",");
            MonitorPlug adjustPlug = PlugManager.getInstance().getMonitorPlug("LtAdjust");
            MonitorPlug gaPlug = PlugManager.getInstance().getMonitorPlug("GoogleAnalytics");
            // Each target is reported independently, so a missing LtAdjust plug does not stop the
            // GoogleAnalytics report.
            if (adjustPlug != null) {
                adjustPlug.eventReport(keys[0], value);
            }
            // The length check covers keys like "evA,": split drops the trailing empty part, so
            // keys holds one entry and only LtAdjust is reported.
            if (gaPlug != null && keys.length > 1) {
                gaPlug.eventReport(keys[1], value);
            }
        } else {
            // A monitor plug with this name takes priority; tool plugs are tried only when none
            // exists, and only the tool plug receives the callback.
            MonitorPlug monitorPlug = PlugManager.getInstance().getMonitorPlug(plugName);
            if (monitorPlug != null) {
                monitorPlug.eventReport(key, value);
            } else {
                ToolPlug toolPlug = PlugManager.getInstance().getToolPlug(plugName, mActivity);
                if (toolPlug != null) {
                    toolPlug.eventReport(mActivity, key, value, eventCallback);
                } else  if (eventCallback != null){
                    // Reports "10" to the caller when no monitor or tool plug is registered under
                    // this name.
                    eventCallback.call("10");
                }

            }
        }
    }

    /**
     * Passes a null callback, so the not-found case reports nothing back to the game.
     */
    @Override
    public void eventReport(String plugName, String key, String value) {
        eventReport(plugName, key, value, null);
    }

    public void setChannel(String channel) {

    }


    /**
     * Forwards with a null param, which the chosen handler receives unchanged.
     */
    @Override
    public void start(String plugName, Callable<Object> eventCallback) {
        start(plugName, eventCallback, null);
    }

    /**
     * The whole dispatch sits in a try block, so an exception from a dialog, JSON parsing or a
     * plug is printed and swallowed and no callback fires. Names are compared ignoring case in
     * this order: Tips, CancelAccount, ShowPermissionTip, Privacy, Protocol or License,
     * MicroCommunity, ReportAdEventLog; any other name goes to the tool plug lookup.
     */
    @Override
    public void start(String plugName, Callable eventCallback, String param) {
        try {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用start接口 plugName：" + plugName);
            if (!TextUtils.isEmpty(plugName) && "Tips".equalsIgnoreCase(plugName)) {
                // 游戏提示
                new ShowTipsDialog(mActivity, param, eventCallback).showTips();
            } else if (!TextUtils.isEmpty(plugName) && "CancelAccount".equalsIgnoreCase(plugName)) {
                // 游戏注销账号
                if(BaseUtil.isOfficial(mChannelNo)) {
                    // On an official channel, account cancellation opens the account deletion page
                    // with ACTION_VIEW in whatever app handles the link.
                    Uri uri = Uri.parse("https://member.gamevendor.example/account_destroy");
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    mActivity.startActivity(intent);
                } else {
                    // On a non-official channel whose number starts with "31", nothing is shown;
                    // other non-official channels get a notice dialog.
                    if(mChannelNo.startsWith("31")) {
                        return;
                    }
                    CustomAlertDialog builder = new CustomAlertDialog(mActivity);
                    // Not cancelable, so back or an outside tap cannot close it; only the confirm
                    // button, which just dismisses it, can.
                    builder.setCancelable(false);
                    builder.setMessage(ResUtil.getString(mActivity, "lt_channel_cancel_account_tip"));
                    builder.setPositiveButton(ResUtil.getString(mActivity, "lt_confirm_text"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismiss();
                        }
                    });
                    builder.create().show();
                }
            } else if (!TextUtils.isEmpty(plugName) && "ShowPermissionTip".equalsIgnoreCase(plugName)) {
                // 游戏请求权限提示
                String[] groupArrays = param.split(",");
                // param is split on commas into permission groups, so "a,b" passes two entries to
                // PermissionUtil along with the callback.
                PermissionUtil.showPrivacyPermissionTip(mActivity, groupArrays, eventCallback);
            } else if (!TextUtils.isEmpty(plugName) && "Privacy".equalsIgnoreCase(plugName)) {
                // 游戏隐私政策
                new PrivacyPolicyDialog(mActivity, false).show(1, null);
            } else if (!TextUtils.isEmpty(plugName) && ("Protocol".equalsIgnoreCase(plugName) || "License".equalsIgnoreCase(plugName))) {
                // 用户协议
                new PrivacyPolicyDialog(mActivity, false).show(3, null);
            } else if (!TextUtils.isEmpty(plugName) && "MicroCommunity".equalsIgnoreCase(plugName)) {
                // param and the callback are handed to MicroHelper unchanged.
                MicroHelper.getInstance().microCommunity(mActivity, param, eventCallback);
            } else if(!TextUtils.isEmpty(plugName) && "ReportAdEventLog".equalsIgnoreCase(plugName)) {
                // 广告日志上报
                final Gson parser = new Gson();
                // Gson turns the JSON object into a Map, with numeric values as Double. A null
                // param yields null and "{}" yields an empty map; both only log an error.
                Map params = parser.fromJson(param, Map.class);

                if (params != null && params.size() > 0) {
                    ExceptionReportUtil.doReportAdLog(params);
                } else {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用ReportAdEventLog接口错误: 参数不能为空");
                }
            } else {
                // Unknown names fall back to a tool plug; with neither a plug nor a callback the
                // call ends silently.
                ToolPlug plug = PlugManager.getInstance().getToolPlug(plugName, mActivity);
                if (plug != null) {
                    plug.start(mActivity, eventCallback, param);
                } else  if (eventCallback != null){
                    // Only logs; "10" is the same not-found reply that eventReport uses.
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用start接口 10");
                    eventCallback.call("10");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "0" selects the unencrypted form of the device info.
     */
    @Override
    public String getDeviceInfo() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用getDeviceInfo 接口");
        return getDeviceInfo("0");
    }

    /**
     * Only "1" encrypts; any other value, including null, returns plain values. The result is a
     * JSON object with eight keys: mac, imei, serialno, androidId, oaid, osVer, terminInfo and ip.
     */
    @Override
    public String getDeviceInfo(String isEncrypted) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用getDeviceInfo 带参接口");
        // This is only a warning: values are still collected and returned before initialization.
        if (BaseUtil.isOfficial(mChannelNo) && !isServiceInit) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "请在收到sdk初始化完成回调后再调用getDeviceInfo接口");
        }
        String mac = "";
        String imei = "";
        String serial = "";
        Map<String, String> maps = new HashMap<>();
        // Game "wd" uses its own IMEI and MAC helpers and getSerialNumber. Other games use getImei
        // and getSerialno, and their MAC source depends on whether mGame is listed in
        // NEW_MAC_GAMES.
        if ("wd".equals(mGame)) {
            imei = PhoneUtil.getImeiForWd(mActivity);
            mac = PhoneUtil.getWdMac(mActivity);
            serial = PhoneUtil.getSerialNumber();
        } else {
            imei = PhoneUtil.getImei(mActivity);
            serial = PhoneUtil.getSerialno();
            if(Arrays.asList(SdkConstant.NEW_MAC_GAMES).contains(mGame)) {
                mac = PhoneUtil.getLogmonitorMac();
            } else {
                mac = PhoneUtil.getMac(mActivity);
            }
        }
        String androidId = PhoneUtil.getAndroidId(mActivity);
        String oaid = SdkConfigManager.getInstanse().getOaid();
        String osVer = PhoneUtil.getOsVersion();
        String terminInfo = PhoneUtil.getDeviceMODEL();
        String ip = NetUtil.getIp(mActivity);
        // Each value is encrypted on its own with the same key, so the JSON keys stay readable and
        // only the values are ciphertext.
        if ("1".equals(isEncrypted)) {
            maps.put("mac", EncodeUtil.aesEncrypt(mac, "REPLACE_AES_KEY!"));
            maps.put("imei", EncodeUtil.aesEncrypt(imei, "REPLACE_AES_KEY!"));
            maps.put("serialno", EncodeUtil.aesEncrypt(serial, "REPLACE_AES_KEY!"));
            maps.put("androidId", EncodeUtil.aesEncrypt(androidId, "REPLACE_AES_KEY!"));
            maps.put("oaid", EncodeUtil.aesEncrypt(oaid, "REPLACE_AES_KEY!"));
            maps.put("osVer", EncodeUtil.aesEncrypt(osVer, "REPLACE_AES_KEY!"));
            maps.put("terminInfo", EncodeUtil.aesEncrypt(terminInfo, "REPLACE_AES_KEY!"));
            maps.put("ip", EncodeUtil.aesEncrypt(ip, "REPLACE_AES_KEY!"));
        } else {
            maps.put("mac", mac);
            maps.put("imei", imei);
            maps.put("serialno", serial);
            maps.put("androidId", androidId);
            maps.put("oaid", oaid);
            maps.put("osVer", osVer);
            maps.put("terminInfo", terminInfo);
            maps.put("ip", ip);
        }
        // The map is a HashMap, so the order of keys in the JSON string is not fixed.
        Gson parser = new Gson();
        return parser.toJson(maps);
    }

    /**
     * The social methods here and below look up a SocialPlug by name; an unknown name does nothing
     * and callbacks such as invite's are never called.
     */
    @Override
    public void showAchievements(String plugName) {
        SocialPlug plug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
        if (plug != null) {
            plug.showAchievements(mActivity);
        }
    }

    @Override
    public void unlockAchievement(String plugName, String achievementIds, int achievePercent) {
        SocialPlug plug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
        if (plug != null) {
            plug.unlockAchievement(achievementIds, achievePercent);
        }
    }

    @Override
    public void showLeaderboards(String plugName) {
        SocialPlug plug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
        if (plug != null) {
            plug.showLeaderboards(mActivity);
        }
    }

    @Override
    public void submitScore(String plugName, String leaderboardId, long score) {
        SocialPlug plug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
        if (plug != null) {
            plug.submitScore(leaderboardId, score);
        }
    }

    @Override
    public void invite(String plugName, String uid, Callable<String> eventCallback) {
        SocialPlug plug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
        if (plug != null) {
            plug.invite(uid, eventCallback);
        }
    }

    @Override
    public void share(String plugName, String info, Callable<String> eventCallback) {
        SocialPlug plug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
        if (plug != null) {
            plug.share(info, eventCallback);
        }
    }

    @Override
    public void request(String plugName, String uid, Callable<String> eventCallback) {
        SocialPlug plug = PlugManager.getInstance().getSocialPlug(plugName, mActivity);
        if (plug != null) {
            plug.request(uid, eventCallback);
        }
    }

    /**
     * A blank value falls back to the channelType property; for example, an unset "media" column
     * returns the channel type instead.
     */
    @Override
    public String getPropertiesValue(String column) {
        String columnValue = PropertiesUtil.getPropertiesValue(column);
        if(!PreCheck.isAnyBlank(columnValue)){
            return columnValue;
        }
        return PropertiesUtil.getPropertiesValue("channelType");
    }

    /**
     * 自定义webview页面唤起方法
     *
     * @param objectName 页面回调类对象名
     * @param url Webview加载的url地址
     * @param userInfo 登录用户信息
     * @param layout 内置布局文件名
     */
    public void openSDKActivity(String objectName, String url, String userInfo, String layout) {
        // Packs the four values under the keys url, objectName, userInfo and layout and starts
        // SdkActivity for a result. Request code 1 is what mActivity's onActivityResult will see
        // when that page closes.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("objectName", objectName);
        bundle.putString("userInfo", userInfo);
        bundle.putString("layout", layout);
        Intent intent = new Intent();
        intent.setClass(mActivity, SdkActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, 1);
    }
}
