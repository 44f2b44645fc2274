/*
 * Connects the game to a community service over HTTP. A single call either fetches whether a
 * red-dot badge should show, or fetches an entry URL and opens it in MicroWebActivity. Both
 * requests run asynchronously and report problems through logs or toasts carrying stage codes.
 * 1001 marks an empty reply, 1002 a reply that does not parse, and 1003 a success reply lacking
 * data.
 */
package com.pritatix.sdk.micro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;

import java.net.URLEncoder;
import java.util.Map;

public class MicroHelper {

    public static final String TAG = "com.pritatix.sdk.micro";

    public static final String MICRO_ENTRY_API = "microEntry";
    public static final String MICRO_RED_API = "microRed";

    public String getMicroEntryUrl;
    public String getMicroRedUrl;

    public String mGame;
    public String mChannelNo;

    public static class MicroHelperHolder {
        public static final MicroHelper INSTANCE = new MicroHelper();
    }

    public static MicroHelper getInstance() {
        return MicroHelperHolder.INSTANCE;
    }

    public MicroHelper() {
        getMicroEntryUrl = "https://api.example/api/micro/login/enter_info";
        getMicroRedUrl = "https://api.example/api/micro/micro_red/enter_position";
        
        // Runs after the defaults are assigned, so a non-blank channel URL overrides them. URLs,
        // game and channel are read only once, so configuration loaded after the first getInstance
        // call is never seen.
        init();
    }

    private void init() {
        // 如果渠道配置了，优先使用渠道的
        if (!PreCheck.isAnyBlankOrNull(SdkConfigManager.getInstanse().getUrlApi(MICRO_ENTRY_API))) {
            getMicroEntryUrl = SdkConfigManager.getInstanse().getUrlApi(MICRO_ENTRY_API);
        }
        
        if (!PreCheck.isAnyBlankOrNull(SdkConfigManager.getInstanse().getUrlApi(MICRO_RED_API))) {
            getMicroRedUrl = SdkConfigManager.getInstanse().getUrlApi(MICRO_RED_API);
        }

        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
    }

    public void microCommunity(Activity activity, String info, Callable callable) {
        // A blank argument only logs; the callback is not called.
        if (PreCheck.isAnyBlank(info)) {
            BaseUtil.logDebugMsg(TAG, "参数为空");
            return;
        }
        
        // Expects a JSON object with action, nickname, token and userId keys. Action 1 opens the
        // community page; any other value, including a missing key, requests the badge state.
        Map<String, String> infoMap = JsonUtil.getInstance().fromJson(info, Map.class);
        String action = infoMap.get("action");
        String nickname = infoMap.get("nickname");
        String token = infoMap.get("token");
        String userId = infoMap.get("userId");

        if ("1".equals(action)) {
            openMicro(activity, nickname, token, userId);
        } else {
            getMicroRed(token, userId, callable);
        }
    }

    /**
     * 是否需要显示小红点
     */
    private void getMicroRed(String token, String userId, final Callable callable) {
        // Builds the query from the cached channel and game plus the caller's token and userId,
        // for example channelNo=c&game=g&token=t&userId=u.
        String request = String.format("channelNo=%s&game=%s&token=%s&userId=%s", mChannelNo, mGame, token, userId);
        
        HttpUtils.asyncGet(getMicroRedUrl, request, new Callable<String>() {
            @Override
            public void call(String result) {
                if (PreCheck.isAnyBlank(result)) {
                    BaseUtil.logDebugMsg(TAG, "获取微社区红点失败（1001）");
                    return;
                }
                
                MicroReturnBean returnBean = JsonUtil.getInstance().fromJson(result, MicroReturnBean.class);
                if (returnBean == null) {
                    BaseUtil.logDebugMsg(TAG, "获取微社区红点失败（1002）");
                    return;
                }
                
                // 2000 is the success code. Only this path invokes the callback, passing the
                // data's isShow value, so on every failure the caller hears nothing.
                if (returnBean.getCode() == 2000) {
                    // 有返回值
                    if (returnBean.getData() == null) {
                        BaseUtil.logDebugMsg(TAG, "获取微社区红点失败（1003）");
                        return;
                    }
                    if (callable != null) {
                        callable.call(returnBean.getData().isIsShow());
                    }
                } else {
                    // 请求异常
                    BaseUtil.logDebugMsg(TAG, returnBean.getMsg() + "：" + returnBean.getCode());
                }
            }
        });
    }

    private void openMicro(final Activity activity, String nickname, String token, String userId) {
        try {
            // The nickname is URL-encoded as UTF-8. A null nickname makes URLEncoder throw, which
            // the outer catch prints, and no request is sent.
            String request = String.format("channelNo=%s&game=%s&nickname=%s&token=%s&userId=%s", mChannelNo, mGame, URLEncoder.encode(nickname, "UTF-8"), token, userId);

            HttpUtils.asyncGet(getMicroEntryUrl, request, new Callable<String>() {
                @Override
                public void call(String result) {
                    if (PreCheck.isAnyBlank(result)) {
                        Toast.makeText(activity, "小雷村正在建设中~（1001）", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    
                    // A reply containing this network-error text counts as a failed request and is
                    // reported with code -1001 before any parsing.
                    if (result.contains("网络请求异常，请稍后重试")) {
                        Toast.makeText(activity, "网络请求异常，请稍后再试：-1001", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    
                    MicroReturnBean returnBean = JsonUtil.getInstance().fromJson(result, MicroReturnBean.class);
                    if (returnBean == null) {
                        Toast.makeText(activity, "小雷村正在建设中~（1002）", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    
                    if (returnBean.getCode() == 2000) {
                        // 有返回值
                        if (returnBean.getData() == null || PreCheck.isAnyBlank(returnBean.getData().getEnterUrl())) {
                            Toast.makeText(activity, "小雷村正在建设中~（1003）", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        
                        // The entry URL reaches MicroWebActivity as the url extra.
                        String url = returnBean.getData().getEnterUrl();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        Intent intent = new Intent();
                        intent.setClass(activity, MicroWebActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    } else {
                        // 请求异常
                        Toast.makeText(activity, returnBean.getMsg() + "：" + returnBean.getCode(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Covers only building and sending the request; exceptions thrown later inside the
            // asynchronous callback are not caught here.
            e.printStackTrace();
        }
    }
}
