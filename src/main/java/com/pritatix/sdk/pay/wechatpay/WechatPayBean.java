/*
 * Request bean for the pay-result query: the url inherited from HttpBean is the endpoint, and
 * toString gives the channelNo and pritatixNo query string that WechatpayService sends with it.
 */
package com.pritatix.sdk.pay.wechatpay;

import com.pritatix.sdk.bean.HttpBean;

public class WechatPayBean extends HttpBean {

	public String channelNo;
	public String pritatixNo;

	public String getChannelNo() {
		return channelNo;
	}

	@Override
	public String getHttpUrl() {
		return url;
	}

	public String getPritatixNo() {
		return pritatixNo;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public void setPritatixNo(String pritatixNo) {
		this.pritatixNo = pritatixNo;
	}

	@Override
	public String toString() {
		return "channelNo=" + this.channelNo + "&pritatixNo=" + this.pritatixNo;
	}
}
