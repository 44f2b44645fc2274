/*
 * Carries the result of a login as plain String fields, each readable both directly and through a
 * getter and setter pair. The class has two text forms: toString, which builds a fixed bracketed
 * list of every field, and objToStr, which hands the whole bean to ObjectUtil for serialization.
 */
package com.pritatix.sdk.bean;

import com.pritatix.sdk.util.ObjectUtil;

public class LoginBackBean {

    public String userId;
    public String status;
    public String type;
    public String memo;
    public String statusCode;
    public String token;
	public String bind;
	public String userName;
	public String nickName;
	public String game;
	public String channelNo;
	public String adult;
	public String timestamp;
	public String registTime;
	public String isGuest;
	/**
	 * age is a String here, unlike the int age in HttpReturnBean, so copying a value between the
	 * two beans needs a conversion.
	 */
	public String age;
	public String mmid;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getBind() {
		return bind;
	}
	public void setBind(String bind) {
		this.bind = bind;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getGame() {
		return game;
	}
	public void setGame(String game) {
		this.game = game;
	}
	public String getChannelNo() {
		return channelNo;
	}
	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}
	public String getAdult() {
		return adult;
	}
	public void setAdult(String adult) {
		this.adult = adult;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getRegistTime() {
		return registTime;
	}
	public void setRegistTime(String registTime) {
		this.registTime = registTime;
	}
	public String getIsGuest() {
		return isGuest;
	}
	public void setIsGuest(String isGuest) {
		this.isGuest = isGuest;
	}

	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getMmid() {
		return mmid;
	}
	public void setMmid(String mmid) {
		this.mmid = mmid;
	}

	/**
	 * All seventeen declared fields appear in this string, and a null field is printed as the text
	 * "null".
	 */
	@Override
	public String toString() {
		return "LoginBackBean [userId=" + userId + ", status=" + status
				+ ", type=" + type + ", memo=" + memo + ", statusCode="
				+ statusCode + ", token=" + token + ", bind=" + bind
				+ ", userName=" + userName + ", nickName=" + nickName
				+ ", game=" + game + ", channelNo=" + channelNo + ", adult="
				+ adult + ", timestamp=" + timestamp + ", registTime="
				+ registTime + ", isGuest=" + isGuest + ", age=" + age
				+ ", mmid=" + mmid + "]";
	}

    /**
     * The result format depends entirely on ObjectUtil.getObjectToJsonString, not on toString, so
     * changing toString leaves this output untouched.
     */
    public String objToStr() {
        return ObjectUtil.getObjectToJsonString(this);
    }

}
