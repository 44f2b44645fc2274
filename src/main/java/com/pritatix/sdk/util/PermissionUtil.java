/*
 * Wraps the Android runtime-permission flow. Callers pick permissions by setting bits of a request
 * code. The list is filtered to permissions that are not yet granted and are declared in the
 * manifest, and an optional dialog can be shown before the system request. The Activity must
 * forward onRequestPermissionsResult here; that method reads the static fields written by the last
 * request, then calls the grant or denied listener, re-asks with a rationale, or points the user
 * to the app settings page. The rest maps manifest permissions to group names, shows per-group
 * consent dialogs, and reads text files from assets or disk.
 */
package com.pritatix.sdk.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.PrivacyPermissionBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.view.CustomAlertDialog;
import com.pritatix.sdk.view.PermissionConfirmDialog;
import com.pritatix.sdk.view.PermissionRemindDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * [运行时权限管理工具类封装]
 */
public class PermissionUtil {

    /**
     * Key in the map passed to agreeCallBack by showPrivacyPermissionTip; its value holds the
     * permissions counted as accepted.
     */
    public final static String AGREE_PERMISSION = "AGREE";

    /**
     * Key in the same result map; its value holds the permissions whose consent dialog was
     * cancelled.
     */
    public final static String DISAGREE_PERMISSION = "DISAGREE";

    /**
     * [权限请求描述，在申请权限被拒绝后，显示的提示信息]
     */
    public static String mMessage;

    /**
     * [权限申请code]
     */
    public static int mRequestCode;

    /**
     * [前往权限设置页面时使用的requestCode]
     */
    public static int mGotoSetCode;

    /**
     * [权限申请成功后回到， 参数为本次申请的requestCode]
     */
    public static PermissionGrant mPermissionGrant;
    /**
     * [权限被拒绝后回调]
     */
    public static PermissionDenied mPermissionDenied;

    /**
     * As a requestCode for requestPermission, 100 = 64 + 32 + 4, so it selects READ_PHONE_STATE,
     * ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION.
     */
    public static final int CODE_MULTI_PERMISSION = 100;

    /**
     * [录音权限对应的code值]
     */
    public final static int CODE_RECORD_AUDIO = 1; // << 0

    /**
     * [读写账户信息权限对应的code值]
     * <uses-permission android:name="android.permission.GET_ACCOUNTS"/>
     */
    public final static int CODE_GET_ACCOUNTS = 2; // << 1

    /**
     * [读取电话状态权限对应的code值]
     */
    public final static int CODE_READ_PHONE_STATE = 4; // << 2

    /**
     * [拨打电话的权限对应的code值]
     */
    public final static int CODE_CALL_PHONE = 8; // << 3

    /**
     * [调用摄像头的权限对应的code值]
     */
    public final static int CODE_CAMERA = 16; // << 4

    /**
     * [访问精细位置权限对应的code值]
     *  <uses-permission android:name="android.permission.ACCESS_FINE_LOCATION" />
     */
    public final static int CODE_ACCESS_FINE_LOCATION = 32; // << 5

    /**
     * [访问粗略位置权限对应的code值]
     *  <uses-permission android:name="android.permission.ACCESS_COARSE_LOCATION" />
     */
    public final static int CODE_ACCESS_COARSE_LOCATION = 64; // << 6

    /**
     * [读取SD卡权限对应的code值]
     * <uses-permission android:name="android.permission.READ_EXTERNAL_STORAGE"></uses-permission>
     */
    public final static int CODE_READ_EXTERNAL_STORAGE = 128; // << 7

    /**
     * [写入SD卡权限对应的code值]
     * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"></uses-permission>
     */
    public final static int CODE_WRITE_EXTERNAL_STORAGE = 256; // << 8

    /**
     * [发送短信的权限对应的code值]
     * <uses-permission android:name="android.permission.SEND_SMS"></uses-permission>
     */
    public final static int CODE_SEND_SMS = 512; // << 9

    /**
     * [录音权限]
     */
    public final static String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

    /**
     * [读写账户信息权限]
     */
    public final static String PERMISSION_GET_ACCOUNTS = Manifest.permission.GET_ACCOUNTS;

    /**
     * [读取电话状态权限]
     */
    public final static String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    /**
     * [拨打电话的权限]
     */
    public final static String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;

    /***[调用摄像头的权限]*/
    public final static String PERMISSION_CAMERA = Manifest.permission.CAMERA;

    /**
     * [访问精细位置权限]
     *  <uses-permission android:name="android.permission.ACCESS_FINE_LOCATION" />
     */
    public final static String PERMISSION_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * [访问粗略位置权限]
     *  <uses-permission android:name="android.permission.ACCESS_COARSE_LOCATION" />
     */
    public final static String PERMISSION_ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * [读取SD卡权限]
     * <uses-permission android:name="android.permission.READ_EXTERNAL_STORAGE"></uses-permission>
     */
    public final static String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * [写入SD卡权限]
     * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"></uses-permission>
     */
    public final static String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * [发送短信的权限]
     * <uses-permission android:name="android.permission.SEND_SMS"></uses-permission>
     */
    public final static String PERMISSION_SEND_SMS = Manifest.permission.SEND_SMS;

    /**
     * Log tag used by getDangerousPermissions and showPrivacyPermissionTip.
     */
    public static final String TAG = "com.pritatix.sdk";

    /**
     * [可申请的权限，下标与code值的位一一对应]
     */
    public static final String[] requestPermissions = {
            PERMISSION_RECORD_AUDIO,
            PERMISSION_GET_ACCOUNTS,
            PERMISSION_READ_PHONE_STATE,
            PERMISSION_CALL_PHONE,
            PERMISSION_CAMERA,
            PERMISSION_ACCESS_FINE_LOCATION,
            PERMISSION_ACCESS_COARSE_LOCATION,
            PERMISSION_READ_EXTERNAL_STORAGE,
            PERMISSION_WRITE_EXTERNAL_STORAGE,
            PERMISSION_SEND_SMS,
    };

    /**
     * [判断是否已获得指定权限]
     * @param context
     * @param permissionName 权限名称 如：PERMISSION_RECORD_AUDIO 详见PermissionUtil文件的顶端部分
     * @return true-有权限 false-无权限
     */
    public static boolean hasExternalStoragePermission(Context context, String permissionName) {
        // Reports granted if either the calling process or this app holds the permission, so it
        // works for any permission name, not just storage.
        int permission = context.checkCallingOrSelfPermission(permissionName);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * [请求权限结果，对应onRequestPermissionsResult()方法]
     * @param activity Activity
     * @param requestCode 请求码
     * @param permissions 权限分组
     * @param grantResults 结果分组
     */
    @TargetApi(23)
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results carrying any other code are ignored. mRequestCode is only set when
        // requestPermission actually asked the system, so only the latest real request is handled
        // here.
        if (requestCode == mRequestCode) {
            // An interrupted request delivers empty arrays, which count as a cancellation, not a grant.
            boolean isAllGranted = grantResults.length > 0;

            // 判断是否所有的权限都已经授予了
            for (int i = 0; i < grantResults.length; i++) {
                // One non-granted entry is enough to treat the whole set as denied.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                }
            }

            // The grant listener receives the original bitmask, not the individual permissions.
            if (isAllGranted) {
                // 如果所有的权限都授予了, 则回调成功监听器
                if (mPermissionGrant != null)
                    mPermissionGrant.onPermissionGranted(requestCode);
            } else {
                // A denied listener that returns true takes over the denial, and no rationale or
                // settings dialog is shown.
                if (mPermissionDenied != null) {
                    // 如果权限被拒绝
                    if (mPermissionDenied.onPermissionDenied(requestCode))
                        return;
                }
                // Nothing was asked of the user, so there is nothing to explain or ask again.
                if (permissions.length == 0)
                    return;

                // shouldShowRequestPermissionRationale returns false once the user has chosen not
                // to be asked again. In that case the system dialog would not reappear for that
                // permission.
                boolean isAllRequest = true;
                // 判断是否所有权限都还可以再次向用户解释并申请
                for (int i = 0; i < permissions.length; i++) {
                    if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                        isAllRequest = false;
                    }
                }

                // Example: CAMERA and RECORD_AUDIO are both denied but can still be asked. The
                // rationale is shown and the request is re-issued with the same code, so the
                // answer returns to this method. If even one permission cannot be asked again, the
                // settings route is taken instead.
                if (isAllRequest) {
                    showRationale(activity, requestCode, mMessage, permissions);
                } else {
                    // The settings hint is a string resource whose "XXX" placeholder is replaced
                    // with the gameName property, and it is appended to the message saved by
                    // requestPermission.
                    String gameName = PropertiesUtil.getPropertiesValue("gameName");
                    String reqPermissionTip = ResUtil.getString(activity, "lt_set_permission_msg");
                    reqPermissionTip = reqPermissionTip.replace("XXX", gameName);

                    //前往权限开启页面
                    gotoPermissionSettingRemind(activity, mMessage + reqPermissionTip, permissions);
                }
            }
        }
    }

    /**
     * [弹出提示框解释权限的用途，确认后重新申请]
     * @param activity Activity
     * @param requestCode 请求码
     * @param message 权限请求描述
     * @param permissions 权限分组
     */
    @TargetApi(23)
    public static void showRationale(final Activity activity, final int requestCode, String message, final String[] permissions) {
        // Confirming re-sends the same permissions under the same request code. Cancelling ends
        // the process, through the negative button set in showPermissionsMessage.
        showPermissionsMessage(activity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Activity.requestPermissions exists only from API 23, hence the @TargetApi
                // annotation on this method.
                activity.requestPermissions(permissions, requestCode);
            }
        });
    }

    /**
     * [显示提示弹窗]
     * @param activity Activity
     * @param message 提示信息
     * @param okListener 点击确定的监听器
     */
    public static void showPermissionsMessage(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        // Confirm runs the caller's listener; the negative button is fixed and not configurable.
        new CustomAlertDialog(activity)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(ResUtil.getString(activity, "lt_confirm_text"), okListener)
                .setNegativeButton(ResUtil.getString(activity, "lt_cancel_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling terminates the app process at once, so declining the
                        // explanation means the app stops rather than running without the
                        // permission.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).create().show();
    }

    /**
     * [如果权限被拒绝了, 则前往设置额外打开该权限]
     * @param activity
     */
    public static void gotoPermissionSetting(Activity activity) {
        // GINGERBREAD is API 9. Below that, nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            // The result returns to the Activity's onActivityResult under mGotoSetCode, which is
            // the value stored by the last requestPermission call (0 through the short overloads).
            activity.startActivityForResult(intent, mGotoSetCode);
        }
    }

    /**
     * [如果权限被拒绝了, 则前往设置额外打开该权限前友好提示]
     * @param activity
     * @param message
     * @param permissions
     */
    public static void gotoPermissionSettingRemind(Activity activity, String message, final String[] permissions) {
        // Opens the app details settings page, then shows a short toast telling the user what to
        // do there.
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoPermissionSetting(activity);
                Toast.makeText(activity,ResUtil.getString(activity,"lt_request_permission_msg2"),Toast.LENGTH_SHORT).show();
            }
        };
        // Same layout as showPermissionsMessage, but the positive button leads to settings instead
        // of asking again.
        new CustomAlertDialog(activity).setMessage(message)
                .setCancelable(true)
                .setPositiveButton(ResUtil.getString(activity, "lt_setting_text"), okListener)
                .setNegativeButton(ResUtil.getString(activity, "lt_cancel_text"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // As in showPermissionsMessage, cancelling ends the process.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            })
                .create().show();
    }

    /**
     * [申请权限]
     * @param activity Activity
     * @param requestCode 请求码
     * @param message 权限请求描述
     * @param grant 成功申请权限监听器
     */
    public static void requestPermission(Activity activity, int requestCode, String message, PermissionGrant grant) {
        // Defaults: dialogType 0 (straight to the system dialog), gotoSetCode 0, and no denied
        // listener.
        requestPermission(activity, requestCode, message, grant, 0, 0);
    }

    /**
     * [申请权限]
     * @param activity Activity
     * @param requestCode 请求码
     * @param message 权限请求描述
     * @param grant 成功申请权限监听器
     * @param dialogType 显示权限申请提示的对话框类型<br/>
     * 0 系统权限申请对话框<br/>
     * 1 权限友好提示对话框<br/>
     * 2 权限正式申请对话框<br/>
     */
    public static void requestPermission(Activity activity, int requestCode, String message, PermissionGrant grant, int dialogType) {
        // Uses gotoSetCode 0.
        requestPermission(activity, requestCode, message, grant, dialogType, 0);
    }

    /**
     * [申请权限，前往自己手动打开]
     * @param activity Activity
     * @param requestCode 请求码
     * @param message 权限请求描述
     * @param grant 成功申请权限监听器
     * @param dialogType 显示权限申请提示的对话框类型<br/>
     * 0 系统权限申请对话框<br/>
     * 1 权限友好提示对话框<br/>
     * 2 权限正式申请对话框<br/>
     * @param gotoSetCode 跳转到自己手动打开权限，并且希望返回信息的requestCode
     */
    public static void requestPermission(Activity activity, int requestCode, String message, PermissionGrant grant, int dialogType, int gotoSetCode) {
        // Goes on through the overload that takes the ints before the listeners; denied is null,
        // so every denial reaches the rationale or settings dialogs.
        requestPermission(activity, requestCode, message, dialogType, gotoSetCode, grant, null);
    }

    /**
     * [申请权限]
     * @param activity Activity
     * @param requestCode 请求码
     * @param message 权限请求描述
     * @param grant 成功申请权限监听器
     * @param denied 禁止权限申请监听器
     */
    public static void requestPermission(Activity activity, int requestCode, String message, PermissionGrant grant, PermissionDenied denied) {
        // Denied-listener variant with dialogType 0 and gotoSetCode 0.
        requestPermission(activity, requestCode, message, 0, 0, grant, denied);
    }

    /**
     * [申请权限，前往自己手动打开]
     * @param activity Activity
     * @param requestCode 请求码
     * @param message 权限请求描述
     * @param dialogType 显示权限申请提示的对话框类型<br/>
     * 0 系统权限申请对话框<br/>
     * 1 权限友好提示对话框<br/>
     * 2 权限正式申请对话框<br/>
     * @param grant 成功申请权限监听器
     */
    public static void requestPermission(Activity activity, int requestCode, String message, int dialogType, PermissionGrant grant, PermissionDenied denied) {
        // Uses gotoSetCode 0.
        requestPermission(activity, requestCode, message, dialogType, 0, grant, denied);
    }

    /**
     * [申请权限，前往自己手动打开]
     * @param activity Activity
     * @param requestCode 请求码
     * @param message 权限请求描述
     * @param dialogType 显示权限申请提示的对话框类型<br/>
     * 0 系统权限申请对话框<br/>
     * 1 权限友好提示对话框<br/>
     * 2 权限正式申请对话框<br/>
     * @param gotoSetCode 跳转到自己手动打开权限，并且希望返回信息的requestCode
     * @param grant 成功申请权限监听器
     */
    public static void requestPermission(Activity activity, int requestCode, String message, int dialogType, int gotoSetCode, PermissionGrant grant, PermissionDenied denied) {
        // Every overload ends here. The parameter order differs between overloads, so check the
        // order of int arguments when calling with literals.
        requestPermission(activity, requestCode, message, grant, denied, dialogType, gotoSetCode);
    }

    /**
     * Request the permissions at run time.
     *
     * @param activity Activity
     * @param requestCode The request code; each bit selects the permission at the same index of requestPermissions.
     * @param message The message (String) to show on permission request.
     * @param grant The result listener.
     * @param denied The denied listener.
     * @param dialogType The type of dialog shown before requesting.
     * @param gotoSetCode The request code used when opening the settings page.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermission(Activity activity, int requestCode, String message,
            PermissionGrant grant, PermissionDenied denied, int dialogType, int gotoSetCode) {
        // 如果系统版本低于23，直接跳转
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            // Below API 23, or when the app targets below 23, permissions are granted at install
            // time, so success is reported at once without checking anything.
            grant.onPermissionGranted(requestCode);
            return;
        }

        if (activity == null) {
            return;
        }

        // Stored even if nothing ends up being requested, and it overwrites the value from any
        // earlier call.
        mGotoSetCode = gotoSetCode;

        // 获取需要申请的权限集合，requestCode第N位对应requestPermissions[N]
        List<String> requestPermissionsList = new ArrayList<String>();
        // Bit N selects requestPermissions[N]. Example: requestCode 17 = 16 + 1 has bits 0 and 4
        // set, giving RECORD_AUDIO and CAMERA. Bits above 9 are never read because the loop stops
        // at the array length.
        for (int i = 0; i < requestPermissions.length; i++) {
            if (((requestCode >> i) & 0x1) == 1) {
                requestPermissionsList.add(requestPermissions[i]);
            }
        }

        // 获取清单文件中声明的权限
        List<String> appPermissions = null;
        // Reads the permissions declared in the manifest. If the package lookup fails,
        // appPermissions stays null, everything is filtered out below, and grant is called.
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                appPermissions = Arrays.asList(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 筛选权限
        // 移除已获取的权限
        // 移除未在清单文件中声明的权限
        Iterator<String> iter = requestPermissionsList.iterator();
        while (iter.hasNext()) {
            String requestPermission = iter.next();
            // A permission is kept only if it is not yet granted and is declared. Granted ones
            // need no request, and undeclared ones would be refused by the system without asking.
            if (activity.checkSelfPermission(requestPermission) != PackageManager.PERMISSION_GRANTED && appPermissions != null && appPermissions.contains(requestPermission)) {
                continue;
            } else {
                iter.remove();
            }
        }

        // Copies the remaining permissions into the array form that requestPermissions takes.
        if (requestPermissionsList.size() > 0) {
            String[] permissions = new String[requestPermissionsList.size()];
            int i = 0;
            for (String permission : requestPermissionsList) {
                permissions[i] = permission;
                i++;
            }

            // These statics are what onRequestPermissionsResult reads later, so a new request
            // replaces one still waiting for its answer.
            mRequestCode = requestCode;
            mMessage = message;
            mPermissionGrant = grant;
            mPermissionDenied = denied;

            // dialogType 1 shows PermissionRemindDialog and asks when its callback fires. 2 shows
            // a non-cancelable alert whose only button asks. Any other value asks the system
            // straight away.
            if (dialogType == 1) {
                new PermissionRemindDialog().show(activity, permissions, new Callable() {
                    @Override
                    public void call(Object obj) {
                        activity.requestPermissions(permissions, requestCode);
                    }
                });
            } else if (dialogType == 2) {
                // The message is a fixed resource string, not the caller's message, which is only
                // used later after a denial.
                new CustomAlertDialog(activity).setMessage(ResUtil.getString(activity, "lt_request_permission_msg"))
                        .setCancelable(false)
                        .setPositiveButton(ResUtil.getString(activity, "lt_confirm_text"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.requestPermissions(permissions, requestCode);
                                    }
                                }).create().show();
            } else {
                activity.requestPermissions(permissions, requestCode);
            }
        } else {
            // Nothing is left to ask, because each selected permission is granted or undeclared.
            // Grant is called synchronously and the request statics are left unchanged.
            grant.onPermissionGranted(requestCode);
        }
    }

    /**
     * Success listener; it receives the same bitmask that was passed to requestPermission.
     */
    public interface PermissionGrant {
        /**
         * [权限申请成功后回到， 参数为本次申请的requestCode]
         */
        void onPermissionGranted(int requestCode);
    }

    /**
     * Denial listener. Return true to handle the denial yourself, or false to let
     * onRequestPermissionsResult go on to the rationale or settings dialogs.
     */
    public interface PermissionDenied {
        /**
         * [权限被拒绝后回调]
         * @param requestCode 请求码
         */
        boolean onPermissionDenied(int requestCode);
    }

    /**
     * [请求悬浮窗授权]
     * @param activity Activity
     */
    public static void checkDrawOverlays(Activity activity){
        // Drawing over other apps is not granted through the runtime dialog, so its settings
        // screen is opened. The result returns under request code 1.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * [请求修改系统设置授权]
     * @param activity Activity
     */
    public static void checkWriteSetting(Activity activity){
        // Opens the modify-system-settings screen on API 23 and above whatever the current state.
        // The result returns under request code 2.
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 2);
        }
    }

    //手机
    public final static String[] PHONE = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.ADD_VOICEMAIL,
            Manifest.permission.USE_SIP,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
    };

    //存储权限
    public final static String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    //定位权限
    public final static String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    //录音
    public final static String[] MICROPHONE = {
            Manifest.permission.RECORD_AUDIO,
    };

    //摄像头
    public final static String[] CAMERA = {
            Manifest.permission.CAMERA,
    };

    //联系人
    public final static String[] CONTACTS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS,
    };

    //短信
    public final static String[] SMS = {
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.RECEIVE_MMS,
    };

    //日历
    public final static String[] CALENDAR = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
    };

    //传感器
    public final static String[] SENSORS = {
            Manifest.permission.BODY_SENSORS,
    };

    /**
     * [获取危险权限清单]
     * @param context Context
     * @return 权限字符串，形如"CAMERA,STORAGE,PHONE"
     */
    public static String getDangerousPermissions(Context context){
        // Collects one group name for each requested permission that falls in a group, and removes
        // duplicates further down.
        List<String> permissions = new ArrayList<>();
        StringBuffer permissionStr = new StringBuffer();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] arr = info.requestedPermissions;
            if(arr != null){
                // Logs the raw requested-permission list.
                BaseUtil.d(TAG,Arrays.asList(arr).toString());
                for(String per : arr){
                    // The groups are tried in a fixed order, the first match wins, and permissions
                    // in no group are skipped. Example: WRITE_EXTERNAL_STORAGE gives STORAGE.
                    if(Arrays.asList(PHONE).contains(per)){
                        permissions.add("PHONE");
                    }else if(Arrays.asList(STORAGE).contains(per)){
                        permissions.add("STORAGE");
                    }else if(Arrays.asList(LOCATION).contains(per)){
                        permissions.add("LOCATION");
                    }else if(Arrays.asList(MICROPHONE).contains(per)){
                        permissions.add("MICROPHONE");
                    }else if(Arrays.asList(CAMERA).contains(per)){
                        permissions.add("CAMERA");
                    }else if(Arrays.asList(CONTACTS).contains(per)){
                        permissions.add("CONTACTS");
                    }else if(Arrays.asList(SMS).contains(per)){
                        permissions.add("SMS");
                    }else if(Arrays.asList(CALENDAR).contains(per)){
                        permissions.add("CALENDAR");
                    }else if(Arrays.asList(SENSORS).contains(per)){
                        permissions.add("SENSORS");
                    }
                }
            }

            // Passing the names through a HashSet removes duplicates, such as STORAGE from both
            // the read and the write permission. The output order then follows HashSet iteration,
            // not manifest order.
            Set<String> set = new HashSet<>(permissions);
            permissions.clear();
            permissions.addAll(set);

            // Each name gets a trailing comma, and the last comma is trimmed below.
            for(String permission:permissions){
                permissionStr.append(permission+",");
            }

            String temp = permissionStr.toString();
            // Example: "CAMERA,STORAGE," becomes "CAMERA,STORAGE". When no permission matched any
            // group, the result is "".
            return (TextUtils.isEmpty(temp))?"":temp.substring(0,temp.length()-1);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws.
        return "";
    }

    /**
     * [获取权限]
     * @param context Context
     * @param permission String 权限
     * @return 如"PHONE"
     */
    public static String getPermissionByDangerous(Context context,String permission){
        // Returns the group name for a single permission, using the same group order as
        // getDangerousPermissions.
        try {
            String permissionStr = "";
            // Input rejected by PreCheck.isAnyBlank gives "".
            if(!PreCheck.isAnyBlank(permission)){
                if(Arrays.asList(PHONE).contains(permission)){
                    permissionStr = "PHONE";
                }else if(Arrays.asList(STORAGE).contains(permission)){
                    permissionStr = "STORAGE";
                }else if(Arrays.asList(LOCATION).contains(permission)){
                    permissionStr = "LOCATION";
                }else if(Arrays.asList(MICROPHONE).contains(permission)){
                    permissionStr = "MICROPHONE";
                }else if(Arrays.asList(CAMERA).contains(permission)){
                    permissionStr = "CAMERA";
                }else if(Arrays.asList(CONTACTS).contains(permission)){
                    permissionStr = "CONTACTS";
                }else if(Arrays.asList(SMS).contains(permission)){
                    permissionStr = "SMS";
                }else if(Arrays.asList(CALENDAR).contains(permission)){
                    permissionStr = "CALENDAR";
                }else if(Arrays.asList(SENSORS).contains(permission)){
                    permissionStr = "SENSORS";
                }
                // Permissions outside the nine groups give "". showPrivacyPermissionTip then uses
                // "" as its preference key and config-map key.
                return permissionStr;
            }else{
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * [展示权限申请预检查结果]
     * @param mContext Context
     * @param permissions 权限集合
     * @param agreeCallBack 同意回调函数
     */
    public static void showPrivacyPermissionTip(Context mContext,String[] permissions,final Callable agreeCallBack) {

        // Null or empty input calls agreeCallBack with null instead of a map, so the callback must
        // handle both forms.
        if (permissions == null || permissions.length <= 0) {
            BaseUtil.logErrorMsg(TAG, "======= permissions is null ======");
            if (agreeCallBack != null) {
                agreeCallBack.call(null);
            }
            return;
        }

        // nums counts open consent dialogs: one push for each dialog shown and one pop for each
        // button press. When it drops to zero, the collected result is delivered.
        final Stack<Integer> nums = new Stack<>();
        final List<String> accsetperms = new ArrayList<>();
        final List<String> disagreeperms = new ArrayList<>();
        final Map<String,String[]> result = new HashMap<>();

        // Below API 23 every permission is reported as agreed and no dialog is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            if (agreeCallBack != null) {
                accsetperms.addAll(Arrays.asList(permissions));
                // The array is sized from permissions, which has the same length as accsetperms at
                // this point.
                result.put(AGREE_PERMISSION,accsetperms.toArray(new String[Arrays.asList(permissions).size()]));
                result.put(DISAGREE_PERMISSION,disagreeperms.toArray(new String[disagreeperms.size()]));
                agreeCallBack.call(result);
            }
            return;
        }

        for(final String permission : permissions){
            //检查是否获取权限
            boolean permissionStatus = hasExternalStoragePermission(mContext,permission);
            if(!permissionStatus){
                String permissionStr = getPermissionByDangerous(mContext,permission);
                // The group name is the SharedPreferences key. A stored true means the user agreed
                // to that group before, so no dialog is shown; the default is false.
                boolean isagree = (Boolean) SharedPreferencesUtil.get(mContext,permissionStr,Boolean.valueOf(false));

                if(!isagree){
                    // The consent text and icon come from a config map keyed by group name.
                    Map<String,PrivacyPermissionBean> permissionBeanMap = SdkConfigManager.getInstanse().getPrivacyPermissionMap(mContext);
                    PermissionConfirmDialog dialog = new PermissionConfirmDialog(mContext);
                    PrivacyPermissionBean permissionBean = permissionBeanMap.get(permissionStr);
                    // A group with no config entry is counted as agreed without showing a dialog.
                    if (permissionBean == null){
                        accsetperms.add(permission);
                    } else {
                        dialog.setTitle(permissionBean.getmPerName());
                        dialog.setIcon(permissionBean.getmIcon());
                        dialog.setMsg(permissionBean.getmPerDesc());
                        PermissionConfirmDialog.PermissionTipListener listener = new PermissionConfirmDialog.PermissionTipListener() {
                            @Override
                            public void confirm() {
                                // Either button closes one dialog's count. The last dialog to be
                                // answered delivers both lists.
                                nums.pop();
                                accsetperms.add(permission);
                                if (nums.size() == 0 && agreeCallBack != null) {
                                    result.put(AGREE_PERMISSION,accsetperms.toArray(new String[accsetperms.size()]));
                                    result.put(DISAGREE_PERMISSION,disagreeperms.toArray(new String[disagreeperms.size()]));
                                    agreeCallBack.call(result);
                                }
                            }

                            @Override
                            public void cancle() {
                                // A cancelled permission goes to the DISAGREE list and the others
                                // keep their own outcome. The callback still fires, so the caller
                                // decides what to do.
                                nums.pop();
                                disagreeperms.add(permission);
                                if (nums.size() == 0 && agreeCallBack != null) {
                                    result.put(AGREE_PERMISSION,accsetperms.toArray(new String[accsetperms.size()]));
                                    result.put(DISAGREE_PERMISSION,disagreeperms.toArray(new String[disagreeperms.size()]));
                                    agreeCallBack.call(result);
                                }
                            }
                        };
                        dialog.setListener(listener);
                        dialog.show();
                        // The loop shows one dialog per permission that needs consent, so several
                        // can be on screen at once, even two for the same group. Example: CAMERA
                        // and WRITE_EXTERNAL_STORAGE open two dialogs and nums reaches 2.
                        // Confirming one brings it to 1; cancelling the other brings it to 0 and
                        // delivers AGREE=[CAMERA], DISAGREE=[WRITE_EXTERNAL_STORAGE].
                        nums.push(1);
                    }
                }else{
                    accsetperms.add(permission);
                }
            }else{
                accsetperms.add(permission);
            }
        }

        // If no dialog was shown, the result is delivered synchronously here. Otherwise the last
        // dialog listener delivers it later.
        if(nums.size() == 0 && agreeCallBack != null){
            result.put(AGREE_PERMISSION,accsetperms.toArray(new String[accsetperms.size()]));
            result.put(DISAGREE_PERMISSION,disagreeperms.toArray(new String[disagreeperms.size()]));
            agreeCallBack.call(result);
        }
    }

    /**
     * [读取assets中的文件内容 - 字符串返回]
     * @param databases 文件名
     * @param mContext Context
     * @return 文件内容
     */
    public static String readJsonFile(String databases, Context mContext) {
        // Decodes the asset with the platform default charset. On an IOException, whatever was
        // read so far is returned, which may be "".
        StringBuilder json = new StringBuilder();
        AssetManager myAssert = mContext.getAssets();
        try (InputStream jsonInput = myAssert.open(databases);
             BufferedReader jsonBr = new BufferedReader(new InputStreamReader(jsonInput))) {
            String jsonLine;
            // readLine strips line terminators, so the lines are joined with no separator between
            // them.
            while ((jsonLine = jsonBr.readLine()) != null) {
                json.append(jsonLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * [读取文件内容 - 字符串返回]
     * @param databases 文件名
     * @return 文件内容
     */
    public static String readJsonFile(String databases) {
        // Reads a file-system path as UTF-8, one char at a time. Unlike the asset version, it
        // returns null when opening or reading fails.
        File file = new File(databases);
        try (InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "utf-8")) {
            StringBuffer sb = new StringBuffer();
            int ch = 0;
            // read returns -1 at end of stream; any other value is a single UTF-16 char.
            while((ch = isr.read()) != -1){
                sb.append((char)ch);
            }
            isr.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
