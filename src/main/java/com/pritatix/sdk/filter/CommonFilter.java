/*
 * Strips the user name from login callback JSON before it is passed on. The input may be in the
 * LoginBackBean shape or be a plain key-value object. The method returns an empty string when
 * neither shape applies or when the text is not valid JSON. One shared instance is reached through
 * the holder class.
 */
package com.pritatix.sdk.filter;

import com.google.gson.JsonSyntaxException;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.util.JsonUtil;

import java.util.Map;

/**
 * 集合游戏返回的信息过滤器
 */
public class CommonFilter {

    public static CommonFilter getInstanse() {
        return CommonFilterHodel.INSTANCE;
    }
    
    /**
     * 登录回调过滤
     */
    public String loginCallBackFilter(String message) {
        try {
            // 如果是loginBackBean格式
            LoginBackBean loginBackBean = JsonUtil.getInstance().fromJson(message, LoginBackBean.class);
            if (loginBackBean != null) {
                loginBackBean.setUserName("");
                return JsonUtil.getInstance().toJson(loginBackBean);
            }
            
            // 如果是Map格式
            Map<String, String> map = JsonUtil.getInstance().fromJson(message, Map.class);
            if (map != null && map.containsKey("userName")) {
                map.put("userName", "");
                return JsonUtil.getInstance().toJson(map);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        
        return "";
    }

    public static class CommonFilterHodel {
        public static final CommonFilter INSTANCE = new CommonFilter();
    }
    
    private CommonFilter() {
    
    }
}
