/*
 * Builds and caches payment service objects by reflection, so payment channel classes are located
 * by name at run time. One shared factory holds a single channel-pay service and a map of services
 * keyed by alias. Each getter returns the cached object when present; otherwise it loads the
 * class, calls its one-argument Context constructor and stores the result, returning null when
 * reflection fails.
 */
package com.pritatix.sdk.pay;

import android.content.Context;

import com.pritatix.sdk.service.IPayService;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class PayServiceFactory {
	
	//pay包名
	private static final String PAY = "com.pritatix.sdk.pay";
	//service默认固定后缀
	private static final String SERVICE = "Service";
	public volatile static PayServiceFactory _instance;
	public IChannelPayService mChannelPayService;
	public Map<String, IPayService> gPayServiceMap = new HashMap<String, IPayService>();
	
	/**
	 * Double-checked locking on the volatile field lets concurrent first callers share one
	 * factory.
	 */
	public static PayServiceFactory getInstance() {
		if(_instance == null) {
			synchronized(PayServiceFactory.class) {
				if(_instance == null) {
					_instance = new PayServiceFactory();
				}
			}
		}
		return _instance;
	}
	
	/**
	 * After the first success the cached instance is returned and the context argument is ignored;
	 * a failure leaves the field null, so the next call tries loading again.
	 */
	public IChannelPayService getChannelPayService(Context context){
		try {
			if (mChannelPayService != null) {
				return mChannelPayService;
			}
			Constructor<?> constructor = Class.forName("com.pritatix.sdk.pay.channelpay.ChannelpayService").getConstructor(Context.class);
			mChannelPayService = (IChannelPayService) constructor.newInstance(context);
			return mChannelPayService;
		} catch (Exception e) {
			return null;
		}
	}
	
	/*
	 * iPayService具体实现类，按java驼峰命名规范，支付渠道别名alias尽量文件夹和类名统一，避免不对应导致找不到支付类。
	 * 如支付渠道别名为newAlipay，支付类文件夹为newalipay，支付类为NewAlipayService，对应iPayServiceName = "com.pritatix.sdk.pay.newalipay.NewAlipayService"
	 */
	
	public IPayService getPayService(Context context, String payAlias) {
		IPayService payService = gPayServiceMap.get(payAlias);
		if(payService != null) return payService;
		// Only the first character is upper-cased and the rest kept as given, while the package
		// segment is the whole alias lower-cased, so an alias must already carry the class name's
		// inner capitals.
		String classSimpleName = payAlias.substring(0, 1).toUpperCase() + payAlias.substring(1);
		String iPayServiceName = PAY + "." + payAlias.toLowerCase() + "." + classSimpleName + SERVICE;
		try {
			Constructor<?> constructor = Class.forName(iPayServiceName).getConstructor(Context.class);
			payService = (IPayService) constructor.newInstance(context);
			gPayServiceMap.put(payAlias, payService);
			return payService;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
