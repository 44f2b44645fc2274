/*
 * Wires a carrier one-click phone login into the SDK: start checks its arguments and dispatches on
 * the param string, where "jiyan_init" sets up the auth library with carrier-specific credentials
 * and "jiyan_login" shows a dialog for choosing how to log in. Results always go back through the
 * caller's Callable. Init sends the plain strings "success" or "fail". Login sends a map whose
 * "type" is "0" with a token, "-1" with an error code, "1" for another account or "2" when the
 * page is closed.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Context;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.plug.bean.JiyanKeyBean;
import com.pritatix.sdk.plug.util.JiyanLoginDialog;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.ixrenix.jiyansdk.AuthHelper;
import com.ixrenix.jiyansdk.GlobalAuthInfo;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.JiYanException;
import com.ixrenix.jiyansdk.utils.NetworkInfo;
import com.ixrenix.jiyansdk.utils.OperatorType;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 极验SDK
 */
public class JiyanSdk extends ToolPlug {

    public static final String TAG = "com.pritatix.sdk.jiyan";

    @Override
    public void init(Context context) {
        super.init(context);

    }

    @Override
    public void start(final Context context, final Callable callable, String param) {
        // Without a callable there is no way to report anything, so this case is only logged.
        if (callable == null) {
            BaseUtil.logDebugMsg(TAG, "一键登录失败，callable为空");
            return;
        }

        // A blank param cannot select an action and is reported as "fail".
        if(PreCheck.isAnyBlank(param)){
            BaseUtil.logDebugMsg(TAG, "一键登录初始化失败，param为空");
            callable.call("fail");
            return;
        }

        // Any other non-blank param matches neither branch, and the callable is never called.
        if("jiyan_init".equals(param)){
            initJIyan(context, callable);
        }else if("jiyan_login".equals(param)){
            // The login path needs an Activity, so a non-Activity context throws
            // ClassCastException here.
            jiyanLogin((Activity)context, callable);
        }
    }

    /**
     * 极验初始化
     * @param context
     * @param callable
     *
     */
    private void initJIyan(final Context context, final Callable callable){

        // These start blank so that a failure anywhere in the lookup below, including an exception
        // inside the try, leaves them blank and is then reported as "fail" by the check after it.
        String appId = "";
        String appKey = "";
        String appSecret = "";

        //根据运营商获取鉴权key和秘钥
        String operator = OperatorType.getString(NetworkInfo.getOperatorType(context));
        // Without a known carrier no credential set can be chosen, so this returns "fail" without
        // logging.
        if(PreCheck.isAnyBlank(operator)){
            callable.call("fail");
            return;
        }

        try{
            Map<String, Object> channelConfig = SdkConfigManager.getInstanse().getChannelConfig("pritatix");
            if(null == channelConfig){
                BaseUtil.logDebugMsg(TAG,"一键登录获取leiting渠道配置失败");
                callable.call("fail");
                return;
            }

            final String pkgName = context.getPackageName();
            // The key set is looked up under this app's package name inside the "pritatix" channel
            // config.
            JiyanKeyBean jiyanKeyBean = new Gson().fromJson(String.valueOf(channelConfig.get(pkgName)), JiyanKeyBean.class);
            // A package name with no entry gives String.valueOf(null), which is "null", and Gson
            // parses that to null, so an unconfigured package ends here.
            if(null == jiyanKeyBean){
                BaseUtil.logDebugMsg(TAG, "一键登录初始化失败（未配置包名为："+pkgName+"的参数）");
                callable.call("fail");
                return;
            }

            // Each carrier has its own credential fields; for example "unicom" reads the Lt
            // getters. Any operator other than "mobile" or "unicom" falls to the Dx fields, and
            // appKey stays "".
            if( "mobile".equals(operator) ){//移动

                appId = jiyanKeyBean.getYdAppId();
                appKey = jiyanKeyBean.getYdAppKey();
                appSecret = jiyanKeyBean.getYdAppSecret();

            }else if( "unicom".equals(operator) ){//联通

                appId = jiyanKeyBean.getLtAppId();
                appKey = jiyanKeyBean.getLtAppKey();
                appSecret = jiyanKeyBean.getLtAppSecret();

            }else{//默认电信

                appId = jiyanKeyBean.getDxAppId();
                //appKey  电信无需配置
                appSecret = jiyanKeyBean.getDxAppSecret();
            }

        }catch(Exception e){

        }

        // appKey is deliberately not checked, because the telecom branch leaves it empty.
        if(PreCheck.isAnyBlank(appId, appSecret)){
            BaseUtil.logDebugMsg(TAG, "一键登录初始化失败（未配置参数）");
            callable.call("fail");
            return;
        }

        // Only the operator and appId are logged; the secret is kept out of the log.
        BaseUtil.logDebugMsg(TAG, operator+"一键登录初始化参数:" + appId );

        //初始化
        AuthHelper.initJiYanSDK(appId, appKey, appSecret, context, new CompletionCallback() {
            @Override
            public <T> void handler(T result, JiYanException e) {
                // The result value is ignored, and only the presence of an error decides "fail" or
                // "success".
                if(null != e){
                    BaseUtil.logDebugMsg(TAG, "一键登录初始化失败（"+e.getMsg()+"："+e.getCode()+"）\n"+ e.getDetail());
                    callable.call("fail");
                }else{
                    callable.call("success");
                }
            }
        });

    }

    /**
     * 极验登录
     * @param activity
     * @param callable
     */
    private void jiyanLogin(final Activity activity, final Callable callable){

        //登录方式界面
        String phone = GlobalAuthInfo.getSecurityPhone(); //隐藏手机号码
        String operator = OperatorType.getString(NetworkInfo.getOperatorType(activity));

        // The dialog reports the user's choice as a string: "oneClick" starts the login,
        // "otherWay" asks for another account, and anything else is treated as closing the page.
        JiyanLoginDialog jiyanLogin = new JiyanLoginDialog(activity, phone, operator, new Callable(){

            @Override
            public void call(Object data) {
                String type = String.valueOf(data);
                if( "oneClick".equals(type) ){//一键登录

                    // A cancelable progress tip covers the wait; the error branch below dismisses
                    // it before reporting.
                    ProgressUtil.showTipSupportCancelable(activity,"", true);
                    AuthHelper.oneClickLogin(new CompletionCallback(){

                        @Override
                        public <T> void handler(T result, JiYanException e) {
                            if(e != null){
                                ProgressUtil.dismiss();

                                // The map holds Object values, so the library's error code goes
                                // through as it is, under type "-1".
                                Map<String,Object> _map = new HashMap<String,Object>();
                                _map.put("type", "-1");
                                _map.put("code", e.getCode());
                                BaseUtil.logDebugMsg(TAG, "一键登录失败," + e.getMsg() + "：" + e.getCode());
                                callable.call(_map);

                            }else{
                                //token
                                Map<String,String> _map = new HashMap<String,String>();
                                // On success the result is taken as the login token string.
                                String token = (String) result;//token
                                // The carrier is read again at callback time rather than reusing
                                // the value passed to the dialog.
                                String operator = OperatorType.getString(NetworkInfo.getOperatorType(activity));
                                String authCode = "";
                                // Only telecom supplies an extra auth code; for the other carriers
                                // "authCode" is sent as "".
                                if("telecom".equals(operator)){

                                    authCode = GlobalAuthInfo.getAuthCode();
                                }

                                _map.put("type", "0");
                                _map.put("token", token);
                                _map.put("carrier", operator);
                                _map.put("authCode", authCode);
                                callable.call(_map);
                            }
                        }

                    });
                }else if( "otherWay".equals(type) ){//其他账号

                    Map<String,String> _map = new HashMap<String,String>();
                    _map.put("type", "1");
                    _map.put("msg", "其他账号登录");
                    callable.call(_map);

                }else{//关闭界面

                    Map<String,String> _map = new HashMap<String,String>();
                    _map.put("type", "2");
                    _map.put("msg", "关闭一键登录页");
                    callable.call(_map);

                }
            }

        });
        // The dialog is shown by pushing it onto the shared DialogStack for this activity.
        DialogStack.getInstance().push(jiyanLogin, activity);

    }

}
