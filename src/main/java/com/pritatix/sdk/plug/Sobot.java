/*
 * Plugs a customer-service chat SDK into the plugin system as a tool plugin. init gets an
 * Activity, reads the game settings and the "sobot" plugin config, sets up the SDK and link
 * handling, and registers this object for login and activity events. Login events rebuild the
 * Information profile, mInfo, that start hands to the SDK. start creates a guest profile when none
 * exists, optionally asks a VIP service for transfer rules, and then opens either the chat or the
 * help center. mInfo, mUserId and openUnlogin are shared among these paths, so the order of login,
 * logout and start calls changes what the user sees.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.VipResultBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.apiUtils.GsonUtil;
import com.sobot.chat.api.apiUtils.SobotApp;
import com.sobot.chat.api.enumtype.SobotChatAvatarDisplayMode;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.api.model.SobotTransferAction;
import com.sobot.chat.listener.HyperlinkListener;
import com.sobot.chat.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sobot extends ToolPlug implements IOnLoginListener, PlugManager.IActivityActionListener {

    /**
     * Comes from casting the context passed to init, so init must be given an Activity.
     */
    public Activity mActivity;
    public String mGame;
    public String mAppKey;
    /**
     * Set from the login JSON, cleared on logout, and sent as the sid parameter of the VIP check.
     */
    public String mUserId;
    public String mRealName;
    public String mGameName;
    /**
     * True while the chat was opened from a guest profile that start made itself, without any
     * login event; onLogin and onLogout read it to decide whether to close the chat.
     */
    public boolean openUnlogin = false;

    public static final String TITLE = "客服小助手";
    //微动会员检测
    public static final String WD_VIP_URL = "http://webproxy.example/crm/vip/is_vip";

    public Map<String, Object> configMap;
    /**
     * Null until setUserInfo runs, and reset to null by logout; start rebuilds it as a guest
     * profile when it is null.
     */
    public Information mInfo;

    /**
     * Intent extra key whose presence marks a launch from a chat notification; restoreDialog
     * checks for it.
     */
    public static final String EXTRA_NOTIFY_CONTENT = "sobot_data";


    @Override
    public void init(Context context) {
        mActivity = (Activity) context;
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mGameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
        configMap = SdkConfigManager.getInstanse().getPlugConfig("sobot");
        // configMap must not be null here. A missing appKey entry becomes the text "null" through
        // String.valueOf.
        mAppKey = String.valueOf(configMap.get("appKey"));
        SobotApi.initSobotSDK(context, mAppKey, "");
        //点击链接 监听
        SobotApi.setHyperlinkListener(new HyperlinkListener() {
            @Override
            public void onEmailClick(String email) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "点击了邮件，email=" + email);
            }

            @Override
            public void onPhoneClick(String phone) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "点击了电话，phone=" + phone);
            }

            @Override
            public void onUrlClick(String url) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "点击了超链接：" + url);
                if (!url.startsWith("http")) {
                    url = "https://" + url;
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });

        SobotApi.setChatTitleDisplayMode(context, SobotChatTitleDisplayMode.ShowFixedText, "", true);
        SobotApi.setChatAvatarDisplayMode(context, SobotChatAvatarDisplayMode.Default, "", true);
        //评价完成之后是否自动退出
        SobotApi.setEvaluationCompletedExit(context, false);
        SobotApi.setSwitchMarkStatus(2, false);
        // Switch flags 1 and 4 are turned on only when screenOrientation is configured as "0";
        // flag 2 is turned off in every case.
        if ("0".equals(PropertiesUtil.getPropertiesValue("screenOrientation"))) {
            SobotApi.setSwitchMarkStatus(1, true);
            SobotApi.setSwitchMarkStatus(4, true);
        }
        SobotApi.setScope_time(context, 7200l);
        SobotApi.setNotificationFlag(context, true, ApkUtil.getAppIcon(context), ApkUtil.getAppIcon(context));

        // These registrations only take effect if PlugManager.initOnApplication has already built
        // its lists.
        PlugManager.getInstance().registerLoginListener(this);
        PlugManager.getInstance().registerActivityActionListener(this);
        // Handles a cold start from a chat notification, where the extra arrives on the launching
        // intent rather than through onNewIntent.
        restoreDialog(mActivity, mActivity.getIntent());
        SharedPreferencesUtil.saveBooleanData(SobotApp.getApplicationContext(), "sobot_config_support", true);
    }

    // 收到新登录信号之后  如果通过未登录状态进入，需要先退出客服界面再刷新information，如果通过登录 需要重新设置登录凭证
    @Override
    public void onLogin(String what) {
        if (openUnlogin) {
            SobotApi.exitSobotChat(mActivity);
        }
        openUnlogin = false;
        // The profile is always rebuilt from the new login data, even when no chat was open.
        setUserInfo(what);
    }

    @Override
    public void onLogout(String what) {
        // A chat opened as a guest before any login is left open and its profile kept; otherwise
        // the chat is closed and the user data cleared.
        if (!openUnlogin) {
            SobotApi.exitSobotChat(mActivity);
            mInfo = null;
            mUserId = "";
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    //从通知进入时直接打开客服会话
    private boolean restoreDialog(Activity activity, Intent paramAnonymousIntent) {
        // The extra opens the chat directly, and the activity's intent is then replaced with an
        // empty one so the same notification cannot reopen it later.
        if (paramAnonymousIntent.hasExtra(EXTRA_NOTIFY_CONTENT)) {
            start(activity, null, "notification");
            activity.setIntent(new Intent());
            return true;
        }
        return false;
    }

    @Override
    public boolean onNewIntent(Intent paramAnonymousIntent) {
        // Returning true when the intent was a chat notification stops PlugManager from passing it
        // to later listeners.
        return restoreDialog(mActivity, paramAnonymousIntent);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Needs a non-null mInfo. A null vipData changes nothing, so the profile keeps any transfer
     * action set earlier. Otherwise the user is marked VIP and given three transfer steps.
     */
    private void setKefuId(VipResultBean.DataBean vipData) {
        if (vipData != null) {
            mInfo.setIsVip("1");
            List<SobotTransferAction> actionList = new ArrayList<>();

            SobotTransferAction ZhiChiUserTransferAction = new SobotTransferAction.ServiceBuilder()
                    .conditionIntelligentudgement()
                    .overflow()
                    .designatedServiceId(vipData.getZhichiKfId())
                    .ServiceBuilder();
            SobotTransferAction vipAction = null;
        /*
        转接顺序：指定客服、VIP技能组、普通技能组；VIP技能组是否溢出由android_overflow决定
         */
            if ("2".equals(vipData.getAndroid_overflow())) {
                vipAction = new SobotTransferAction.Builder()
                        .designatedSkillId(String.valueOf(configMap.get("vipGroupId")))
                        .conditionIntelligentudgement()
                        .no_overflow()
                        .Build();
            } else {
                vipAction = new SobotTransferAction.Builder()
                        .designatedSkillId(String.valueOf(configMap.get("vipGroupId")))
                        .conditionIntelligentudgement()
                        .overflow()
                        .Build();
            }
            SobotTransferAction groupAction = new SobotTransferAction.Builder()
                    .designatedSkillId(String.valueOf(configMap.get("groupId")))
                    .conditionIntelligentudgement()
                    .overflow()
                    .Build();
            // The list order is the transfer order: the designated agent first, then the VIP
            // group, then the normal group from groupId.
            actionList.add(ZhiChiUserTransferAction);
            actionList.add(vipAction);
            actionList.add(groupAction);
            JSONArray mArray = GsonUtil.praseList2Json(actionList);
            mInfo.setTransferAction(mArray.toString());
        }


    }

    //登录信息为空时按游客处理
    private void setUserInfo(String what) {
        String name;
        // An empty or null login string means a guest: the nickname uses the last 10 characters of
        // an MD5 of the device serial, and partnerid stays null.
        if (TextUtils.isEmpty(what)) {
            //当前为游客
            name = MD5Util.getMD5(PhoneUtil.getUniqueSerial(mActivity));
            mRealName = mGameName + "guest" + name.substring(name.length() - 10);
            name = null;
        } else {
            try {
                JSONObject obj = new JSONObject(what);
                // getString throws when userId or isGuest is missing or the text is not JSON. The
                // catch block then keeps whatever mUserId and mRealName already hold and uses the
                // device MD5 as partnerid.
                mUserId = obj.getString("userId");
                if ("1".equals(obj.getString("isGuest"))) {
                    mRealName = mGameName + "游客" + mUserId;
                } else {
                    mRealName = mGameName + mUserId;
                }
                name = mUserId;

            } catch (Exception e) {
                name = MD5Util.getMD5(PhoneUtil.getUniqueSerial(mActivity));
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "数据解析失败");
            }
        }

        //创建客户资料
        mInfo = new Information();
        mInfo.setApp_key(mAppKey);
        mInfo.setPartnerid(name);
        mInfo.setUser_nick(mRealName);
        mInfo.setUseVoice(true);
        mInfo.setArtificialIntelligence(false);
        mInfo.setArtificialIntelligenceNum(3);
        mInfo.setUseRobotVoice(false);
        mInfo.setService_mode(3);
        //转人工关键词
        HashSet<String> keywords = new HashSet<>();
        keywords.add("转人工");
        keywords.add("人工");
        keywords.add("r");
        keywords.add("R");
        keywords.add("rg");
        keywords.add("rG");
        keywords.add("Rg");
        keywords.add("RG");
        mInfo.setTransferKeyWord(keywords);
        mInfo.setShowCloseBtn(true);
        mInfo.setShowCloseSatisfaction(true);
        mInfo.setShowLeftBackPop(false);
        mInfo.setShowSatisfaction(false);
        mInfo.setTranReceptionistFlag(0);
    }

    public void setWdVip(final Callable<VipResultBean.DataBean> callable) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", mUserId);
        String md5Str = "";
        String timeStr = DateUtil.getTimeFormat(new Date(), "yyyyMMdd");
        // The signature is the MD5 of the user id, the current date as yyyyMMdd and a fixed
        // suffix, joined by "%", so it changes every day.
        md5Str = mUserId + "%" + timeStr + "%" + "sign_salt";
        String sign = MD5Util.getMD5(md5Str);
        params.put("sign", sign);
        // The request is asynchronous, and callable is always called exactly once per response
        // with either the data or null.
        HttpUtils.asyncPost(WD_VIP_URL, params, new Callable<String>() {
            @Override
            public void call(String data) {
                VipResultBean vipResultBean = JsonUtil.getInstance().fromJson(data,
                        VipResultBean.class);
                // Only status 100 counts as success; any other status, or a body that does not
                // parse, gives the caller null.
                if (vipResultBean != null && vipResultBean.getStatus() == 100) {
                    callable.call(vipResultBean.getData());
                } else {
                    callable.call(null);
                }

            }
        });

    }

    @Override
    public void start(final Context context, Callable callable, final String type) {
        // Opening the chat without a prior login builds a guest profile and sets openUnlogin, so a
        // later login closes this guest chat first.
        if (mInfo == null) {
            openUnlogin = true;
            setUserInfo("");
        }
        //微动用户vip检测
        if ("wd".equals(mGame)) {
            setWdVip(new Callable<VipResultBean.DataBean>() {
                @Override
                public void call(VipResultBean.DataBean vipData) {
                    setKefuId(vipData);
                    // Only the type "notification" opens the chat directly; null or any other type
                    // opens the help center.
                    if (!TextUtils.isEmpty(type) && "notification".equals(type)) {
                        SobotApi.startSobotChat(context, mInfo);
                    } else {
                        SobotApi.openSobotHelpCenter(context, mInfo);
                    }
                }
            });
        } else {
            // Passing null leaves the profile's transfer settings unchanged.
            setKefuId(null);
            if (!TextUtils.isEmpty(type) && "notification".equals(type)) {
                SobotApi.startSobotChat(context, mInfo);
            } else {
                SobotApi.openSobotHelpCenter(context, mInfo);
            }
        }

    }


}
