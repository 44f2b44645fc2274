/*
 * Carries user and account data for HTTP exchanges as one flat bean extending HttpBean:
 * credentials, device and version details, game zone and role, binding and verification flags, and
 * extra registration fields. Fields are public and mirrored by plain getters and setters that
 * neither validate nor convert. Two string renderings exist: objToStr hands the whole object to
 * ObjectUtil's JSON helper, while toString hands it to ObjectUtil.obj2HttpParams. The request URL
 * comes from the inherited url field through getHttpUrl.
 */
package com.pritatix.sdk.bean;

import com.pritatix.sdk.util.ObjectUtil;

/**
 * Declares no constructor, so a new instance starts with Java defaults: null strings, zero ints
 * and a null usableTime, with area as the one field initialised to something else.
 */
public class UserBean extends HttpBean {

    public String userId;
    public String tip;
    public String code;
    /**
     * userpwd, pwd, repwd, oldpwd and newpwd are independent fields; setting one never updates
     * another, so callers must fill each one a request needs themselves.
     */
    public String userpwd;
    public String pwd;
    public String imei;
    public String isFast;
    public String token;
    public String timestamp;
    /**
     * A primitive int, so an unset age reads as 0 and cannot be told apart from a real zero; the
     * same holds for versionCode, isRegister, isSetPwd and channelType.
     */
    public int age;
    public String username;
    public String media;
    public String cid;
    public String channelNo;
    public String zoneId;
    public String zoneName;
    public String roleId;
    public String roleName;
    public String nickName;
    public int versionCode;
    public String versionName;
    
    public int isRegister;

    public String lang;
    /**
     * The only field with an initialiser: getArea returns an empty string rather than null until
     * setArea is called, though setArea(null) can still make it null.
     */
    public String area = "";

    public String key;
    public String sid;
    public String oldpwd;
    public String newpwd;

    public String phoneNum;
    public String repwd;
    public String cookie;
    /**
     * Flags such as bind, emailBind, showProtocol and the account flags below are Strings, not
     * booleans, so the bean keeps whatever text it is given and does no parsing.
     */
    public String bind;
    public String questionBind;
    public String emailBind;
    public String phoneActiveKey;
    public String showProtocol;
    /**
     * Dates and times such as privacyEndDate, warnEndDate, registTime and timestamp are kept as
     * raw strings; no format is checked or converted here.
     */
    public String privacyEndDate;

    //account
    public String serial;
    public int isSetPwd;
    public String checkStr;
    public String status;
    public String warnCount;
    public String warnEndDate;
    public String activateCode;
    public String destroyTip;
    public String phoneBind;
    public String checkAuth;
    public String realNameAuth;
    public String adult;
    public String needActivate;
    public String reAuthTip;

    //extend
    public String noticeId;
    public String game;
    public String notifyUrl;
    public String regMethod;
    public String registTime;
    public String os;
    public String phoneModel;
    /**
     * Boxed Long, unlike the int fields: it stays null until set, and unboxing getUsableTime()
     * into a long before then throws NullPointerException.
     */
    public Long usableTime;
    public String mmid;
    public int channelType;


    /**
     * These names keep their underscores and their accessors follow them literally, as in
     * getGeetest_challenge and setGeetest_seccode, so renaming a field means renaming its accessor
     * pair too.
     */
    public String geetest_challenge;
    public String geetest_seccode;
    public String geetest_validate;

    /**
     * Getters return the field value directly, so each one reflects the latest setter call or
     * direct field write; nothing is cached or copied.
     */
    public String getActivateCode() {
        return this.activateCode;
    }

    public String getAdult() {
        return this.adult;
    }

    public int getAge() {
        return this.age;
    }

    public String getArea() {
        return this.area;
    }

    public String getBind() {
        return this.bind;
    }

    public String getChannelNo() {
        return this.channelNo;
    }

    public int getChannelType() {
        return this.channelType;
    }

    public String getCheckAuth() {
        return this.checkAuth;
    }

    public String getCheckStr() {
        return this.checkStr;
    }

    public String getCid() {
        return this.cid;
    }

    public String getCode() {
        return this.code;
    }

    public String getCookie() {
        return this.cookie;
    }

    public String getDestroyTip() {
        return this.destroyTip;
    }

    public String getEmailBind() {
        return this.emailBind;
    }

    public String getGame() {
        return this.game;
    }

    public String getGeetest_challenge() {
        return this.geetest_challenge;
    }

    public String getGeetest_seccode() {
        return this.geetest_seccode;
    }

    public String getGeetest_validate() {
        return this.geetest_validate;
    }

    /**
     * Overrides HttpBean's method and returns the url field inherited from it, since UserBean
     * declares no url of its own; the result is whatever that field holds at call time.
     */
    @Override
    public String getHttpUrl() {
        return this.url;
    }

    public String getImei() {
        return this.imei;
    }

    public String getIsFast() {
        return this.isFast;
    }

    public int getIsRegister() {
        return this.isRegister;
    }

    public int getIsSetPwd() {
        return this.isSetPwd;
    }

    public String getKey() {
        return this.key;
    }

    public String getLang() {
        return this.lang;
    }

    public String getMedia() {
        return this.media;
    }

    public String getMmid() {
        return this.mmid;
    }

    public String getNeedActivate() {
        return this.needActivate;
    }

    public String getNewpwd() {
        return this.newpwd;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getNoticeId() {
        return this.noticeId;
    }

    public String getNotifyUrl() {
        return this.notifyUrl;
    }

    public String getOldpwd() {
        return this.oldpwd;
    }

    public String getOs() {
        return this.os;
    }

    public String getPhoneActiveKey() {
        return this.phoneActiveKey;
    }

    public String getPhoneBind() {
        return this.phoneBind;
    }

    public String getPhoneModel() {
        return this.phoneModel;
    }

    public String getPhoneNum() {
        return this.phoneNum;
    }

    public String getPrivacyEndDate() {
        return this.privacyEndDate;
    }

    public String getPwd() {
        return this.pwd;
    }

    public String getQuestionBind() {
        return this.questionBind;
    }

    public String getReAuthTip() {
        return this.reAuthTip;
    }

    public String getRealNameAuth() {
        return this.realNameAuth;
    }

    public String getRegMethod() {
        return this.regMethod;
    }

    public String getRegistTime() {
        return this.registTime;
    }

    public String getRepwd() {
        return this.repwd;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public String getSerial() {
        return this.serial;
    }

    public String getShowProtocol() {
        return this.showProtocol;
    }

    public String getSid() {
        return this.sid;
    }

    public String getStatus() {
        return this.status;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getTip() {
        return this.tip;
    }

    /**
     * Declared among the accessors rather than with the other fields, but it behaves as an
     * ordinary public field with its own getter and setter, like the rest.
     */
    public String message;

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken() {
        return this.token;
    }

    public Long getUsableTime() {
        return this.usableTime;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUsername() {
        return this.username;
    }

    public String getUserpwd() {
        return this.userpwd;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public String getWarnCount() {
        return this.warnCount;
    }

    public String getWarnEndDate() {
        return this.warnEndDate;
    }

    public String getZoneId() {
        return this.zoneId;
    }

    public String getZoneName() {
        return this.zoneName;
    }

    /**
     * Passes this whole object to ObjectUtil.getObjectToJsonString, so that helper alone decides
     * which fields, including credential fields, appear in the result.
     */
    public String objToStr() {
        return ObjectUtil.getObjectToJsonString(this);
    }

    public void setActivateCode(String activateCode) {
        this.activateCode = activateCode;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    /**
     * Any int is stored as given, negative values included; no range is enforced.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    /**
     * Any int is stored as given; 0 is also what an unset channelType reads as.
     */
    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setCheckAuth(String checkAuth) {
        this.checkAuth = checkAuth;
    }

    public void setCheckStr(String checkStr) {
        this.checkStr = checkStr;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setDestroyTip(String destroyTip) {
        this.destroyTip = destroyTip;
    }

    public void setEmailBind(String emailBind) {
        this.emailBind = emailBind;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setGeetest_challenge(String geetest_challenge) {
        this.geetest_challenge = geetest_challenge;
    }

    public void setGeetest_seccode(String geetest_seccode) {
        this.geetest_seccode = geetest_seccode;
    }

    public void setGeetest_validate(String geetest_validate) {
        this.geetest_validate = geetest_validate;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIsFast(String isFast) {
        this.isFast = isFast;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    public void setIsSetPwd(int isSetPwd) {
        this.isSetPwd = isSetPwd;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public void setMmid(String mmid) {
        this.mmid = mmid;
    }

    public void setNeedActivate(String needActivate) {
        this.needActivate = needActivate;
    }

    public void setNewpwd(String newpwd) {
        this.newpwd = newpwd;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOldpwd(String oldpwd) {
        this.oldpwd = oldpwd;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPhoneActiveKey(String phoneActiveKey) {
        this.phoneActiveKey = phoneActiveKey;
    }

    public void setPhoneBind(String phoneBind) {
        this.phoneBind = phoneBind;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPrivacyEndDate(String privacyEndDate) {
        this.privacyEndDate = privacyEndDate;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setQuestionBind(String questionBind) {
        this.questionBind = questionBind;
    }

    public void setReAuthTip(String reAuthTip) {
        this.reAuthTip = reAuthTip;
    }

    public void setRealNameAuth(String realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    public void setRegMethod(String regMethod) {
        this.regMethod = regMethod;
    }

    public void setRegistTime(String registTime) {
        this.registTime = registTime;
    }

    public void setRepwd(String repwd) {
        this.repwd = repwd;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setShowProtocol(String showProtocol) {
        this.showProtocol = showProtocol;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Accepts null, which restores the unset state that getUsableTime reports as null.
     */
    public void setUsableTime(Long usableTime) {
        this.usableTime = usableTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setWarnCount(String warnCount) {
        this.warnCount = warnCount;
    }

    public void setWarnEndDate(String warnEndDate) {
        this.warnEndDate = warnEndDate;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    /**
     * Overriding toString means string concatenation and String.valueOf on a UserBean yield the
     * output of ObjectUtil.obj2HttpParams instead of Object's class-and-hash form, a different
     * rendering from objToStr.
     */
    @Override
    public String toString() {
        return ObjectUtil.obj2HttpParams(this);
    }
}
