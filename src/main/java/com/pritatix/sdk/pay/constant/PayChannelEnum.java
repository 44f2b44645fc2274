/*
 * Payment channels, each with a numeric channel code, a short alias and a display description.
 */
package com.pritatix.sdk.pay.constant;

/**
 * 支付跳转
 * 
 *
 */
public enum PayChannelEnum 
{
	/**
	 * Channel codes don't follow declaration order, so ordinal() is not the channel code.
	 */
	ALIPAY(2, "alipay", ""), 
	WECHAT(3, "wechatpay", ""), 
	UNION(1, "unionpay", ""),
	ALIPAY_QR(6, "alipayqr", ""), 
	WECHAT_QR(7, "wechatpayqr", ""),
	GOOGLE(8, "channelpay", "Google play"), 
	HUABEI(9, "huabei", "");

	public int channel;
	public String alias;
	public String desc;
	
	private PayChannelEnum(int channel, String alias, String desc) 
	{
		this.channel = channel;
		this.alias = alias;
		this.desc = desc;
	}

	public String getAlias() {
		return alias;
	}

	public int getChannel() {
		return channel;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Enum constants are single shared instances, so these setters change the value for every user
	 * in the process.
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
