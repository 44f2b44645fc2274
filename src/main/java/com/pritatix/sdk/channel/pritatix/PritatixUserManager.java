/*
 * Keeps the current session for one shared manager object and drives the account flows around it.
 * Each successful login is copied into mUserBean, an encrypted auto-login record goes to
 * preferences, and saved accounts are read through the two database helpers. Guest credentials are
 * kept as two encrypted copies, one under the files directory and one as data.txt through
 * FileUtil; loadGuestUser runs from the constructor, restores whichever copy it can read and
 * rewrites the missing one. Quit, login and result calls go to mPritatixSdkUser, so
 * setPritatixSdkUser must run first or those calls return quietly. The remaining methods build
 * reminder dialogs, keep a per-game privacy-policy record file and send event reports through
 * PlugManager.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.channel.pritatix.dialog.CommonLongPanelDialog;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.dialog.LoginIndexDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.object.AccountObject;
import com.pritatix.sdk.channel.pritatix.object.NoticeBean;
import com.pritatix.sdk.channel.pritatix.presenter.BindIdCardPresenter;
import com.pritatix.sdk.channel.pritatix.presenter.GuestBindIdCardPresenter;
import com.pritatix.sdk.channel.pritatix.presenter.PasswordPresenter;
import com.pritatix.sdk.channel.pritatix.view.BindIdCardDialogNew;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.channel.pritatix.view.NoticeDialog;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DbUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.util.UserNameDbUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import com.pritatix.sdk.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds session, guest and dialog state in public mutable fields that other classes can read or
 * replace directly; getInstance creates the shared object on first use and returns it afterwards.
 */
public class PritatixUserManager {

    /**
     * Name of the preferences file for the auto-login record, and also the key handed to DesUtil
     * and CookieUtil for the auto-login data, stored passwords, the session check string, privacy
     * records and mmid values.
     */
    public static final String CONFIG_FILE_NAME = "pritatix";

    /**
     * Separate preferences file that maps each sid to its encrypted mmid value, written by
     * saveMimiId and read by getMimiId.
     */
    public static final String MMID_FILE_NAME = "pritatix_mmid";

    //自动登录的存储键
    public static final String AUTO_LOGIN_USER = "defaultUser";

    /**
     * Hidden file name for the guest copy kept under the FilesDir path; that copy is encrypted
     * with mDeviceKey, not with the config name.
     */
    public static final String GUEST_STORE_FILE = "." + "pritatix" + ".data";

    /**
     * Loads any stored guest credentials at construction, so mGuestName and mGuestPwd are ready
     * before the first guest query. mDeviceKey is already set here, because Java runs field
     * initialisers before the constructor body.
     */
    public PritatixUserManager() {
        loadGuestUser();
    }

    //唯一实例对象
    public static PritatixUserManager _instance;

    /**
     * The first call constructs the object, which also reads guest storage; every later call
     * returns that same object.
     */
    public static PritatixUserManager getInstance() {
        if (_instance == null) {
            //构造对象
            _instance = new PritatixUserManager();
        }
        return _instance;
    }

    /**
     * Session copy of the logged-in user, filled field by field in saveNewUser and set to null by
     * userLogout; isUserLogin counts it as logged in only while its check string still matches.
     */
    public UserBean mUserBean;

    /**
     * Cached guest username, filled from storage or by saveGuestUser; when set, getUserHistory and
     * getUserHistoryList leave this name out of the account history.
     */
    public String mGuestName;

    /**
     * Guest password paired with mGuestName; loadGuestUser reads storage again only when either of
     * the two is empty.
     */
    public String mGuestPwd;

    /**
     * Receiver of login, quit and result calls. The forwarding methods below check it for null,
     * while the dialog callbacks call it without a check, so it must be set before those dialogs
     * are shown.
     */
    public PritatixSdkUser mPritatixSdkUser;

    /**
     * Key for encrypting both guest copies, built from the config name, device model and serial.
     * The copies are read back with this same key, and loadGuestUser treats an empty decrypt
     * result as an unreadable copy.
     */
    public String mDeviceKey = CONFIG_FILE_NAME + PhoneUtil.getDeviceMODEL() + PhoneUtil.getSerialno();

    /**
     * Set when data.txt held plain, unencrypted JSON; while true, loadGuestUser skips rewriting
     * the stored copies, and saveGuestUser clears it.
     */
    public boolean isOldGuestFormat = false;

    /**
     * Cached guest-centre dialog, built once by showGuestCenterDialog and pushed again on later
     * calls, so the bean and activity from the first call stay bound to it.
     */
    public CommonScaleDialog guestCenterDialog;

    /**
     * 主动退出游戏
     */
    public void initiativeQuit() {
        // Does nothing until setPritatixSdkUser has supplied a receiver.
        if (mPritatixSdkUser == null)
            return;
        mPritatixSdkUser.quitNotify();
    }

    /**
     * SDK用户登录
     */
    public void login(final Activity activity, final String username, final String password) {
        // Returns before asking for anything when no receiver is set.
        if (mPritatixSdkUser == null)
            return;
        // Asks for permission with request code 260 first; doSdkLogin runs only from the
        // onPermissionGranted callback, so without a grant no login is started.
        PermissionUtil.requestPermission(activity,
                260,
                ResUtil.getString(activity, "lt_request_permission_msg"),
                new PermissionUtil.PermissionGrant() {
                    @Override
                    public void onPermissionGranted(int requestCode) {
                        mPritatixSdkUser.doSdkLogin(username, password);
                    }
                }, 1);
    }

    /**
     * Same login as above without the permission request, for callers that already hold it.
     */
    public void loginByPwd(String username, String password) {
        if (mPritatixSdkUser == null)
            return;
        mPritatixSdkUser.doSdkLogin(username, password);
    }

    /**
     * SDK自动登录
     */
    public void autoLogin(UserBean data) {
        // Uses the bean overload of doSdkLogin with true as its second argument, unlike the
        // name-and-password calls above.
        if (mPritatixSdkUser == null)
            return;
        mPritatixSdkUser.doSdkLogin(data, true);
    }

    //登录成功回调
    public void loginSuccessNotify(UserBean user, boolean isFast, boolean isAutoLogin) {
        // Forwards only when a receiver is set; otherwise the result is dropped without notice.
        if (mPritatixSdkUser != null) {
            mPritatixSdkUser.loginSuccessNotify(user, isFast, isAutoLogin);
        }
    }

    /**
     * Like loginSuccessNotify, a missing receiver means the failure is dropped.
     */
    public void loginFailNotify(String status, String msg, boolean isAutoLogin) {
        if (mPritatixSdkUser != null) {
            mPritatixSdkUser.loginFailNotify(status, msg, isAutoLogin);
        }
    }

    /**
     * Returns the session bean as it is, possibly null; validation of the check string is done
     * only by isUserLogin.
     */
    public UserBean getLoginUser() {
        return mUserBean;
    }

    public void setUserBean(UserBean userBean) {
        this.mUserBean = userBean;
    }


    public void setPritatixSdkUser(PritatixSdkUser mPritatixSdkUser) {
        this.mPritatixSdkUser = mPritatixSdkUser;
    }

    /**
     * 更新用户账号
     */
    public void updateUserAccount(Activity activity, UserBean userBean) {
        // Updating an account reuses saveNewUser, so it also rewrites the auto-login record in
        // preferences.
        saveNewUser(activity, userBean);
    }

    /**
     * 保存当前登录的用户，并记录为自动登录用户
     */
    public void saveNewUser(Activity activity, UserBean userBean) {
        // Reuses the existing session object when there is one, so any field not copied below
        // keeps its earlier value; only a null session gets a fresh bean.
        if (mUserBean == null) {
            mUserBean = new UserBean();
        }
        // The game code comes from the SDK config, not from the incoming bean.
        mUserBean.setGame(SdkConfigManager.getInstanse().getGame());
        mUserBean.setToken(userBean.getToken());
        mUserBean.setTimestamp(userBean.getTimestamp());
        mUserBean.setUsername(userBean.getUsername());
        mUserBean.setSid(userBean.getSid());
        // UserId is filled from the sid, so the two fields match in the session copy.
        mUserBean.setUserId(userBean.getSid());
        mUserBean.setIsFast(userBean.getIsFast());
        mUserBean.setStatus(userBean.getStatus());
        mUserBean.setMessage(userBean.getMessage());
        mUserBean.setRealNameAuth(userBean.getRealNameAuth());
        mUserBean.setAdult(userBean.getAdult());
        mUserBean.setAge(userBean.getAge());
        mUserBean.setChannelNo(userBean.getChannelNo());
        mUserBean.setBind(userBean.getBind());
        mUserBean.setRegistTime(userBean.getRegistTime());
        mUserBean.setCode(userBean.getCode());
        mUserBean.setIsSetPwd(userBean.getIsSetPwd());
        mUserBean.setIsRegister(userBean.getIsRegister());
        mUserBean.setUsableTime(userBean.getUsableTime());
        mUserBean.setDestroyTip(userBean.getDestroyTip());
        mUserBean.setTip(userBean.getTip());
        mUserBean.setNoticeId(userBean.getNoticeId());
        mUserBean.setShowProtocol(userBean.getShowProtocol());
        // Check string derived from username and sid with the config key; isUserLogin recomputes
        // it the same way, so both fields must be copied before this line.
        mUserBean.setCheckStr(CookieUtil.encryptLoginCookie(mUserBean.getUsername(),
                mUserBean.getSid(), CONFIG_FILE_NAME));
        String data = null;
        // Only five fields, including the password, go into the auto-login record, and
        // getAutoLoginUser reads back exactly these keys.
        try {
            JSONObject json = new JSONObject();
            json.put("username", userBean.getUsername());
            json.put("userpwd", userBean.getUserpwd());
            json.put("timestamp", userBean.getTimestamp());
            json.put("token", userBean.getToken());
            json.put("sid", userBean.getSid());
            data = DesUtil.encrypt(json.toString(), CONFIG_FILE_NAME);
        } catch (Exception e) {
        }
        // If building the JSON or encrypting throws, data stays null and the previous auto-login
        // record is left in place.
        if (!TextUtils.isEmpty(data)) {
            PreferencesUtil.savePreferences(activity, CONFIG_FILE_NAME, AUTO_LOGIN_USER, data);
        }
    }

    /**
     * 打开SDK页面
     */
    public void openSDKActivity(Activity activity, String objName, UserBean bean, String url) {
        // A null bean sends an empty user string rather than leaving the extra out.
        String userInfo = "";
        if (bean != null) {
            userInfo = bean.objToStr();
        }
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putString("objectName", objName);
        b.putString("userInfo", userInfo);

        Intent intent = new Intent();
        intent.setClass(activity, SdkActivity.class);
        intent.putExtras(b);

        // Request code 1 is fixed, so the result comes back to the calling activity's
        // onActivityResult under that code.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 用户注销
     */
    public void userLogout(Activity activity) {
        // Removes the auto-login record, marks the database side logged out and drops the session,
        // so isUserLogin answers false afterwards and getAutoLoginUser then depends on the
        // database alone.
        PreferencesUtil.deletePreferences(activity, CONFIG_FILE_NAME, AUTO_LOGIN_USER);
        DbUtil.defaultDB().userLogout(activity);
        mUserBean = null;
    }

    /**
     * 保存登录的用户
     */
    public void saveLoginUser(Activity activity, UserBean userBean) {
        // Writes the full account to DbUtil, whereas saveLoginUsername below stores only the name
        // in the separate UserNameDbUtil database.
        DbUtil.defaultDB().newUserLogin(activity, userBean);
    }

    public void saveLoginUsername(Activity activity, String username) {
        UserNameDbUtil.defaultDB().newUserLogin(activity, username);
    }

    /**
     * Names come from the separate name database and are returned unfiltered, unlike the two
     * account-history methods below, which drop the guest name.
     */
    public List<String> getUsernameHistoryList(Activity activity) {
        return UserNameDbUtil.defaultDB().getSavedAccount(activity);
    }

    public String[] getUserHistory(Activity activity) {
        // Returns null when the database gives no list, unlike getUserHistoryList, which returns
        // an empty list in that case.
        List<UserBean> acountList = DbUtil.defaultDB().getSavedAccount(activity);
        if (acountList == null) {
            return null;
        }
        if (mGuestName != null) {
            // Removes guest entries through the iterator so the list is not changed behind a
            // running loop; for example saved names a, g, b with guest g give the array {a, b}.
            Iterator<UserBean> iterator = acountList.iterator();
            while (iterator.hasNext()) {
                if (mGuestName.equals(iterator.next().getUsername())) {
                    iterator.remove();
                }
            }
        }
        String[] username = new String[acountList.size()];
        for (int i = 0; i < acountList.size(); i++) {
            username[i] = acountList.get(i).getUsername();
        }

        return username;
    }

    /**
     * 获取登陆过的用户列表
     */
    public List<String> getUserHistoryList(Activity activity) {
        // Builds a fresh list and skips the guest name while copying, so the database list itself
        // is left unchanged.
        List<UserBean> acountList = DbUtil.defaultDB().getSavedAccount(activity);
        List<String> list = new ArrayList<String>();
        if (acountList == null) {
            return list;
        }
        for (UserBean bean : acountList) {
            if (mGuestName != null) {
                if (mGuestName.equals(bean.getUsername())) {
                    continue;
                }
            }
            list.add(bean.getUsername());
        }
        return list;
    }

    public UserBean loadUser(Activity activity, String name) {
        return DbUtil.defaultDB().queryByUsername(activity, name);
    }

    /**
     * Stored passwords are encrypted with the config key; an unknown name or an empty stored
     * password gives an empty string.
     */
    public String getPassword(Activity activity, String name) {
        UserBean bean = DbUtil.defaultDB().queryByUsername(activity, name);
        if (bean != null && !TextUtils.isEmpty(bean.getUserpwd())) {
            return DesUtil.decrypt(bean.getUserpwd(), CONFIG_FILE_NAME);
        }
        return "";
    }

    /**
     * Deletes from the full-account database only; deleteUsername below removes from the name
     * database, so clearing both histories needs both calls.
     */
    public void deleteByUsername(Activity activity, String name) {
        DbUtil.defaultDB().deleteByUsername(activity, name);
    }

    public void deleteUsername(Activity activity, String name) {
        UserNameDbUtil.defaultDB().deleteByUsername(activity, name);
    }

    /**
     * 读取本地保存的自动登录用户
     */
    public UserBean getAutoLoginUser(Activity activity) {
        // Prefers the preferences record. If it is missing, or decrypting or parsing it throws,
        // the method falls back to the database's logged-in user, which isUserLogin fills in
        // place, and returns null when the database has none.
        String data = PreferencesUtil.getPreferences(activity, CONFIG_FILE_NAME, AUTO_LOGIN_USER);
        if (!TextUtils.isEmpty(data)) {
            try {
                // 解密data
                String decryptData = DesUtil.decrypt(data, CONFIG_FILE_NAME);
                JSONObject jsonObject = new JSONObject(decryptData);
                UserBean user = new UserBean();
                // optString yields an empty string for any missing key, so a partial record still
                // produces a bean.
                user.setUsername(jsonObject.optString("username"));
                user.setUserpwd(jsonObject.optString("userpwd"));
                user.setTimestamp(jsonObject.optString("timestamp"));
                user.setToken(jsonObject.optString("token"));
                user.setSid(jsonObject.optString("sid"));
                return user;
            } catch (Exception e) {
            }
        }
        // Fallback path: the empty bean is passed in to be filled, and is returned only when the
        // database reports a logged-in user.
        UserBean user = new UserBean();
        boolean userLogin = DbUtil.defaultDB().isUserLogin(activity, user);
        return userLogin ? user : null;
    }

    /**
     * ----------------------------游客用户-----------------------------
     **/

    /**
     * 创建游客用户
     */
    public UserBean createGuestUser(Activity activity) {
        // 检测剩余空间
        if (PhoneUtil.getSDFreeSize() < 0.1) {
            // Stops with a toast and returns null when free space is below the 0.1 threshold, so
            // callers must handle a null bean.
            String errorMsg = ResUtil.getString(activity, "lt_no_space_msg");
            ToastUtil.show(errorMsg);
            return null;
        }
        // No username or password is set here; the bean carries only the game, device, channel and
        // version fields.
        UserBean bean = new UserBean();
        bean.setGame(SdkConfigManager.getInstanse().getGame());
        bean.setImei(PhoneUtil.getImei(activity));
        bean.setPhoneModel(Build.MODEL);
        // 设备来源(1为Android)
        bean.setOs("1");
        bean.setSerial(PhoneUtil.getUniqueSerial(activity));
        // 渠道号
        bean.setMedia(PropertiesUtil.getPropertiesValue("media"));
        // 应用的版本号
        bean.setVersionCode(ApkUtil.getVersionCode(activity));
        // 客户端版本号
        bean.setVersionName(ApkUtil.getVersionName(activity));
        return bean;
    }

    /**
     * Parses unencrypted JSON; isOldGuestFormat becomes true only if parsing succeeds, and a parse
     * failure leaves the guest fields and the flag untouched.
     */
    public void loadOldGuestUser(String content) {
        try {
            JSONObject json = new JSONObject(content);
            mGuestName = json.optString("username");
            mGuestPwd = json.optString("userpwd");
            isOldGuestFormat = true;
        } catch (Exception e) {
        }
    }

    /**
     * Restores the guest credentials and repairs the two stored copies. Storage is read only when
     * the cached name or password is empty; the internal file is tried first, then data.txt.
     * Afterwards any copy found missing or unreadable is rewritten with the same ciphertext,
     * unless the data was in the old plain format. Returns a bean marked fast-login, or null when
     * no credentials are found.
     */
    public UserBean loadGuestUser() {
        String path = PritatixSDK.getEnv("FilesDir");
        // Any exception, from parsing or from a file operation, ends in null, although mGuestName
        // and mGuestPwd may already have been set by then.
        try {
            String result = null;
            String guestJson = null;
            // 存储状态：0 未检查，1 已存在，2 需要重新保存
            int fileState = 0;
            // Same three states for data.txt: 0 not checked, 1 holds a readable encrypted copy, 2
            // was unreadable and has been deleted.
            int sdcardState = 0;
            if (TextUtils.isEmpty(mGuestName) || TextUtils.isEmpty(mGuestPwd)) {
                result = FileUtil.loadData(path, GUEST_STORE_FILE);

                if (!TextUtils.isEmpty(result)) {
                    // An empty file skips decryption, leaving guestJson null so the data.txt
                    // branch below runs.
                    guestJson = DesUtil.decrypt(result, mDeviceKey);
                }
                if (TextUtils.isEmpty(guestJson)) {
                    // The internal copy is missing or unreadable, so it is deleted and marked for
                    // rewriting before data.txt is tried.
                    FileUtil.deleteFile(path, GUEST_STORE_FILE);
                    fileState = 2;
                    result = FileUtil.loadPritatixData("data.txt");
                    if (!TextUtils.isEmpty(result)) {
                        guestJson = DesUtil.decrypt(result, mDeviceKey);
                        // data.txt exists but does not decrypt with the device key, so it is tried
                        // as plain JSON from the old format.
                        if (TextUtils.isEmpty(guestJson)) {
                            // 兼容未加密的旧格式
                            loadOldGuestUser(result);
                            // Neither encrypted nor old-format JSON: data.txt is deleted, marked
                            // for rewriting, and result is cleared so fresh ciphertext is built
                            // later.
                            if (!isOldGuestFormat) {
                                FileUtil.deletePritatixFile("data.txt");
                                sdcardState = 2;
                                result = null;
                            }
                        } else {
                            // data.txt decrypted, so result still holds its ciphertext, which is
                            // reused below to rebuild the internal copy.
                            sdcardState = 1;
                        }
                    } else {
                        // data.txt is empty here as well, so guestJson stays empty and no
                        // credentials are parsed.
                        guestJson = result;
                    }
                } else {
                    fileState = 1;
                }
                // Old-format data was already copied into the fields by loadOldGuestUser, so this
                // parse runs only for decrypted JSON.
                if (!TextUtils.isEmpty(guestJson)) {
                    JSONObject json = new JSONObject(guestJson);
                    mGuestName = json.optString("username");
                    mGuestPwd = json.optString("userpwd");
                }
            }

            // Also reached when the fields were already cached, in which case neither file has
            // been checked yet and both states are still 0.
            if (!TextUtils.isEmpty(mGuestName) && !TextUtils.isEmpty(mGuestPwd)) {
                final UserBean user = new UserBean();
                user.setUsername(mGuestName);
                user.setUserpwd(mGuestPwd);
                // The bean carries only name, password and the fast flag "1"; session fields such
                // as sid stay unset.
                user.setIsFast("1");
                // 新格式时补全缺失的存储
                if (!isOldGuestFormat) {
                    // 判断内部存储是否存在
                    if (fileState == 0) {
                        // State 0 means the fields came from the cache, so the internal copy is
                        // checked now and marked 2 when it cannot be read.
                        String existData = FileUtil.loadData(path, GUEST_STORE_FILE);
                        if (!TextUtils.isEmpty(existData)) {
                            existData = DesUtil.decrypt(existData, mDeviceKey);
                        }
                        fileState = TextUtils.isEmpty(existData) ? 2 : 1;
                    }

                    boolean saveToSdcard;
                    // data.txt is checked only if the load above did not already settle its state.
                    if (sdcardState == 0) {
                        // 判断sdcard下面的储存格式是否存在
                        String existPritatixData = FileUtil.loadPritatixData("data.txt");
                        if (!TextUtils.isEmpty(existPritatixData)) {
                            existPritatixData = DesUtil.decrypt(existPritatixData, mDeviceKey);
                        }
                        saveToSdcard = TextUtils.isEmpty(existPritatixData);
                    } else {
                        saveToSdcard = sdcardState == 2;
                    }
                    // Example: internal file missing and data.txt readable gives fileState 2 and
                    // sdcardState 1, so only the internal file is written, with data.txt's own
                    // ciphertext.
                    if (fileState == 2 || saveToSdcard) {
                        // No reusable ciphertext exists, because both copies were unread or
                        // unreadable, so a fresh one is built from the cached fields.
                        if (TextUtils.isEmpty(result)) {
                            JSONObject tmp = new JSONObject();
                            tmp.put("username", mGuestName);
                            tmp.put("userpwd", mGuestPwd);
                            result = DesUtil.encrypt(tmp.toString(), mDeviceKey);
                        }
                        if (fileState == 2) {
                            FileUtil.saveData(result, path, GUEST_STORE_FILE);
                        }
                        if (saveToSdcard) {
                            FileUtil.savePritatixData(result, "data.txt");
                        }
                    }
                }
                return user;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the cached name when set; otherwise it falls back to loadGuestUser, so the result is
     * null or empty when no guest record exists.
     */
    public String getGuestUserName() {
        if (!TextUtils.isEmpty(mGuestName)) {
            return mGuestName;
        }

        UserBean bean = loadGuestUser();
        if (bean != null) {
            mGuestName = bean.getUsername();
        }
        return mGuestName;
    }

    public boolean isGuestUser(String userName) {
        // loadGuestUser reads storage only while the cached fields are empty, so this is usually a
        // comparison with the cached guest; userName must not be null when a guest exists, since
        // equals is called on it.
        UserBean bean = loadGuestUser();
        if (bean != null && userName.equals(bean.getUsername())) {
            return true;
        }
        return false;
    }

    public void saveGuestUser(UserBean user) {
        // Clears the old-format flag first so later loads resume the copy checks, then writes the
        // same ciphertext to both locations. If encryption or a write throws, the cached name and
        // password keep their earlier values.
        try {
            isOldGuestFormat = false;
            JSONObject json = new JSONObject();
            json.put("username", user.getUsername());
            json.put("userpwd", user.getUserpwd());
            String data = DesUtil.encrypt(json.toString(), mDeviceKey);
            FileUtil.saveData(data, PritatixSDK.getEnv("FilesDir"), GUEST_STORE_FILE);
            FileUtil.savePritatixData(data, "data.txt");

            mGuestName = user.getUsername();
            mGuestPwd = user.getUserpwd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isUserLogin() {
        // Logged in means a session exists, username, sid and check string are all non-blank, and
        // the check string equals a fresh encryptLoginCookie of username and sid; a session whose
        // username or sid changed after saveNewUser fails this test.
        if (mUserBean == null) {
            return false;
        }
        if (PreCheck.isAnyBlank(mUserBean.getUsername(), mUserBean.getSid(),
                mUserBean.getCheckStr())) {
            return false;
        }
        String checkStr = CookieUtil.encryptLoginCookie(mUserBean.getUsername(),
                mUserBean.getSid(), CONFIG_FILE_NAME);
        return mUserBean.getCheckStr().equals(checkStr);
    }

    /**
     * -----------------------------业务逻辑-------------------------
     **/

    /**
     * 快速注册
     */
    public void remindFastRegister(final Activity activity, final IOnLoginListener listener,
                                   final UserBean bean, final boolean finalIsAutoLogin,
                                   final Handler mhandler) {
        // Chooses the message, the negative button and the back behaviour from the guest bean's
        // usable time, real-name state, tip and channel.
        String msg = "";
        String buttonMsg;
        boolean isForce = false;
        // A usable time below 1 forces the prompt, while a null usable time never does; for
        // example a usable time of 0 sets isForce to true.
        if (bean.getUsableTime() != null && bean.getUsableTime() < 1) {
            isForce = true;
        }
        // Real-name state "0" picks the first message resource and any other value the second.
        if ("0".equals(bean.getRealNameAuth())) {
            msg = SdkConfigManager.getInstanse().getResValue(activity, "lt_fast_login_toast_msg1");
        } else {
            msg = SdkConfigManager.getInstanse().getResValue(activity, "lt_fast_login_toast_msg2");
        }
        // A forced prompt replaces that message with the server tip when one is present.
        if (isForce) {
            if (!TextUtils.isEmpty(bean.getTip())) {
                msg = bean.getTip();
            }
        }
        final boolean finalIsForce = isForce;
        CustomAlertDialog b = new CustomAlertDialog(activity).setTitle(
                ResUtil.getString(activity, "lt_realname_auth")).setMessage(msg).setPositiveButton(
                ResUtil.getString(activity, "lt_register_and_auth"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Channel "310002" opens the guest account-centre page in SdkActivity
                        // instead of the local bind form.
                        if ("310002".equals(bean.getChannelNo())) {
                            String url = String.format("oversea/%s",
                                    "guest_account_center.html");
                            String sdkSwitchUrl = SdkConfigManager.getInstanse().getAccountUrl() + "/mobile/sdk/" + url;
                            openSDKActivity(activity,
                                    AccountObject.class.getName(), bean, sdkSwitchUrl);
                        } else {
                            // Sends a guest event with action "1" before the bind form is shown.
                            ssGuestReport(activity, "1", "");
                            GuestBindIdCardPresenter guestBindIdCardPresenter = new GuestBindIdCardPresenter(activity, bean);
                            guestBindIdCardPresenter.setBackListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Back from the bind form pops it first; an unforced prompt
                                    // with real-name state "0" then continues through
                                    // onLogin(null), and every other case opens the login index
                                    // dialog.
                                    DialogStack.getInstance().pop(activity);
                                    if (finalIsForce == false) {
                                        if ("0".equals(bean.getRealNameAuth())) {
                                            if (listener != null) {
                                                listener.onLogin(null);
                                            }
                                        } else {
                                            PritatixUserManager.getInstance().showLoginIndexDialog(activity);
                                        }
                                    } else {
                                        PritatixUserManager.getInstance().showLoginIndexDialog(activity);
                                    }
                                }
                            });
                            guestBindIdCardPresenter.show();
                        }
                    }
                }).setCancelable(false);
        // The negative button defers only when the prompt is not forced and the real-name state is
        // not "2"; otherwise it becomes a switch to an existing account.
        if (!isForce && !"2".equals(bean.getRealNameAuth())) {
            buttonMsg = ResUtil.getString(activity, "lt_talk_next_time");
        } else {
            buttonMsg = "登录已有账号";
        }
        final String finalButtonMsg = buttonMsg;
        b.setNegativeButton(buttonMsg,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The click handler tells the two modes apart by the label text, so the
                        // literal here and the one assigned above must stay identical.
                        if ("登录已有账号".equals(finalButtonMsg)) {
                            showLoginIndexDialog(activity);
                        } else {
                            if (listener != null) {
                                listener.onLogin(null);
                            }
                        }
                    }
                });
        // The dialog is made non-cancelable above, so one of its two buttons decides how the flow
        // continues.
        b.create().show();
    }

    /**
     * 实名注册
     */
    public void remindRealNameAuth(final Activity activity, final IOnLoginListener listener,
                                   final UserBean bean, final boolean isAutoLogin, final boolean needCheckBind) {
        // A non-blank re-auth tip replaces the default message and also makes the bind form ask
        // for a card again.
        String msg = ResUtil.getString(activity, "lt_realname_account_toast");
        if (!PreCheck.isAnyBlank(bean.getReAuthTip())) {
            msg = bean.getReAuthTip();
        }
        CommonScaleDialog dialog = CommonDialogFactory.getInstance().createRealNameTipDialog(activity,
                msg, new Callable<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> obj) {
                        String action = obj.get("action");
                        if ("submit".equals(action)) {
                            BindIdCardPresenter bindIdCardPresenter = new BindIdCardPresenter(activity, bean);
                            bindIdCardPresenter.setBackListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Back from the bind form: an unverified user ("0") clears
                                    // every dialog and continues through onLogin(null); others
                                    // only pop the form and return to the tip dialog below it.
                                    if ("0".equals(bean.getRealNameAuth())) {
                                        DialogStack.getInstance().clear();
                                        // 未实名的进行返回操作
                                        if (listener != null) {
                                            listener.onLogin(null);
                                        }
                                    } else {
                                        DialogStack.getInstance().pop(activity);
                                    }
                                }
                            });
                            if (!PreCheck.isAnyBlank(bean.getReAuthTip())) {
                                bindIdCardPresenter.setNeedReBindCard(true);
                            } else {
                                bindIdCardPresenter.setNeedReBindCard(false);
                            }
                            bindIdCardPresenter.setNeedCheckBind(needCheckBind);
                            bindIdCardPresenter.show();
                        } else {
                            // Any action other than submit clears the stack; an unverified user
                            // continues, while any other user ends with failure status -1 and the
                            // cancel message.
                            DialogStack.getInstance().clear();
                            if ("0".equals(bean.getRealNameAuth())) {
                                // 未实名的进行返回操作
                                if (listener != null) {
                                    listener.onLogin(null);
                                }
                            } else {
                                String status = String.valueOf(-1);
                                String mesg = ResUtil.getString(activity,
                                        "lt_user_cancel_real_name_msg");
                                mPritatixSdkUser.loginFailNotify(status, mesg, isAutoLogin);
                            }
                        }
                    }
                });
        // Pushed onto DialogStack rather than shown directly, so the pops and clears in the
        // callbacks above act on it.
        DialogStack.getInstance().push(dialog, activity);
    }

    public void remindSetPwdAuth(final Activity activity, final IOnLoginListener listener,
                                 final UserBean bean, final boolean isAutoLogin) {
        // An isSetPwd value of 3 switches the tip dialog into its reset form.
        boolean isReset = bean.getIsSetPwd() == 3;
        CommonScaleDialog dialog = CommonDialogFactory.getInstance().createSetPwdTipDialog(activity, isReset, new Callable<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> obj) {
                        String action = obj.get("action");
                        if ("submit".equals(action)) {
                            // Submit sends a passcode event with action "2" and opens the password
                            // form; any other action clears the stack and continues the login
                            // through onLogin(null).
                            PritatixUserManager.getInstance().ssPasscodeReport(activity, "2", "");
                            PasswordPresenter passwordPresenter = new PasswordPresenter(activity, bean, "设置密码");
                            passwordPresenter.show();
                        } else {
                            DialogStack.getInstance().clear();
                            if (listener != null) {
                                listener.onLogin(null);
                            }
                        }
                    }
                });
        DialogStack.getInstance().push(dialog, activity);
    }

    /**
     * 密码泄露提醒弹框
     */
    public void passwordLeakReminder(final Activity activity, String userName, final String endTime) {
        // Does nothing for an unknown account or for an end date that does not parse as
        // yyyy-MM-dd.
        final UserBean queryVo = DbUtil.defaultDB().queryByUsername(activity, userName);
        if (queryVo == null) {
            return;
        }
        Date time = DateUtil.getDateFromString(endTime, "yyyy-MM-dd");
        if (time == null) {
            return;
        }
        // The comparison point is the later of now and the stored warning end date; a missing or
        // past stored date falls back to now.
        Date compareTime = DateUtil.getDateFromString(queryVo.getWarnEndDate(), "yyyy-MM-dd");
        if (compareTime == null || compareTime.before(new Date())) {
            compareTime = new Date();
        }
        // Shows only while the new end date lies beyond that point; otherwise the warning count is
        // reset to 0 and saved.
        if (time.after(compareTime)) {
            // The stored warning count must parse as an integer before the dialog can be built.
            final int warnCount = Integer.parseInt(queryVo.getWarnCount());
            CustomAlertDialog customAlertDialog = new CustomAlertDialog(activity);
            customAlertDialog.setTitle(ResUtil.getString(activity, "lt_hint_text"));
            customAlertDialog.setMessage(SdkConfigManager.getInstanse().getResValue(activity, "lt_password_leak_toast_msg"));
            customAlertDialog.setPositiveButton(ResUtil.getString(activity, "lt_confirm_text"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Each confirm adds one to the stored count; for example a stored "2"
                            // becomes "3".
                            queryVo.setWarnCount(String.valueOf(warnCount + 1));
                            DbUtil.defaultDB().updateUserLogin(activity, queryVo);
                        }
                    });
            // 连续五次点击“确定”后，将返回“永不提醒”的选择项
            if (warnCount > 4) {
                // From a stored count of 5 on, a never-remind button appears; it stores endTime as
                // the warning end and resets the count, so later calls with the same or an earlier
                // end date stop showing the dialog.
                customAlertDialog.setNegativeButton(ResUtil.getString(activity, "lt_never_remind_text"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                queryVo.setWarnEndDate(endTime);
                                queryVo.setWarnCount(String.valueOf(0));
                                DbUtil.defaultDB().updateUserLogin(activity, queryVo);
                            }
                        });
            }
            customAlertDialog.create().show();
        } else {
            queryVo.setWarnCount(String.valueOf(0));
            DbUtil.defaultDB().updateUserLogin(activity, queryVo);
        }
    }

    public void checkNotice(final Activity activity, UserBean data, final Callable callable) {
        // Looks for a cached notice under the bean's noticeId in the lt_notice_data store and
        // shows it without a network request; otherwise it asks the server.
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "读取本地的noticeId:" + data.getNoticeId());
        String noticeResp = (String) SharedPreferencesUtil.get(activity,
                "lt_notice_data", data.getNoticeId(), "");
        if (!TextUtils.isEmpty(noticeResp)) {
            // A null parse result falls through to the server request below.
            NoticeBean localNotice = new Gson().fromJson(noticeResp, NoticeBean.class);
            if (localNotice != null) {
                NoticeDialog noticeDialog = new NoticeDialog(localNotice);
                noticeDialog.show(activity, callable);
                return;
            }
        }
        CommonHttpService.getNotice(activity, data.getUsername(),
                new Callable<NewBaseBean<NoticeBean>>() {
                    @Override
                    public void call(NewBaseBean<NoticeBean> obj) {
                        if (obj != null) {
                            NoticeBean data = obj.getData();
                            if (data != null) {
                                // The fetched notice is shown, then cached under its own noticeId,
                                // which may differ from the id used for the lookup above.
                                NoticeDialog noticeDialog = new NoticeDialog(data);
                                noticeDialog.show(activity, callable);
                                BaseUtil.logDebugMsg(ConstantUtil.TAG, "保存到本地的noticeId:" + data.getNoticeId());
                                // The cached branch reads this value back with Gson, so
                                // data.toString() has to yield JSON for the cached copy to be
                                // used.
                                SharedPreferencesUtil.put(activity,
                                        "lt_notice_data",
                                        data.getNoticeId(), data.toString());
                            }
                        }
                    }
                });
    }

    /**
     * 游客充值时提示升级账号
     */
    public void remindGuestUserPay(final Activity activity, final Handler mhandler) {
        // Both buttons send message 6 to mhandler first; the upgrade button then opens the guest
        // bind form for the session user, not for a passed bean.
        CustomAlertDialog b = new CustomAlertDialog(activity).setTitle(
                ResUtil.getString(activity, "lt_remind_text")).setMessage(
                SdkConfigManager.getInstanse().getResValue(activity, "lt_fast_login_pay_toast_msg")).setPositiveButton(
                ResUtil.getString(activity, "lt_upgrade_account_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        mhandler.sendEmptyMessage(6);
                        new GuestBindIdCardPresenter(activity, mUserBean).show();
                    }
                }).setNegativeButton(ResUtil.getString(activity, "lt_next_time_text"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mhandler.sendEmptyMessage(6);
            }
        }).setCancelable(false);
        b.create().show();
    }

    /**
     * 游客或者非游客拉充值后选择登录
     */
    public void remindPayLogin(final Activity activity, final UserBean bean, final String orderIdStr,
                               final boolean mIsAutoLogin, final boolean isGuest) {
        // Title and message come from the guest or the regular resource pair, depending on
        // isGuest.
        String title = "";
        String msg = "";
        if (isGuest) {
            title = ResUtil.getString(activity, "lt_guest_pay_login");
            msg = SdkConfigManager.getInstanse().getResValue(activity, "lt_guest_pay_login_tip");
        } else {
            title = ResUtil.getString(activity, "lt_pay_login");
            msg = SdkConfigManager.getInstanse().getResValue(activity, "lt_pay_login_tip");
        }
        CustomAlertDialog dialog = new CustomAlertDialog(activity).setTitle(
                title).setMessage(msg).setCancelable(false)
                .setPositiveButton(ResUtil.getString(activity, "lt_confirm_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Confirm for a guest opens the account-centre page on channel "310002"
                        // and the bind form otherwise; for other users it hands orderIdStr and the
                        // bean to payLogin.
                        if (isGuest) {
                            if ("310002".equals(bean.getChannelNo())) {
                                String url = String.format("oversea/%s",
                                        "guest_account_center.html");
                                String sdkSwitchUrl = SdkConfigManager.getInstanse().getAccountUrl() + "/mobile/sdk/" + url;
                                openSDKActivity(activity,
                                        AccountObject.class.getName(), bean, sdkSwitchUrl);
                            } else {
                                GuestBindIdCardPresenter guestBindIdCardPresenter = new GuestBindIdCardPresenter(activity, bean);
                                guestBindIdCardPresenter.setBackListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Backing out of the bind form pops it and reports failure
                                        // -2 with the cancel-login message, passing false for
                                        // auto-login.
                                        DialogStack.getInstance().pop(activity);
                                        String loginFailStatus = String.valueOf(-2);
                                        String mesg = ResUtil.getString(activity, "lt_user_cancel_login_msg");
                                        mPritatixSdkUser.loginFailNotify(loginFailStatus, mesg, false);
                                    }
                                });
                                guestBindIdCardPresenter.show();
                            }
                        } else {
                            mPritatixSdkUser.payLogin(orderIdStr, bean, mIsAutoLogin);
                        }
                    }
                });
        // Cancel reports failure "10019" with the pay-login message and passes mIsAutoLogin
        // through.
        dialog.setNegativeButton(ResUtil.getString(activity, "lt_cancel_text"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mPritatixSdkUser.loginFailNotify("10019", ResUtil.getString(activity,
                        "lt_pay_login_fail"), mIsAutoLogin);
            }
        });
        dialog.create().show();
    }

    /**
     * 充值防沉迷提醒
     */
    public void remindPayWallow(final Activity activity, String msg, final boolean isGuest,
                                final UserBean bean, final Handler mhandler) {
        // Confirm sends message 6 first. Guests get the guest bind form; other users get the bind
        // form unless they are verified ("1") with adult flag "0", in which case nothing opens.
        // For example realNameAuth "1" with adult "1" reaches the last branch and opens the form.
        CustomAlertDialog b = new CustomAlertDialog(activity).setTitle(
                ResUtil.getString(activity, "lt_remind_text")).setMessage(msg).setPositiveButton(
                ResUtil.getString(activity, "lt_confirm_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        mhandler.sendEmptyMessage(6);
                        if (isGuest) {
                            new GuestBindIdCardPresenter(activity, mUserBean).show();
                        } else {
                            if (!"1".equals(bean.getRealNameAuth())) {
                                new BindIdCardPresenter(activity, mUserBean).show();
                            } else if ("1".equals(bean.getRealNameAuth())
                                    && "0".equals(bean.getAdult())) {
                                // 不做处理
                            } else {
                                new BindIdCardPresenter(activity, mUserBean).show();
                            }
                        }
                    }
                }).setCancelable(false);
        // A cancel button is added only for guests or unverified users; verified users see the
        // confirm button alone, and the dialog is non-cancelable.
        if (isGuest || !"1".equals(bean.getRealNameAuth())) {
            b.setNegativeButton(ResUtil.getString(activity, "lt_cancel_text"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    mhandler.sendEmptyMessage(6);
                }
            });
        }
        b.create().show();
    }

    /**
     * 未实名用户拉起充值时，提示前去实名认证
     */
    public void remindUnAuthUserPay(final Activity activity, final Handler mhandler) {
        // Both buttons send message 6 to mhandler; only the first also opens the bind form for the
        // session user.
        CustomAlertDialog b = new CustomAlertDialog(activity).setTitle(
                ResUtil.getString(activity, "lt_remind_text"))
                .setMessage(
                        SdkConfigManager.getInstanse().getResValue(activity,
                                "lt_realname_auth_toast_msg1")).setPositiveButton(
                        ResUtil.getString(activity, "lt_go_realname_auth_text"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                mhandler.sendEmptyMessage(6);
                                new BindIdCardPresenter(activity, mUserBean).show();
                            }
                        })
                .setNegativeButton(ResUtil.getString(activity, "lt_next_time_text"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                mhandler.sendEmptyMessage(6);
                            }
                        }).setCancelable(false);
        b.create().show();
    }

    /**
     * 根据手机绑定状态进行实名认证
     */
    public void toRealNameAuth(final Activity activity, final IOnLoginListener listener,
                               final UserBean bean, final boolean isAutoLogin) {
        // Asks the server whether the account has a phone bound. Status "0" with isBind true opens
        // the phone-based bind dialog with the returned number; any other status, or isBind false,
        // falls back to remindRealNameAuth without the bind check.
        CommonHttpService.getPhoneBindStatus(activity, bean.getUsername(), new Callable<BaseBean>() {
            @Override
            public void call(BaseBean obj) {
                if ("0".equals(obj.getStatus())) {
                    String data = obj.getData();
                    // Gson parses the data into a raw Map, and isBind is read with a Boolean cast,
                    // so the server must send it as a JSON boolean.
                    Map<String, Object> map = new Gson().fromJson(data, Map.class);
                    if ((Boolean) map.get("isBind")) {
                        String phone = String.valueOf(map.get("phone"));
                        BindIdCardDialogNew bind = new BindIdCardDialogNew(activity, phone, bean);
                        bind.setBackListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Back clears the whole stack; an unverified user continues
                                // through onLogin(null), and any other user ends with failure -1
                                // and the cancel message.
                                DialogStack.getInstance().clear();
                                if ("0".equals(bean.getRealNameAuth())) {
                                    // 未实名的进行返回操作
                                    if (listener != null) {
                                        listener.onLogin(null);
                                    }
                                } else {
                                    String status = String.valueOf(-1);
                                    String mesg = ResUtil.getString(activity, "lt_user_cancel_real_name_msg");
                                    mPritatixSdkUser.loginFailNotify(status, mesg, isAutoLogin);
                                }
                            }
                        });
                        DialogStack.getInstance().push(bind, activity);
                    } else {
                        remindRealNameAuth(activity, listener, bean, isAutoLogin, false);
                    }
                } else {
                    remindRealNameAuth(activity, listener, bean, isAutoLogin, false);
                }
            }
        });

    }

    /**
     * 游客中心弹框
     */
    public synchronized void showGuestCenterDialog(final Activity activity, UserBean bean) {
        // Builds the dialog only once; its callback pops it and opens the guest bind form for the
        // session user, not for the bean passed here.
        if (guestCenterDialog == null) {
            guestCenterDialog = CommonDialogFactory.getInstance().createGuestCenterDialog(activity, bean,
                    new Callable<Map<String, String>>() {
                        @Override
                        public void call(Map<String, String> obj) {
                            DialogStack.getInstance().pop(activity);
                            new GuestBindIdCardPresenter(activity, mUserBean).show();
                        }
                    });
        }
        DialogStack.getInstance().push(guestCenterDialog, activity);
    }

    public synchronized void showLoginIndexDialog(final Activity activity) {
        // Passes isFirst as true, so backing out of the index dialog reports a cancelled login.
        showLoginIndexDialog(activity, true);
    }

    /**
     * Cached login index dialog, created with the first activity passed in and reused on every
     * later call.
     */
    public LoginIndexDialog loginIndexDialog;

    public synchronized void showLoginIndexDialog(final Activity activity, final boolean isFirst) {
        // The dialog is created only once, but the back listener is set again on each call, so the
        // latest activity and isFirst take effect.
        if (loginIndexDialog == null) {
            loginIndexDialog = new LoginIndexDialog(activity);
        }
        DialogStack.getInstance().push(loginIndexDialog, activity);
        loginIndexDialog.setBackListener(new CommonLongPanelDialog.Listener() {
            @Override
            public void onBack() {
                // With isFirst false the listener reports nothing; with true it sends failure -2
                // and the cancel-login message.
                if (isFirst) {
                    String status = String.valueOf(-2);
                    String mesg = ResUtil.getString(activity, "lt_user_cancel_login_msg");
                    mPritatixSdkUser.loginFailNotify(status, mesg, false);
                }
            }
        });
        // Each call also sends an open_login_window event, even when the cached dialog is reused.
        PlugManager.getInstance().eventReport("ShushuLog",
                "open_login_window", "");
    }

    /**
     * 是否成年
     */
    public void isAdult(final Activity mActivity, final String sid, final Callable<String> callback) {
        // The blocking httpPost runs on a new thread, and the result is moved to the UI thread
        // through runOnUiThread, so callback runs on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sifuAdUrl = SdkConfigManager.getInstanse().getAccountUrl() + SdkConfigManager.getInstanse().getUrlApi("getAdultInfo");
                // The cookie is the lowercase MD5 of sid, game code and a fixed suffix joined with
                // %, and it is sent together with sid and gameCode.
                String cookieData = sid + "%" + SdkConfigManager.getInstanse().getGame() + "%SIGN_SALT_PLACEHOLDER";
                String cookie = MD5Util.getMD5(cookieData).toLowerCase();
                String param = "sid=" + sid + "&gameCode=" + SdkConfigManager.getInstanse().getGame() + "&cookie=" + cookie;
                String getAdultInfoResult = HttpUtil.httpPost(sifuAdUrl, param, 5000);
                final BaseBean result = JsonUtil.getInstance().fromJson(getAdultInfoResult, BaseBean.class);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            int status = -1;
                            // Server status codes map to an internal level: "10014" to 1, "10013"
                            // to 0, "10015" to 2, and anything else to -1.
                            switch (result.getStatus()) {
                                case "10014":
                                    status = 1;
                                    break;
                                case "10013":
                                    status = 0;
                                    break;
                                case "10015":
                                    status = 2;
                                    break;
                                default:
                                    status = -1;
                                    break;
                            }
                            // The level becomes the adult field: 1 gives "0", 2 gives "1", 0 gives
                            // "2". An unknown status sends the type if set, else the raw status;
                            // for example "10015" gives level 2 and {"adult":"1"}.
                            switch (status) {
                                case 1:
                                    callback.call("{\"adult\":\"0\"}");
                                    break;
                                case 2:
                                    callback.call("{\"adult\":\"1\"}");
                                    break;
                                case 0:
                                    callback.call("{\"adult\":\"2\"}");
                                    break;
                                default:
                                    String adult = TextUtils.isEmpty(result.getType()) ? result.getStatus() : result.getType();
                                    callback.call("{\"adult\":\"" + adult + "\"}");
                                    break;
                            }
                        } else {
                            // A null parsed response gives adult "-1".
                            callback.call("{\"adult\":\"-1\"}");
                        }

                    }
                });
            }
        }).start();
    }

    /**
     * 隐私政策的添加文件
     */
    public void addAgreePrivacyPolicyRecord(UserBean userBean) {
        // Records consent as the sid followed by an end date two years ahead, appended to a
        // comma-separated list in the per-game file, which is stored encrypted with the config
        // key; for example an existing list "A" gains ",B" and becomes "A,B".
        String privacyPolicyFileName = SdkConfigManager.getInstanse().getGame() + "_PrivacyPolicyData.txt";
        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date());
        cal.add(Calendar.YEAR, 2);
        String privacyEndDate = DateUtil.getTimeFormat(cal.getTime(), "yyyy-MM-dd");
        // A blank sid stops here, after the end date has been computed but before the bean is
        // changed.
        if (PreCheck.isAnyBlankOrNull(userBean.getSid())) {
            return;
        }
        String privacyPolicyRecord = userBean.getSid() + privacyEndDate;
        // The bean gets the end date before the file write, so it keeps that date even if the
        // write fails.
        userBean.setPrivacyEndDate(privacyEndDate);
        try {
            String fileList = FileUtil.loadPritatixData(privacyPolicyFileName);
            String recordData;
            String record;
            if (!TextUtils.isEmpty(fileList)) {
                recordData = fileList;
                recordData = DesUtil.decrypt(recordData, CONFIG_FILE_NAME);
                record = recordData;
                // If the stored text decrypts to empty, the list starts over with this record
                // alone.
                if (!TextUtils.isEmpty(record)) {
                    record = record + "," + privacyPolicyRecord;
                } else {
                    record = privacyPolicyRecord;
                }
            } else {
                // fileList.length == 0，则为第一次添加隐私政策
                record = privacyPolicyRecord;
            }
            // The whole list is encrypted again and saved; existing entries for the same sid are
            // not checked, so repeated consent adds another entry.
            record = DesUtil.encrypt(record, CONFIG_FILE_NAME);
            FileUtil.savePritatixData(record, privacyPolicyFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐私政策的有效性判断
     */
    public boolean isPrivacyPolicyValid(UserBean userBean) {
        // A bean end date still in the future answers true without reading the file. An expired
        // bean date is cleared, its file entry removed, and the answer is false. An empty bean
        // date is looked up in the file and copied to the bean, and the answer is true only while
        // that date is in the future.
        Date currentTime = new Date();
        Date endTime;
        boolean isNewPrivacyPolicy = false;
        if (!TextUtils.isEmpty(userBean.getPrivacyEndDate())) {
            endTime = DateUtil.getDateFromString(userBean.getPrivacyEndDate(), "yyyy-MM-dd");
            // 判断当前时间小于隐私政策的截止时间
            if (currentTime.before(endTime)) {
                return true;
            }
            userBean.setPrivacyEndDate(null);
        } else {
            isNewPrivacyPolicy = true;
        }
        String recordStr = null;
        String fileList;
        String privacyPolicyFileName = SdkConfigManager.getInstanse().getGame() + "_PrivacyPolicyData.txt";
        try {
            fileList = FileUtil.loadPritatixData(privacyPolicyFileName);
            if (!TextUtils.isEmpty(fileList)) {
                fileList = DesUtil.decrypt(fileList, CONFIG_FILE_NAME);
                // Content that decrypts to empty is treated as damaged: the file is deleted and
                // the answer is false.
                if (TextUtils.isEmpty(fileList)) {
                    FileUtil.deletePritatixFile(privacyPolicyFileName);
                    return false;
                }
                String[] fileListArray = fileList.split(",");
                for (String aFileListArray : fileListArray) {
                    // Entries are matched by sid prefix, and the first match wins.
                    if (aFileListArray.startsWith(userBean.getSid())) {
                        recordStr = aFileListArray;
                        if (isNewPrivacyPolicy) {
                            // 获取失效时间
                            String endDate = aFileListArray.substring(8);
                            userBean.setPrivacyEndDate(endDate);
                        }
                        break;
                    }
                }
                // A fresh lookup that finds no matching entry answers false.
                if (isNewPrivacyPolicy) {
                    if (TextUtils.isEmpty(userBean.getPrivacyEndDate())) {
                        return false;
                    }
                }
            } else {
                // A missing or empty file answers false, whichever path led here.
                return false;
            }
        } catch (Exception e) {
            // Any failure while reading deletes the file and answers false, so later checks for
            // every sid answer false until records are added again.
            FileUtil.deletePritatixFile(privacyPolicyFileName);
            return false;
        }
        // 记录已过期时从文件中移除
        if (!isNewPrivacyPolicy || currentTime.after(DateUtil.getDateFromString(userBean.getPrivacyEndDate(),
                "yyyy-MM-dd"))) {
            // Reached when the bean's date had expired or the looked-up date has passed; with no
            // matching entry there is nothing to remove.
            if (PreCheck.isAnyBlank(recordStr)) {
                return false;
            }

            // The first entry is removed along with its following comma, and a later entry along
            // with its leading comma; for example "a1,b2" without b2 gives "a1", and without a1
            // gives "b2".
            if (fileList.startsWith(recordStr)) {
                fileList = fileList.replace(recordStr, "");
                if (fileList.startsWith(",")) {
                    fileList = fileList.substring(1);
                }
            } else {
                recordStr = "," + recordStr;
                fileList = fileList.replace(recordStr, "");
            }
            // The shortened list is saved even when it is empty, and the answer is false whether
            // or not the save succeeds.
            try {
                fileList = DesUtil.encrypt(fileList, CONFIG_FILE_NAME);
                FileUtil.savePritatixData(fileList, privacyPolicyFileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * 取消签署隐私政策
     */
    public void cancelPrivacyPolicyPermission(String sid) {
        // Removes the first entry that starts with sid and saves the list; a missing file does
        // nothing, and content that decrypts to empty deletes the file.
        String privacyPolicyFileName = SdkConfigManager.getInstanse().getGame() + "_PrivacyPolicyData.txt";
        try {
            String fileList = FileUtil.loadPritatixData(privacyPolicyFileName);
            if (TextUtils.isEmpty(fileList)) {
                return;
            }

            fileList = DesUtil.decrypt(fileList, CONFIG_FILE_NAME);
            if (TextUtils.isEmpty(fileList)) {
                FileUtil.deletePritatixFile(privacyPolicyFileName);
                return;
            }
            String[] fileListArray = fileList.split(",");
            for (int i = 0; i < fileListArray.length; i++) {
                if (fileListArray[i].startsWith(sid)) {
                    // Removing the first entry leaves a leading comma, which is cut off only when
                    // more entries follow, while a later entry goes with its own leading comma;
                    // for example "s1x,s2y" with sid s1 becomes "s2y".
                    if (i == 0) {
                        fileList = fileList.replace(fileListArray[i], "");
                        if (fileListArray.length > 1) {
                            fileList = fileList.substring(1);
                        }
                    } else {
                        fileList = fileList.replace("," + fileListArray[i], "");
                    }
                    // Saving happens only when an entry matched, so an unknown sid leaves the file
                    // as it was.
                    FileUtil.savePritatixData(DesUtil.encrypt(fileList, CONFIG_FILE_NAME), privacyPolicyFileName);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报充值事件
     */
    public void ssChargeReport(final Activity activity, String status, String orderId,
                               String adult, String price, String type) {
        // Builds a flat JSON object of string fields and sends it as a charge event; the adult
        // argument is sent as charge_fail_reason.
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        map.put("charge_action", status);
        map.put("charge_fail_reason", adult);
        map.put("price", price);
        map.put("charge_channel", type);
        PlugManager.getInstance().eventReport("ShushuLog", "charge", new Gson().toJson(map));
    }

    /**
     * 上报登录事件
     */
    public void ssLoginReport(final Activity activity, String type, String reason) {
        // Sends a login event carrying the action type and the failure reason as JSON string
        // fields.
        Map<String, String> map = new HashMap<>();
        map.put("login_action", type);
        map.put("login_fail_reason", reason);
        PlugManager.getInstance().eventReport("ShushuLog", "login", new Gson().toJson(map));
    }

    /**
     * 上报设置密码或重置密码事件
     */
    public void ssPasscodeReport(final Activity activity, String type, String reset) {
        // Sends a passcode event; the reset argument fills passcode_fail_reason.
        Map<String, String> map = new HashMap<>();
        map.put("passcode_action", type);
        map.put("passcode_fail_reason", reset);
        PlugManager.getInstance().eventReport("ShushuLog", "passcode", new Gson().toJson(map));
    }

    /**
     * 上报登录风险提示事件
     */
    public void ssRiskRemindReport(final Activity activity, String type) {
        // 行为
        Map<String, String> map = new HashMap<>();
        // Sends a risk_remind event that carries only the action type.
        map.put("risk_remind_action", type);
        PlugManager.getInstance().eventReport("ShushuLog", "risk_remind", new Gson().toJson(map));
    }

    /**
     * 上报联系客服事件
     */
    public void ssHelpServiceReport(final Activity activity, String action) {
        // 行为
        Map<String, String> map = new HashMap<>();
        // Sends a help_service event that carries only the action.
        map.put("help_service_action", action);
        PlugManager.getInstance().eventReport("ShushuLog", "help_service", new Gson().toJson(map));
    }

    /**
     * 上报游客事件
     */
    public void ssGuestReport(final Activity activity, String type, String reason) {
        // 行为,失败原因
        Map<String, String> map = new HashMap<>();
        // Sends a guest event with the action and failure reason; remindFastRegister uses it with
        // action "1" and an empty reason.
        map.put("guest_action", type);
        map.put("guest_fail_reason", reason);
        PlugManager.getInstance().eventReport("ShushuLog", "guest", new Gson().toJson(map));
    }

    /**
     * Stores mmid encrypted with the config key under the sid in its own preferences file; blank
     * inputs or a blank encryption result save nothing and leave any earlier value in place.
     */
    public void saveMimiId(Activity activity, String sid, String mmid) {
        if (PreCheck.isAnyBlank(sid, mmid)) {
            return;
        }
        String encryptMMidStr = DesUtil.encrypt(mmid, CONFIG_FILE_NAME);
        if (PreCheck.isAnyBlank(encryptMMidStr)) {
            return;
        }
        PreferencesUtil.savePreferences(activity, MMID_FILE_NAME, sid, encryptMMidStr);
    }

    public String getMimiId(Activity activity, String sid) {
        // Returns an empty string when nothing is stored for the sid or when decryption gives
        // blank text; otherwise it returns the decrypted mmid.
        String encryptMMidStr = PreferencesUtil.getPreferences(activity, MMID_FILE_NAME, sid);
        if (PreCheck.isAnyBlank(encryptMMidStr)) {
            return "";
        }
        String mmid = DesUtil.decrypt(encryptMMidStr, CONFIG_FILE_NAME);
        if (PreCheck.isAnyBlank(mmid)) {
            return "";
        }
        return mmid;
    }

}
