/*
 * H5 payment channel of the pay service. pay saves the order's numbers, flags and callback in
 * fields and opens WechatH5Activity with request code 8. A later onActivityResult reads those
 * fields, so pay has to run first. It then polls the server for the outcome on a worker thread
 * through either the signed Jys query or the Lt query, and queryPayResult reports success or
 * failure to the saved callback.
 */
package com.pritatix.sdk.pay.wechatpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.ChannelPayResult;
import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.service.IPayService;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Map;

public class WechatpayService implements IPayService
{
	/**
	 * Set by pay and read by the result queries on another thread; a second pay before a query
	 * ends replaces them.
	 */
	public String channelNo;
	public String pritatixNo;
	public boolean isPayLogin = false;
	public boolean isJys = false;
	public Callable callable;

	public WechatpayService(Context context)
	{

	}

	private void dealJysResult(final Activity activity)
	{
		final Map<String, Object> plugConfig = SdkConfigManager.getInstanse().getPlugConfig("wechath5");
		// The query path comes from the wechath5 plugin config, and the signing key comes from the
		// pritatix channel config, empty when absent.
		final String path = String.valueOf(plugConfig.get("payResult"));
		final Map<String, Object> loginConfig = SdkConfigManager.getInstanse().getChannelConfig("pritatix");
		String key = "";
		if (loginConfig.get("payOrderKey") != null)
		{
			key = String.valueOf(loginConfig.get("payOrderKey"));
		}
		final String finalKey = key;
		ProgressUtil.showTip(activity, ResUtil.getString(activity, "lt_wait_pay_result_msg"));
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The sign is the lower-case MD5 of pritatixNo, channelNo and key joined with no
				// separator.
				String sign = MD5Util.getMD5(pritatixNo + channelNo + finalKey).toLowerCase();
				String params = "pritatixNo=" + pritatixNo + "&" +
						"channelNo=" + channelNo + "&" +
						"sign=" + sign;
				String url = SdkConfigManager.getInstanse().getPayUrl() + path;
				// A reply containing "status":1 counts as paid. dismiss runs only after all
				// polling and the callback are done.
				queryPayResult(activity, url, params, "\"status\":1", 2, 0);
				ProgressUtil.dismiss();
			}
		}).start();
	}

	private void dealLtResult(final Activity activity)
	{
		final Map<String, Object> plugConfig = SdkConfigManager.getInstanse().getPlugConfig("wechath5");
		final String path = String.valueOf(plugConfig.get("payResult"));
		final String channelPath = String.valueOf(plugConfig.get("payResultChannel"));
		final String loginPath = String.valueOf(plugConfig.get("payLoginResult"));
		ProgressUtil.showTip(activity, ResUtil.getString(activity, "lt_wait_pay_result_msg"));
		String tempUrl = "";
		String tempParams = "";
		// A pay-login order is queried on payLoginResult with only pritatixNo; otherwise the bean
		// picks payResultChannel or payResult by channelNo and sends both numbers.
		if (isPayLogin)
		{
			tempUrl = SdkConfigManager.getInstanse().getPayUrl() + loginPath;
			tempParams = "pritatixNo=" + pritatixNo;
		}
		else
		{
			WechatPayBean bean = new WechatPayBean();
			if ("".equals(channelNo))
			{
				bean.setUrl(SdkConfigManager.getInstanse().getPayUrl() + channelPath);
			}
			else
			{
				bean.setUrl(SdkConfigManager.getInstanse().getPayUrl() + path);
			}
			bean.setChannelNo(channelNo);
			bean.setPritatixNo(pritatixNo);
			tempUrl = bean.getUrl();
			tempParams = bean.toString();
		}
		final String url = tempUrl;
		final String params = tempParams;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Same polling as the Jys branch, but a reply containing "success" counts as paid.
				queryPayResult(activity, url, params, "success", 2, 0);
				ProgressUtil.dismiss();
			}
		}).start();
	}

	// Polls the pay result, switching to the backup host and then to a bare path before giving up.
	private void queryPayResult(final Activity activity, String url, String params, String keyWord, int count, int doTwo)
	{
		// Each call makes one blocking GET and recurses for the next try, so it must run off the
		// main thread, where it also sleeps.
		String ret = HttpUtils.get(url, params);
		if (!PreCheck.isAnyBlank(ret))
		{
			BaseUtil.logDebugMsg(ConstantUtil.TAG, ret);
		}
		if (PreCheck.isNoneBlank(ret) && (keyWord.equals(ret) || ret.contains(keyWord)))
		{
			ChannelPayResult channelPayResult = new ChannelPayResult();
			channelPayResult.setSuccess(true);
			channelPayResult.setMessage(ResUtil.getString(activity, "lt_pay_success_msg"));
			callable.call(channelPayResult);
		}
		else if (PreCheck.isNoneBlank(ret) && ret.contains(""))
		{
			// doTwo steps through hosts: 0 swaps the configured pay URL base for the backup host,
			// 1 strips the backup host to leave the bare path, and any other value reports the raw
			// reply as the failure. The retry count carries over unchanged.
			if (doTwo == 0)
			{
				url = url.replace(SdkConfigManager.getInstanse().getPayUrl(), "https://pay-backup.example");
				queryPayResult(activity, url, params, keyWord, count, 1);
			}
			else if (doTwo == 1)
			{
				url = url.replace("https://pay-backup.example", "");
				queryPayResult(activity, url, params, keyWord, count, 2);

			}
			else
			{
				ChannelPayResult channelPayResult = new ChannelPayResult();
				channelPayResult.setSuccess(false);
				channelPayResult.setMessage(ret);
				callable.call(channelPayResult);
			}
		}
		else
		{
			// Blank replies retry after 3 s while count is above zero; starting from 2, that is
			// three requests and 6 s of waiting before the query-failed message.
			if (count > 0)
			{
				SystemClock.sleep(3000);
				queryPayResult(activity, url, params, keyWord, --count, doTwo);
			}
			else
			{
				ChannelPayResult channelPayResult = new ChannelPayResult();
				channelPayResult.setSuccess(false);
				channelPayResult.setMessage(ResUtil.getString(activity, "lt_pay_query_fail_msg"));
				callable.call(channelPayResult);
			}
		}
	}

	@Override
	public void onDestroy()
	{

	}

	@Override
	public String onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data)
	{
		if (isJys)
		{
			dealJysResult(activity);
		}
		else
		{
			dealLtResult(activity);
		}
		return null;
	}

	@Override
	public void pay(Activity activity, PayBean payBean, Callable callable)
	{
		ProgressUtil.dismissPayTip();
		// A null activity, or BaseUtil.isFastClick returning true, drops the call without any
		// callback.
		if (activity == null || BaseUtil.isFastClick())
		{
			return;
		}
		this.callable = callable;
		this.channelNo = payBean.getChannelNo();
		this.pritatixNo = payBean.getPritatixNo();
		this.isJys = payBean.isJys();
		this.isPayLogin = payBean.isPayLogin();
		String referer = "http://pay-main.example/";
		// Jys orders send a different Referer to the page.
		if (isJys)
		{
			referer = "https://pay-partner.example/";
		}
		Intent intent = new Intent(activity, WechatH5Activity.class);
		intent.putExtra("referer", referer);
		intent.putExtra("", payBean.isJys());
		intent.putExtra("pritatixNo", payBean.getPritatixNo());
		intent.putExtra("channelNo", payBean.getChannelNo());
		intent.putExtra("webUrl", payBean.getMweb_url());
		activity.startActivityForResult(intent, 8);
	}

}
