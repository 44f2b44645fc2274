/*
 * Two static lookup tables from channel identifiers to display names. One is keyed by six-digit
 * channel code strings, the other by bit-flag channel type integers. Each getChannelName overload
 * reads one table and returns null for an unknown key. Both maps are public, mutable HashMaps
 * filled in static initializers.
 */
package com.pritatix.sdk.util;

import java.util.HashMap;
import java.util.Map;

public class ChannelUtil {

    /**
     * Matches a key in mChannelMap and one of the codes that BaseUtil.isOfficial accepts.
     */
    public static final String PRITATIX_CHANNEL = "110001";
    public static Map<String, String> mChannelMap = new HashMap<String, String>();
    static {
        mChannelMap.put("110001", "Pritatix");
        mChannelMap.put("130009", "M4399");
        mChannelMap.put("120003", "Anzhi");
        mChannelMap.put("110005", "Baidu");
        mChannelMap.put("130007", "Coolpad");
        mChannelMap.put("110004", "Dl");
        mChannelMap.put("130024", "Douyu");
        mChannelMap.put("130005", "Huawei");
        mChannelMap.put("130003", "Jinli");
        mChannelMap.put("120001", "Ysdk");
        mChannelMap.put("130001", "Lenovo");
        mChannelMap.put("130023", "Ly");
        mChannelMap.put("130011", "Mz");
        mChannelMap.put("130002", "Oppo");
        mChannelMap.put("110002", "Qihoo");
        mChannelMap.put("110003", "Uc");
        mChannelMap.put("130008", "Vivo");
        mChannelMap.put("120002", "Wandou");
        mChannelMap.put("110006", "Xiaomi");
        mChannelMap.put("130045", "Xiaowo");
        mChannelMap.put("130013", "Ydmg");
        mChannelMap.put("130019", "Yiwan");
        mChannelMap.put("130025", "Yy");
        mChannelMap.put("130026", "Mangguo");
        mChannelMap.put("130044", "Iapppay");
        mChannelMap.put("130047", "Ydmm");
        mChannelMap.put("130048", "Yod");
        mChannelMap.put("130049", "Dianhun");
        mChannelMap.put("130050", "Gamecat");
    }

    public static String getChannelName(String channelCode){
        return mChannelMap.get(channelCode);
    }

    /**
     * The flags are distinct powers of two, but the map only matches single flags. For example,
     * CHANNEL_GOOGLEPLAY | CHANNEL_FACEBOOK is 3 and looks up null.
     */
    public static final int CHANNEL_GOOGLEPLAY = 0x01;
    public static final int CHANNEL_FACEBOOK = 0x02;
    public static final int CHANNEL_TWITTER = 0x04;


    public static Map<Integer, String> mChannelTypeMap = new HashMap<Integer, String>();
    static {
        mChannelTypeMap.put(CHANNEL_GOOGLEPLAY, "Googleplay");
        mChannelTypeMap.put(CHANNEL_FACEBOOK, "Facebook");
        mChannelTypeMap.put(CHANNEL_TWITTER, "Twitter");
    }

    /**
     * Overload resolution decides the table: an int argument reads the type map, a String reads
     * the code map.
     */
    public static String getChannelName(int channelType){
        return mChannelTypeMap.get(channelType);
    }
}
