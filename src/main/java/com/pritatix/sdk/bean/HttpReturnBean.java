/*
 * Holds the fields of a server reply in one mutable object, with each value reachable both as a
 * public field and through a getter and setter that read and write that same field. The static
 * getReturnMessage turns a numeric code string into a Chinese message for the user and does not
 * read any instance state. toString prints a fixed subset of the fields for logging.
 */
package com.pritatix.sdk.bean;

public class HttpReturnBean {
    
    /**
     * result is the only field given an explicit initializer; every other int starts at 0 and
     * every String and the Long start at null until set.
     */
    public int result = 0;
    public int errorCode;
    
    public String sid;
    public String username;
    public String message;
    public String status;
    public String userpwd;
    public String type;
    
    public String cookie;
    public String bind;
    public String payno;
    public String leitingno;
    public String key;
    public String isFast;
    
    public int getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    /**
     * isRegister is declared below its accessors, which Java allows because field order inside a
     * class does not affect access from methods.
     */
    public int isRegister;
    
    
    public String bindUsername;
    public String bindPhone; 
    
    public int balance;
    
    public String token;
    
    public String adult;
    public String realNameAuth;
    public String priority;
    public String timestamp;
    
    public String registTime;
    
    public String noticeId;
    
    public String destroyTip;
    
    public String warnEndDate;
    public int isSetPwd;
    public int age;
    public String showProtocol;
    
    public String code;
    /**
     * usableTime is a boxed Long, so unlike the int fields it stays null when unset; unboxing
     * getUsableTime() into a long in that state throws NullPointerException.
     */
    public Long usableTime;
    public String reAuthTip;
  
    public String mweb_url;

    public String getCode() {
        return code;
    }

    public Long getUsableTime() {
        return usableTime;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setUsableTime(Long usableTime) {
        this.usableTime = usableTime;
    }

    public int getIsSetPwd() {
        return isSetPwd;
    }

    public String getReAuthTip() {
        return reAuthTip;
    }

    public void setReAuthTip(String reAuthTip) {
        this.reAuthTip = reAuthTip;
    }

    public void setIsSetPwd(int isSetPwd) {
        this.isSetPwd = isSetPwd;
    }

    public String getShowProtocol() {
        return showProtocol;
    }

    public void setShowProtocol(String showProtocol) {
        this.showProtocol = showProtocol;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * tip has a getter but no setter, so a value reaches it only by assigning the public field
     * directly.
     */
    public String tip;

    public String getTip() {
        return tip;
    }

    public String getDestroyTip() {
        return destroyTip;
    }

    public void setDestroyTip(String destroyTip) {
        this.destroyTip = destroyTip;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getAdult() {
        return adult;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public String getRealNameAuth() {
        return realNameAuth;
    }

    public void setRealNameAuth(String realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getIsFast() {
        return isFast;
    }

    public void setIsFast(String isFast) {
        this.isFast = isFast;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getPayno() {
        return payno;
    }

    public void setPayno(String payno) {
        this.payno = payno;
    }

    public String getLeitingno() {
        return leitingno;
    }

    public void setLeitingno(String leitingno) {
        this.leitingno = leitingno;
    }

    public String getBindUsername() {
        return bindUsername;
    }

    public void setBindUsername(String bindUsername) {
        this.bindUsername = bindUsername;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
    
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWarnEndDate() {
        return warnEndDate;
    }

    public void setWarnEndDate(String warnEndDate) {
        this.warnEndDate = warnEndDate;
    }
    
    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    /**
     * Turns a numeric code string into a user-facing message. Non-numeric or null input makes
     * parseInt throw; the exception is caught and logged, and the default message is returned.
     * For example, "abc" yields the same text as any unlisted code.
     */
    public static String getReturnMessage(String code){
        // The empty string is never returned, because every path through the switch, including
        // default, assigns returnMessage.
        String returnMessage="";
        int codeNumber=0;
        try{
           codeNumber = Integer.parseInt(code);
        }catch (Exception e) {
            e.printStackTrace();
            // Integer.MIN_VALUE matches none of the case labels, so a string that fails to parse
            // always reaches the default branch; for example " 5", with a leading space, makes
            // parseInt throw and yields the default text instead of the message for code 5.
            codeNumber = Integer.MIN_VALUE;
        }
        // Every branch ends in break, so there is no fall-through; the order of the labels (1, 0,
        // -100, 1000, 2 to 10, 999, -110) has no effect on which message is chosen.
        switch (codeNumber) {
        case 1:
            returnMessage="成功";
            break;
        case 0:
            returnMessage="快速注册失败";
            break;
        case -100:
            returnMessage="网络异常，请稍后重试";
            break;
        case 1000:
            returnMessage="您当前网络问题，请切换网络重试。";
            break;
        case 2:
            returnMessage="所属游戏不能为空";
            break;
        case 3:
            returnMessage="手机码不能为空";
            break;
        case 4:
            returnMessage="密码错误";
            break;
        case 5:
            returnMessage="用户名错误";
            break;
        case 6:
            returnMessage="账号已经存在";
            break;
        case 7:
            returnMessage="您输入有误，请重新尝试";
            break;
        case 8:
            returnMessage="校验失败,请同步手机时间，再重新尝试。";
            break;
        case 9:
            returnMessage="账号需要激活";
            break;
        case 10:
            returnMessage="该游戏不存在。";
            break;
        case 999:
            returnMessage="此账号已被封禁，如有疑问，请联系客服。";
            break;
        case -110:
            returnMessage="当前运营商网络问题，请切换网络重试。";
            break;    
        default:
            // The default text embeds the original code string rather than the parsed number, so
            // "42" gives "出现异常(42)，请尝试联系客服", "abc" appears as typed, and null appears as "null".
            returnMessage="出现异常("+code+")，请尝试联系客服";
            break;
        }
        return returnMessage;
    }
    
    public String getMmid() {
        return mmid;
    }

    public void setMmid(String mmid) {
        this.mmid = mmid;
    }

    public String getRegistTime() {
        return registTime;
    }

    public void setRegistTime(String registTime) {
        this.registTime = registTime;
    }
    /**
     * mmid is declared after its accessors, like isRegister, and is left out of toString.
     */
    public String mmid;


	public String getMweb_url() {
		return mweb_url;
	}

	public void setMweb_url(String mweb_url) {
		this.mweb_url = mweb_url;
	}


	/**
	 * The output covers only the listed fields; type, isRegister, noticeId, warnEndDate, isSetPwd,
	 * age, showProtocol, code, usableTime, reAuthTip, tip and mmid never appear, and a new field
	 * shows up here only if it is added by hand.
	 */
	@Override
    public String toString() {
        return "HttpReturnBean [result=" + result + ", sid=" + sid
                + ", username=" + username + ", message=" + message
                + ", status=" + status + ", userpwd=" + userpwd
                + ", cookie=" + cookie + ", bind=" + bind
                + ", payno=" + payno + ", leitingno=" + leitingno
                + ", key=" + key + ", isFast=" + isFast
                + ", bindUsername=" + bindUsername
                + ", bindPhone=" + bindPhone
                + ", mweb_url="+ mweb_url
                + ", balance=" + balance 
                + ", errorCode=" + errorCode
                + ", token=" + token 
                + ", adult=" + adult
                + ", realNameAuth=" + realNameAuth 
                + ", priority=" + priority 
                + ", timestamp=" + timestamp
                + ", registTime=" + registTime 
                + ", destroyTip=" + destroyTip+"]";
    }
   
}
