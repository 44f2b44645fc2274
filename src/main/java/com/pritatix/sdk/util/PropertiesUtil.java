/*
 * Loads key-value configuration from bundled asset files into one static Properties object and
 * reads values from it, plus helpers that load and store properties files on disk. The first call
 * to either defaultProperties overload creates the instance and fills the shared properties.
 * getPropertiesValue and getPropertiesValues read that object, so one of the loaders must have run
 * first. loadConfig and saveConfig work on their own Properties instances and leave the shared one
 * alone.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
    public static String PROPERTY_NAME = "pritatix.properties";
    public static String PROPERTY_SDKCONFIG = "sdkConfig.properties";
    public static String PROPERTY_VERSION = "version.properties";
    public static String LOG_SWITCH = "pritatixLog";//日志开关
    public static String GAME_NAME = "gameName";//游戏名
    public static String GAME = "game";
    public static String CHANNEL_TYPE = "channelType";//渠道名
    public static String CHANNEL_PAY_PROXY = "payProxy";//支付代理渠道名

    //SDK VERSION
    public static String SDK_VERSION_NAME = "sdkVersionName";
    public static String SDK_VERSION_CODE = "versionCode";//SDK code

    //have no login
    public static String NOLOGIN = "nologin";
    //register or login seccess
    public static String HAD_LOGINED = "logined";
    public static String SYSTEM_ERROR = "systemError";
    public static String LOADING = "loading";


    /**
     * Creates the shared Properties only once, so later constructions keep the loaded entries.
     */
    public PropertiesUtil() {
        if (properties == null) {
            properties = new Properties();
        }
    }
    public static Properties properties;
    public static PropertiesUtil _instance = null;

    /**
     * Loads the three assets in order into one object, so a key found in more than one file keeps
     * the value from the last file read. An IOException stops the remaining loads but _instance
     * stays set, so later calls return it without retrying.
     */
    public static synchronized PropertiesUtil defaultProperties(Context context){
        try {
            if(_instance == null){
                _instance = new PropertiesUtil();
                try (InputStream in = context.getAssets().open(PROPERTY_NAME)) { properties.load(in); }
                try (InputStream in = context.getAssets().open(PROPERTY_SDKCONFIG)) { properties.load(in); }
                try (InputStream in = context.getAssets().open(PROPERTY_VERSION)) { properties.load(in); }
                properties.isEmpty();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return _instance;
    }
    /**
     * 默认加载leiting.properties文件
     * @param context
     * @return
     */
    public static synchronized PropertiesUtil defaultProperties(Context context,String propertiesName){
        try {
            if(_instance == null){
                _instance = new PropertiesUtil();
                if (propertiesName==null || "".equals(propertiesName)){
                    try (InputStream in = context.getAssets().open(PROPERTY_NAME)) { properties.load(in); }
                }else{
                    try (InputStream in = context.getAssets().open(propertiesName)) { properties.load(in); }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return _instance;
    }

    /**
     * 得到一个配置文件属性的值
     * */
    public static String getPropertiesValue(String key){
        // Returns an empty string for a missing or empty key, or when decoding fails.
        String value="";
        try {
            String str_value = properties.getProperty(key);
            if (!TextUtils.isEmpty(str_value)){
                // Properties.load from a stream decodes bytes as ISO-8859-1, so turning the string
                // back into those bytes and decoding them as UTF-8 restores text that was written
                // in UTF-8.
                value =  new String(str_value.getBytes("ISO-8859-1"),"utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String[] getPropertiesValues(String key, String splitStr) {
        String souceStr = getPropertiesValue(key);
        // A missing or empty value yields null, not an empty array. splitStr is a regular
        // expression: "a, b ,c" split on "," gives a, b and c after trimming.
        if(TextUtils.isEmpty(souceStr)) {
            return null;
        }

        String[] result = souceStr.split(splitStr);
        for(int i=0; i<result.length; i++) {
            result[i] = result[i].trim();
        }

        return result;
    }

    public static Properties loadConfig(String fileDictory, String fileName) {
        Properties properties = new Properties();
        try {
            String path = fileDictory + File.separator + fileName;
            File file = new File(path);
            // A missing file returns an empty Properties rather than failing.
            if (!file.exists())
                return properties;
            try (FileInputStream s = new FileInputStream(file)) {
                properties.load(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    public static boolean saveConfig(String fileDictory, String fileName, Properties properties) {
        try {
            File file = new File(fileDictory);
            if (!file.exists()) {
                // mkdir creates only the last directory level, so the parent of fileDictory must
                // already exist.
                file.mkdir();
            }
            File f = new File(file, fileName);
            if (!f.exists()) {
                f.createNewFile();
            }
            // false opens the file for overwrite, so the stored file holds only the given
            // properties.
            try (FileOutputStream s = new FileOutputStream(f, false)) {
                properties.store(s, "");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
