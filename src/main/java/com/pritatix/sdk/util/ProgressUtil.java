/*
 * Shows and dismisses progress dialogs held in static slots, so any caller can close a dialog
 * another caller opened. The pd slot is shared by show with a cancel listener, showTip and
 * showTipSupportCancelable; ppd is shared by the two ProgressDialog overloads; pd_payTip and
 * pd_wechatPay each have their own show and dismiss pair. Every show method first checks the
 * activity with isDestroyed. It builds a new dialog only when its slot is empty or not showing, so
 * a second call while one is visible does nothing, not even update the message.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface.OnCancelListener;
import android.os.Build;
import android.view.Gravity;

import com.pritatix.sdk.view.CustomProgressDialog;

public class ProgressUtil {
	/**
	 * Each slot keeps the last dialog created for it, and the dismiss methods reset it to null.
	 */
	public static CustomProgressDialog pd, pd_payTip, pd_wechatPay;
	public static ProgressDialog ppd;
	/**
	 * Gravity values meant for the position argument of the positioned show overload.
	 */
	public static int TOP = Gravity.TOP;
	public static int BOTTOM = Gravity.BOTTOM;
	
	public static void show(Activity activity, String message, OnCancelListener listener) {
		if(isDestroyed(activity)) {
			return;
		}
		if (pd == null || !pd.isShowing()) {
			pd = new CustomProgressDialog(activity);
			pd.setOwnerActivity(activity);
			pd.setMessage(message);
			pd.setCancelable(true);
			pd.setOnCancelListener(listener);
			pd.show();
		}
	}

	public static void show(Activity activity, String title, String message, OnCancelListener listener) {
		if(isDestroyed(activity)) {
			return;
		}
		if(ppd == null || !ppd.isShowing()) {
			ppd = new ProgressDialog(activity);
			ppd.setOwnerActivity(activity);
			ppd.setTitle(title);
			ppd.setMessage(message);
			ppd.setCancelable(true);
			ppd.setOnCancelListener(listener);
			ppd.show();
		}
	}

	public static void show(Activity activity, int position, String message, OnCancelListener listener) {
		if(isDestroyed(activity)) {
			return;
		}
		if(ppd == null || !ppd.isShowing()) {

			// Looks up the CustomDialog style by name; the id is 0 when the package has no such
			// style.
			int resId = ResUtil.getResId(activity,"style","CustomDialog");
			ppd = new ProgressDialog(activity,resId);
			ppd.setOwnerActivity(activity);
			ppd.setMessage(message);
			ppd.setCancelable(true);
			//位置按照传入的显示
			ppd.getWindow().setGravity(position);
			ppd.setOnCancelListener(listener);
			ppd.show();
		}
	}

	
	public static void showTip(Activity activity, String message) {
		if(isDestroyed(activity)) {
			return;
		}
		if(pd == null || !pd.isShowing()) {
			pd = new CustomProgressDialog(activity);
			pd.setOwnerActivity(activity);
			pd.setMessage(message);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		}
	}
	
	/**
	 * Closes only pd and ppd; the pay tip dialogs need their own dismiss methods. A dialog whose
	 * owner activity is finishing or destroyed is not dismissed, but its slot is still cleared, so
	 * the next show builds a fresh dialog.
	 */
	public static void dismiss() {
		if(ppd!=null){
			if(ppd.isShowing()) {
				if(!isDestroyed(ppd.getOwnerActivity())){
					ppd.dismiss();
				}
			}
			ppd = null;
		}
		if (pd != null){
			if (pd.isShowing()) {
				if(!isDestroyed(pd.getOwnerActivity())){
					pd.dismiss();
				}
			}
			pd = null;
		}
	}
	
	public static void showTipSupportCancelable(Activity activity, String message, boolean cancelable) {
		if(isDestroyed(activity)) {
			return;
		}
		if(pd == null || !pd.isShowing()) {
			pd = new CustomProgressDialog(activity);
			pd.setOwnerActivity(activity);
			pd.setMessage(message);
			pd.setCancelable(cancelable);
			pd.setCanceledOnTouchOutside(cancelable);
			pd.show();
		}
	}
	
	public static void showWechatPayTip(Activity activity, String message, OnCancelListener listener) {
		if (isDestroyed(activity)) {
			return;
		}
		if (pd_wechatPay == null || !pd_wechatPay.isShowing()) {
			pd_wechatPay = new CustomProgressDialog(activity);
			pd_wechatPay.setOwnerActivity(activity);
			pd_wechatPay.setMessage(message);
			pd_wechatPay.setCancelable(true);
			pd_wechatPay.setCanceledOnTouchOutside(false);
			pd_wechatPay.show();
			// The listener is attached after show; with cancelable true and touch outside off, a
			// cancel comes from the back key.
			pd_wechatPay.setOnCancelListener(listener);
		}
	}
	
	public static void dismissWechatPayTip() {
		if (pd_wechatPay != null) {
			if (pd_wechatPay.isShowing()) {
				if (!isDestroyed(pd_wechatPay.getOwnerActivity())) {
					pd_wechatPay.dismiss();
				}
			}
			pd_wechatPay = null;
		}
	}

	public static void showPayTip(Activity activity, String message) {
		if(isDestroyed(activity)) {
			return;
		}
		if(pd_payTip == null || !pd_payTip.isShowing()) {
			pd_payTip = new CustomProgressDialog(activity);
			pd_payTip.setOwnerActivity(activity);
			pd_payTip.setMessage(message);
			pd_payTip.setCancelable(false);
			pd_payTip.setCanceledOnTouchOutside(false);
			pd_payTip.show();
		}
	}

	public static void dismissPayTip() {
		if (pd_payTip != null) {
			if (pd_payTip.isShowing()) {
				if (!isDestroyed(pd_payTip.getOwnerActivity())) {
					pd_payTip.dismiss();
				}
			}
			pd_payTip = null;
		}
	}
	
	/**
	 * Treats a null or finishing activity as destroyed; on API 17 and later it also asks
	 * isDestroyed, while below 17 only finishing counts.
	 */
	public static boolean isDestroyed(Activity a) {
		boolean result = false;
		if(a == null || a.isFinishing()) {
			result = true;
		} else {
			if(Build.VERSION.SDK_INT >= 17) {
				result = a.isDestroyed();
			}
		}
		
		return result;
	}

}
