/*
 * Collects the parameters of a payment request in a subclass of HttpBean, exposing each one as a
 * public field and through accessors. getHttpUrl returns the inherited url field unchanged.
 * toString builds the request body as key=value pairs joined by "&". Only some fields are
 * included, so filling a field that toString skips has no effect on that body.
 */
package com.pritatix.sdk.bean;

public class PayBean extends HttpBean{

	/**
	 * The first nine fields start as empty strings and gameArea starts with a non-empty default,
	 * while every other String starts as null; toString therefore prints an unset game as "game="
	 * but an unset channelNo as "channelNo=null".
	 */
	public String game = "";
	public String gameName = "";
	public String money = "";
	public String payway = "";
	public String paywayName = "";
	public String sid = "";
	public String payNo = "";
	public String pritatixNo = "";
	public String gameArea = "测试区组1";
	public String channelNo;
	public String productName;
	
	public String notifyUrl;
    public String gameOrderNo;
    public String extInfo;
	public String roleName;
	/**
	 * For the boolean fields isJys and isPayLogin the accessors are named isJys()/setJys and
	 * isPayLogin()/setPayLogin, which drop the "is" prefix from the setter names.
	 */
	public boolean isJys;
	public String mch_id;
	public String prepay_id;
	public String orderInfo;
	public String qrCode;
	public boolean isPayLogin;	
	
	public String appid;
	public String nonce_str;
	public String timestamp;
	public String sign;
	public String mweb_url;
	
	public String apkSize;
	public String apkSign;
	public String imei;
	
	public String unionVersion;
	
	/**
	 * payno is a separate field from payNo, because Java names are case-sensitive; toString emits
	 * only payNo, so a value stored in payno never reaches the request string.
	 */
	public String payno;
	
	public String getGameOrderNo() {
		return gameOrderNo;
	}

	public void setGameOrderNo(String gameOrderNo) {
		this.gameOrderNo = gameOrderNo;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public String getGame() {
		return game;
	}

	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public boolean isJys() {
		return isJys;
	}
	public void setJys(boolean isJys) {
		this.isJys = isJys;
	}
	public void setGame(String game) {
		this.game = game;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPayway() {
		return payway;
	}

	public void setPayway(String payway) {
		this.payway = payway;
	}

    public String getPaywayName() {
        return paywayName;
    }

    public void setPaywayName(String paywayName) {
        this.paywayName = paywayName;
    }

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getPayNo() {
		return payNo;
	}

	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}

	public String getPayno() {
		return payno;
	}

	public void setPayno(String payno) {
		this.payno = payno;
	}

	public String getPritatixNo() {
		return pritatixNo;
	}

	public void setPritatixNo(String pritatixNo) {
		this.pritatixNo = pritatixNo;
	}

	public String getGameArea() {
		return gameArea;
	}

	public void setGameArea(String gameArea) {
		this.gameArea = gameArea;
	}

	public String getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}


	public String getMch_id() {
		return mch_id;
	}

	public void setMch_id(String mch_id) {
		this.mch_id = mch_id;
	}

	public String getPrepay_id() {
		return prepay_id;
	}

	public void setPrepay_id(String prepay_id) {
		this.prepay_id = prepay_id;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public boolean isPayLogin() {
		return isPayLogin;
	}

	public void setPayLogin(boolean isPayLogin) {
		this.isPayLogin = isPayLogin;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getNonce_str() {
		return nonce_str;
	}

	public void setNonce_str(String nonce_str) {
		this.nonce_str = nonce_str;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getMweb_url() {
		return mweb_url;
	}

	public void setMweb_url(String mweb_url) {
		this.mweb_url = mweb_url;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getApkSign() {
		return apkSign;
	}

	public void setApkSign(String apkSign) {
		this.apkSign = apkSign;
	}

	public String getApkSize() {
		return apkSize;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getUnionVersion() {
		return unionVersion;
	}

	public void setUnionVersion(String unionVersion) {
		this.unionVersion = unionVersion;
	}

	@Override
	public String getHttpUrl() {
		return url;
	}

	/**
	 * Values are placed into the string as they are, with no encoding, and payway is emitted under
	 * the key chargeChannel; for example game "g1" and money "6", with the other fields unset,
	 * start the result as "game=g1&gameName=&channelNo=null&money=6&chargeChannel=&...". isJys,
	 * mch_id, prepay_id, orderInfo, qrCode, appid, nonce_str, timestamp, sign and payno are not
	 * included.
	 */
	@Override
	public String toString() {
		return "game=" + game + "&gameName=" + gameName + "&channelNo=" + channelNo + "&money=" + money + "&chargeChannel=" + payway + "&paywayName=" + paywayName + "&sid=" + sid
				+ "&payNo=" + payNo + "&pritatixNo=" + pritatixNo + "&gameArea=" + gameArea + "&notifyUrl=" + notifyUrl + "&gameOrderNo=" + gameOrderNo + "&extInfo=" + extInfo 
				+ "&mweb_url=" + mweb_url + "&unionVersion=" + unionVersion + "&roleName=" + roleName + "&apkSign=" + apkSign + "&apkSize=" + apkSize + "&imei=" + imei + "&productName=" + productName + "&isPayLogin=" + isPayLogin;
	}

}
