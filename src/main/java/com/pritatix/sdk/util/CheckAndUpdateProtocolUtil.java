/*
 * Keeps local copies of protocol HTML pages under the app's files directory in line with a remote
 * static server. checkLocalFiles downloads a single page only when its file is missing. On a
 * background thread, checkVersion fetches a switch configuration, requires the installed
 * versionCode to be listed for the game, queues the privacy, tips and license pages, and records
 * new privacy and license version numbers in SharedPreferences only after the whole batch
 * downloads. downloadHtml runs the batch on another thread and reports one boolean. dirCopy and
 * fileCopy are standalone copy helpers.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.pritatix.sdk.callback.Callable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CheckAndUpdateProtocolUtil {
    public static String TAG = CheckAndUpdateProtocolUtil.class.getSimpleName();
    /**
     * Preference keys holding the last applied privacy and license version numbers. A missing
     * value reads as "1".
     */
    public static final String PRIVACY_CODE_KEY = "privacy_code_key";
    public static final String LICENSE_CODE_KEY = "license_code_key";

    /**
     * Read once from properties when the singleton is built, so later property changes are not
     * seen.
     */
    public String mGame;
    public String mChannelNo;

    public static class CheckAndUpdateProtocolUtilHolder {
        public final static CheckAndUpdateProtocolUtil INSTANCE = new CheckAndUpdateProtocolUtil();
    }

    public static CheckAndUpdateProtocolUtil getInstance() {
        return CheckAndUpdateProtocolUtil.CheckAndUpdateProtocolUtilHolder.INSTANCE;
    }

    private CheckAndUpdateProtocolUtil() {
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
    }


    /**
     * 校验本地是否存在协议文件
     *
     * @param context
     * @param type    协议文件的相对路径
     */
    public void checkLocalFiles(Context context, String type) {
        try {
            // get() returns the context that was just passed in, so the NullPointerException path
            // is taken only for a null argument.
            WeakReference mWeakReference = new WeakReference(context);
            Context mContext = (Context) mWeakReference.get();
            if (mContext == null) {
                throw new NullPointerException("Activity is shutdown!");
            }
            // type is appended directly to the files directory path and to the remote base, so it
            // must start with a separator. For example, "/html/a.html" maps to
            // <filesDir>/html/a.html.
            File localFile = new File(mContext.getFilesDir().getAbsolutePath()+type);
            if(!localFile.exists()){
                Map<String, String> files = new HashMap<>();
                files.put(localFile.getAbsolutePath(), "https://static.sdk-vendor.example" + type);

                if (files.size() > 0) {
                    downloadHtml(mContext, files, new Callable<Boolean>() {
                                @Override
                                public void call(Boolean st) {
                                    if (st) {
                                        BaseUtil.logDebugMsg(TAG, "本地协议文件完成缓存操作");
                                    }
                                }
                            }
                    );
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void checkVersion(Context context) {
        Log.e("matl", "=>>>>>>>>>>>>>>>>>>>>>>>开始检查更新>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        // Only a weak reference reaches the thread. If the context is collected before the network
        // call returns, the NullPointerException thrown below ends the run inside the catch block.
        WeakReference mWeakReference = new WeakReference(context);

        final Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                //1  获取配置文件数据
                String urlPath = new UrlChangeHtmlContentUtil(mGame).getSwitchPath();
                String result = HttpUtils.get("https://static.sdk-vendor.example" + urlPath, "");
                // A result containing the network-error message is treated like an empty one, and
                // the check stops silently.
                if (PreCheck.isAnyBlank(result) || result.contains("网络请求异常，请稍后重试")) {
                    return;
                }

                //2  校验协议信息
                try {
                    Context mContext = (Context) mWeakReference.get();
                    if (mContext == null) {
                        throw new NullPointerException("Activity is shutdown!");
                    }
                    Map<String, Map<String, String>> infos = new Gson().fromJson(result, Map.class);
                    Map<String, String> typeObj = infos.get(mGame);
                    if (typeObj == null || typeObj.size() <= 0) {
                        return;
                    }
                    String aGameVersion = typeObj.get("aGameVersion");
                    String privacy = typeObj.get("privacy");
                    String license = typeObj.get("license");
                    String hasTips = typeObj.get("hasTips");
                    String hasLicense = typeObj.get("hasLicense");
                    // hasTips or hasLicense equal to "1" selects the game's own page; any other
                    // value selects the shared "common" page.
                    String gameType = hasTips.equals("1") ? mGame : "common";
                    String licenseType = hasLicense.equals("1") ? mGame : "common";
                    // If any version field is blank, the check stops with nothing downloaded or
                    // recorded.
                    if (PreCheck.isAnyBlank(aGameVersion) || PreCheck.isAnyBlank(privacy) || PreCheck.isAnyBlank(license)) {
                        BaseUtil.logDebugMsg(TAG, "协议版本无需更新");
                        return;
                    }
                    //2.1 版本校验
                    int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
                    // aGameVersion is a comma-wrapped list. For example, ",12,13," matches
                    // versionCode 13 through ",13,", whereas "12,13" would not match 12.
                    if (!aGameVersion.contains("," + versionCode + ",")) {
                        return;
                    }

                    // Records which version numbers rose; it is read only inside the download
                    // callback.
                    Set<String> operaType = new HashSet<>();

                    Map<String, String> files = new HashMap<>();
                    //2.2 隐私协议校验
                    //初始化参数对象
                    UrlChangeHtmlContentUtil mUrlChangeHtmlContentUtil = new UrlChangeHtmlContentUtil(mContext, mGame, mChannelNo, 1);

                    String typeNo = mGame;
                    String baseUrl = "https://static.sdk-vendor.example";
                    String url2 = mUrlChangeHtmlContentUtil.getHtmlPath(typeNo);
                    String localPartUrl = baseUrl + url2;
                    File localFile = new File(mContext.getFilesDir().getAbsolutePath() + url2);
                    // Keys are absolute local paths, so two pages resolving to the same path
                    // collapse into one download.
                    files.put(localFile.getAbsolutePath(), localPartUrl);
                    //2.3 游戏提示
                    UrlChangeHtmlContentUtil tipUrlChangeHtmlContentUtil = new UrlChangeHtmlContentUtil(mContext, mGame, mChannelNo, 4);
                    String tipUrl = tipUrlChangeHtmlContentUtil.getHtmlPath(gameType);
                    File tipFile = new File(mContext.getFilesDir().getAbsolutePath() + tipUrl);
                    files.put(tipFile.getAbsolutePath(), baseUrl + tipUrl);

                    //2.3 游戏协议
                    UrlChangeHtmlContentUtil licenseUrlChangeHtmlContentUtil = new UrlChangeHtmlContentUtil(mContext, mGame, mChannelNo, 3);
                    String licenseUrl = licenseUrlChangeHtmlContentUtil.getHtmlPath(licenseType);
                    File licenseFile = new File(mContext.getFilesDir().getAbsolutePath() + licenseUrl);
                    files.put(licenseFile.getAbsolutePath(), baseUrl + licenseUrl);

                    String cachePrvCode = (String) SharedPreferencesUtil.get(mContext, PRIVACY_CODE_KEY, "1");
                    // Versions are compared as integers. For example, server "3" against cached
                    // "2" marks privacy, and server "1" with nothing cached marks nothing. A
                    // non-numeric value throws, and the catch block ends the check.
                    if (Integer.valueOf(privacy) > Integer.valueOf(cachePrvCode)) {
                        operaType.add("privacy");
                    }

                    //3.2 游戏协议校验
                    String cacheLicenceCode = (String) SharedPreferencesUtil.get(mContext, LICENSE_CODE_KEY, "1");
                    if (Integer.valueOf(license) > Integer.valueOf(cacheLicenceCode)) {
                        operaType.add("license");
                    }

                    //3.4 统一批量下载
                    if (files.size() > 0) {
                        downloadHtml(mContext, files, new Callable<Boolean>() {
                                    @Override
                                    public void call(Boolean st) {
                                        if (st) {
                                            BaseUtil.logDebugMsg(TAG, "本地协议文件升级完成~");
                                            //!判断 隐私协议是否有更改
                                            if (operaType.contains("privacy")) {
                                                // Stores the new privacy version and resets the
                                                // related existence flag to false, only after the
                                                // full batch has succeeded.
                                                SharedPreferencesUtil.put(mContext, PRIVACY_CODE_KEY, privacy);
                                                SharedPreferencesUtil.put(mContext, "policy_exist_type_23", false);
                                            }
                                            //!判断 游戏协议是否有更改
                                            if (operaType.contains("license")) {
                                                SharedPreferencesUtil.put(mContext, LICENSE_CODE_KEY, license);
                                                SharedPreferencesUtil.put(mContext, "protocol_exist_file", "protocol_exist_type", false);
                                            }

                                        }

                                    }
                                }
                        );
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });

        mThread.start();
    }

    private void downloadHtml(final Context mContext, final Map<String, String> files, final Callable<Boolean> mCallback) {
        // A null or empty map returns without ever calling the callback.
        if (files == null || files.size() <= 0) {
            return;
        }

        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // st ends true only if every entry downloads. The first failure breaks the loop,
                // leaving later entries unattempted, and reports false. HashMap order decides
                // which entries run before a failure.
                boolean st = false;
                for (Map.Entry<String, String> item : files.entrySet()) {
                    try {
                        File home = new File(item.getKey()).getParentFile();
                        if (!home.exists()) {
                            home.mkdirs();
                        }
                        File mFile = HttpUtils.httpGetFile(item.getKey(), item.getValue(), 5000);
                        if (mFile == null) {
                            throw new Exception("下载失败");
                        }
                        BaseUtil.logDebugMsg(TAG, item.getValue() + "：下载成功");
                        st = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseUtil.logDebugMsg(TAG, item.getValue() + "：下载失败");
                        st = false;
                        break;
                    }
                }
                //结果反馈
                if (mCallback != null) {
                    // The callback runs on this download thread, not on the caller's thread.
                    mCallback.call(st);
                }
            }
        });
        mThread.start();
    }


    /**
     * Recursively mirrors sourcePath into newPath, creating target directories as needed and
     * copying each file through fileCopy.
     */
    public static void dirCopy(String sourcePath, String newPath) throws IOException {

        File mSource = new File(sourcePath);
        File mDir = new File(newPath);
        if (!mDir.exists()) {
            new File(newPath).mkdirs();
        }
        for (File file : mSource.listFiles()) {
            if (file.isFile()) {
                fileCopy(file.getPath(), newPath + File.separator + file.getName());
            } else {
                dirCopy(file.getPath(), newPath + File.separator + file.getName());
            }
        }
    }

    /**
     * 复制文件
     *
     * @param sourcePath 源文件路径
     * @param newPath    目标文件路径
     * @throws IOException
     */
    public static void fileCopy(String sourcePath, String newPath) throws IOException {
        // Copies in 1024-byte chunks. Try-with-resources closes both streams even when a read or
        // write throws, and FileOutputStream replaces any existing target content.
        File mSource = new File(sourcePath);
        File mDir = new File(newPath);
        try (BufferedInputStream mBuffer = new BufferedInputStream(new FileInputStream(mSource));
             BufferedOutputStream mOutput = new BufferedOutputStream(new FileOutputStream(mDir))) {
            byte[] mByte = new byte[1024];
            int mNumber;

            while ((mNumber = mBuffer.read(mByte)) != -1) {
                mOutput.write(mByte, 0, mNumber);
            }
            mOutput.flush();
        }
    }

}
