/*
 * Builds relative protocol paths of the form
 * /protocols/{channel}/{xieyiType}{isChannel}/{game}.txt from a game ID, a channel number and a
 * document type, and fetches the matching text. The four-argument constructor fixes every path
 * part. getHtml then tries a game-specific file and a shared "common" file, first under the app's
 * files directory and then on the static server, and finally falls back to the bundled assets.
 * Text served by the server is handed to CheckAndUpdateProtocolUtil along with its path. getHtml
 * rewrites the game field, so paths that getHtmlPath builds afterwards reflect that change.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class UrlChangeHtmlContentUtil {
    public static final String STATIC_XIEYI_NET = "https://static.protocol-host.example";
    public String game;    //游戏ID，用于拼接协议文件名
    public String channelNo;   //渠道号
    public int type;   //根据传递的类型去组装地址
    public String xieyiType;   //拼接协议路径
    public String isChannel;   //拼接渠道、游戏开关路径
    public String channel; //根据游戏ID组装协议链接的父路径
    /**
     * Held weakly so that a kept instance does not pin the Context; once the Context is cleared,
     * getHtml returns the apology text.
     */
    public WeakReference<Context> reference;

    /**
     * Sets only game and channel, and numeric IDs always map to "jys" here, even those starting
     * with "2". reference stays null, so getHtml on an instance built this way ends in the caught
     * exception and returns the apology text.
     */
    public UrlChangeHtmlContentUtil(String game) {
        this.game = game;
        if (PreCheck.isNum(game)) {
            channel = "jys";
        } else {
            channel = "pritatix/v1";
        }
    }

    public UrlChangeHtmlContentUtil(Context context, String game, String channelNo,int type) {
        this.reference = new WeakReference<Context>(context);
        this.game = game;
        this.type = type;
        this.channelNo = channelNo;
        // Numeric game IDs starting with "2" use the "demo" folder and other numeric IDs use
        // "jys". Non-numeric IDs use "pritatix/v1".
        if (PreCheck.isNum(game)) {
            if (game.startsWith("2")) {
                channel = "demo";
            } else {
                channel = "jys";
            }
        } else {
            channel = "pritatix/v1";
        }

        // Official channels add no path segment. Others get "/channel" right after xieyiType, and
        // getHtml also appends channelNo to the file name. Example: game "20001", non-official
        // channelNo "abc" and type 1 give /protocols/demo/privacy/channel/20001abc.txt.
        if (BaseUtil.isOfficial(channelNo)){
            this.isChannel = "";
        }else {
            this.isChannel = "/channel";
        }

        if (type == 1) {
            xieyiType = "privacy";//隐私政策
        } else if (type == 2) {
            xieyiType = "protocol";//用户协议
        } else if (type == 3) {
            xieyiType = "license";//权限资质
        }else if (type == 4){
            xieyiType = "tips/Android";//防沉迷规则
            this.isChannel = "";//此处暂时未兼容渠道配置防沉迷规则
            this.game = "common";
        } else {
            xieyiType = "";
        }
    }

    public String getHtml(){
        try {
            Context context = reference.get();
            if (context == null){ //activity已死
                throw new NullPointerException("Activity is shutdown !!!");
            }

            // Changes the game field itself rather than a local copy, so the channel suffix also
            // shows up in later getHtmlPath calls on this instance.
            if(!PreCheck.isAnyBlank(isChannel)){//判断是否存在渠道
                this.game += channelNo;
            }

            String gameUrl = String.format("/protocols/%s/%s%s/%s.txt", channel,xieyiType, isChannel,game);
            String commonUrl = String.format("/protocols/%s/%s%s/%s.txt", channel,xieyiType,isChannel, "common");
            File gameFile = new File(context.getFilesDir().getAbsolutePath() + gameUrl);
            File commonFile = new File(context.getFilesDir().getAbsolutePath() + commonUrl);

            // Lookup order is local game file, local common file, server game file, server common
            // file, then bundled asset; the first source that exists or yields usable text is
            // returned.
            if (gameFile.exists()) {
                BaseUtil.logErrorMsg("matl", "==========读取本地sd卡目录game文件=========");
                return FileUtil.readAssetsTxt(new FileInputStream(gameFile.getAbsolutePath()));
            } else if (commonFile.exists()) {
                BaseUtil.logErrorMsg("matl", "==========读取本地sd卡目录common文件=========");
                return FileUtil.readAssetsTxt(new FileInputStream(commonFile.getAbsolutePath()));
            }

            String serverHtml = HttpUtils.get( STATIC_XIEYI_NET + gameUrl, "");
            // A blank body, or one containing the network-error text, counts as a miss. On a hit,
            // the path goes to CheckAndUpdateProtocolUtil and the text is returned as is.
            if(!PreCheck.isAnyBlank(serverHtml) && !serverHtml.contains("网络请求异常，请稍后重试")){
                BaseUtil.logErrorMsg("matl", "==========使用线上game=========");
                CheckAndUpdateProtocolUtil.getInstance().checkLocalFiles(context,gameUrl);
                return serverHtml;
            }else {
                // The game field is overwritten with "common", and this instance keeps that value
                // for later getHtmlPath calls.
                this.game = "common";
                String commonGameUrl = String.format("/protocols/%s/%s%s/%s.txt", channel,xieyiType, isChannel,game);
                String serverCommonHtml = HttpUtils.get(STATIC_XIEYI_NET+commonGameUrl, "");
                if(!PreCheck.isAnyBlank(serverCommonHtml) && !serverCommonHtml.contains("网络请求异常，请稍后重试")){
                    BaseUtil.logErrorMsg("matl", "==========使用线上common=========");
                    CheckAndUpdateProtocolUtil.getInstance().checkLocalFiles(context,commonGameUrl);
                    return serverCommonHtml;
                }else {
                    BaseUtil.logErrorMsg("matl", "==========读取assets目录=========");
                    // The asset is read under html/ with the common path, e.g.
                    // html/protocols/jys/privacy/common.txt for an official channel. A missing
                    // asset throws and leads to the apology text.
                    InputStream in = context.getAssets().open("html"+commonGameUrl);
                    return FileUtil.readAssetsTxt(in);
                }
            }
        } catch (Exception e) {
            // Any exception, whether a cleared Context, a missing asset or a read error, falls
            // through to the fixed apology text below.
            e.printStackTrace();
        }
        return "深感抱歉，协议内容获取失败，请您检查网络！";
    }

    /**
     * 获取html的路径，（游戏切换）
     * @param newGame 优先取传入值，为空取原值
     */
    public String getHtmlPath(String newGame){
        String gameUrl;
        if(PreCheck.isAnyBlank(newGame)){
            gameUrl = String.format("/protocols/%s/%s%s/%s.txt", channel,xieyiType, isChannel,this.game);
        }else {
            gameUrl = String.format("/protocols/%s/%s%s/%s.txt", channel,xieyiType, isChannel,newGame);
        }
        return gameUrl;
    }

    /**
     * The switch file lives once per channel folder and depends on neither type nor game.
     */
    public String getSwitchPath(){
        return String.format("/protocols/%s/switch/switch.txt", channel);
    }
}
