/*
 * Builds and sends ad monetization event logs, and fetches the ad configuration. makeAdReportLog
 * writes a numeric status string into the caller's ad map and turns the JSON into a report through
 * ExceptionReportUtil; doAdReportLog forwards a ready map. getConfigInfo signs the game and
 * channel codes, issues an async GET, and falls back to the response cached in SharedPreferences
 * when the reply is blank. afterOperate then parses the text, calls the AdconfigCallback and
 * re-caches the response only after success.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritatix.sdk.bean.NewBaseStringBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.AdStatusEnum;

import java.util.Map;

/**
 * A singleton: the holder class creates the instance when getInstance is first called, and the
 * private constructor blocks other instances.
 */
public class AdConfigUtil {

    public static final String CONFIG_INFO = "config_info";

    public static class AdConfigUtilHolder {
        public final static AdConfigUtil instance = new AdConfigUtil();
    }

    public static AdConfigUtil getInstance() {
        return AdConfigUtil.AdConfigUtilHolder.instance;
    }

    // 广告变现日志上报
    public void doAdReportLog(Map<String, Object> map) {
        // A null or empty map is only logged as an error, and nothing is reported.
        if (map != null && map.size() > 0) {
            ExceptionReportUtil.doReportAdLog(map);
        } else {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "广告变现日志上报--参数不能为空！！！");
        }
    }

    // 变现类型上报，生成广告事件日志的上报信息
    public Map<String, Object> makeAdReportLog(Context context, Integer status, Map<String, Object> adInfo) {
        // adInfo is changed in place, so its existing status entry is overwritten. For example, a
        // status that resolves to CLICK stores "7". The default branch leaves status as it was.
        if (adInfo != null && adInfo.size() > 0) {
            switch (AdStatusEnum.getByStatus(status)) {
                case START://初始化
                    adInfo.put("status", "1");
                    break;
                case LOAD: //广告请求
                    adInfo.put("status", "8");
                    break;
                case LOADSUCCESS: //广告返回
                    adInfo.put("status", "9");
                    break;
                case SHOW: //广告展示
                    adInfo.put("status", "2");
                    break;
                case CLICK: //广告点击
                    adInfo.put("status", "7");
                    break;
                case CLOSE: //广告关闭
                    adInfo.put("status", "5");
                    break;
                case ERROR: //广告错误
                    adInfo.put("status", "6");
                    break;
                case COMPLETE:
                    adInfo.put("status", "3");
                    break;
                case SDKREWARD:
                    adInfo.put("status", "10");
                    break;
                case GAMEREWARD:
                    adInfo.put("status", "4");
                    break;
                default:
                    break;
            }
            // The whole map, including the new status, is serialized with Gson. The caller gets
            // null instead when adInfo is null or empty.
            return ExceptionReportUtil.makeEventReportAdLog(context, new Gson().toJson(adInfo));
        }
        BaseUtil.logErrorMsg(ConstantUtil.TAG, "广告变现日志上报--参数不能为空！！！");
        return null;
    }


    public void getConfigInfo(final Context context, final AdconfigCallback callback) {
        if (callback == null) {
            BaseUtil.logErrorMsg(AdConfigUtil.class.getName(), "callable is null");
            return;
        }
        //渠道相关
        String gameCode = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelCode = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        String media = PropertiesUtil.getPropertiesValue("media");
        String packageName = context.getPackageName();

        String key = "<SIGN_SALT>";
        // The signature is the MD5 of gameCode, channelCode and the key joined with no separator.
        // Media and packageName go into the query but are not signed.
        String sign = MD5Util.getMD5(gameCode + channelCode + key);

        String params = String.format("gameCode=%s&channel=%s&sign=%s&m=%s&packageName=%s",
                gameCode,
                channelCode,
                sign,
                media,
                packageName);

        final String AD_CHART = "https://webproxy.sdk-vendor.example/logmonitor/api/advert!getNewConfig.action";//新广告平台配置获取地址
        HttpUtils.asyncGet(AD_CHART, params, new Callable<String>() {
            @Override
            public void call(String response) {
                // 请求无结果时使用本地缓存的配置
                if (PreCheck.isAnyBlank(response)) {
                    response = (String) SharedPreferencesUtil.get(context, CONFIG_INFO, "");
                }
                afterOperate(context, response, callback);
            }
        });
    }

    /**
     * Three checks each throw into the catch block, which calls fail(): no bean, a status other
     * than "success", and null data.
     */
    private void afterOperate(Context context, String response, AdconfigCallback callback) {
        try {
            NewBaseStringBean<Map> bean = JsonUtil.getInstance().fromJson(response,
                    new TypeToken<NewBaseStringBean<Map>>() {
                    }.getType());
            if (bean == null) {
                throw new Exception("获取服务器数据失败");
            }

            if (!"success".equals(bean.getStatus())) {
                throw new Exception("获取服务器数据失败: " + bean.getMessage());
            }

            Map bodyObj = bean.getData();
            if (bodyObj == null) {
                throw new Exception("获取服务器数据失败: data为空");
            }

            if (callback != null) {
                callback.success(bodyObj);
            }
            // Caching happens after success(), so a fallback response is written back as well. If
            // success() throws, nothing is cached and fail() is also called.
            SharedPreferencesUtil.put(context, CONFIG_INFO, response);
        } catch (Exception e) {
            e.printStackTrace();
            BaseUtil.logDebugMsg(AdConfigUtil.class.getName(), "获取穿山甲配置信息失败");
            if (callback != null) {
                callback.fail();
            }
        }
    }

    private AdConfigUtil() {
    }


    public interface AdconfigCallback {
        void success(Map<String, Object> result);

        void fail();
    }


}
