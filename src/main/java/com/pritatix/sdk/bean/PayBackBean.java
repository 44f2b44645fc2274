/*
 * Holds the outcome of a payment as String fields reachable directly or through getters and
 * setters. objToStr hands the whole bean to ObjectUtil for its text form. The class does not
 * override toString, so printing an instance shows only Object's default class-and-hash form.
 */
package com.pritatix.sdk.bean;

import com.pritatix.sdk.util.ObjectUtil;

public class PayBackBean {

	/**
	 * money and ratio are Strings, so any arithmetic on them needs an explicit parse, which fails
	 * on null or non-numeric text.
	 */
	public String money;                
	public String resultCode;         
	public String resultMsg;             
	public String status;                 
	public String pritatixNo;
	public String provideState;
	public String extendInfo;
	public String gameOrder;
	public String payChannel;
	public String payChannelName;
	public String channelType;  
	public String payNo;
	public String ratio;
	public String currency;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPritatixNo() {
		return pritatixNo;
	}

	public void setPritatixNo(String pritatixNo) {
		this.pritatixNo = pritatixNo;
	}

	public String getProvideState() {
		return provideState;
	}

	public void setProvideState(String provideState) {
		this.provideState = provideState;
	}

	public String getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}

	public String getGameOrder() {
		return gameOrder;
	}

	public void setGameOrder(String gameOrder) {
		this.gameOrder = gameOrder;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public String getPayChannelName() {
		return payChannelName;
	}

	public void setPayChannelName(String payChannelName) {
		this.payChannelName = payChannelName;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getPayNo() {
		return payNo;
	}

	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
    /**
     * Serialization goes through ObjectUtil.getObjectToJsonString on the whole object, so every
     * field that helper picks up, null or not, is part of the result.
     */
    public String objToStr()
    {
        return ObjectUtil.getObjectToJsonString(this); 
    }
}
