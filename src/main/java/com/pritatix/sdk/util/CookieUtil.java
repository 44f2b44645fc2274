/*
 * Builds MD5 digest strings from caller-supplied fields through MD5Util. Most methods join their
 * fields with "%" inside parentheses, and four of them append today's date from
 * DateUtil.getDateStrCompact, so their digest changes every calendar day. If hashing throws inside
 * those methods, the result stays the empty string.
 */
package com.pritatix.sdk.util;

import android.annotation.SuppressLint;

import java.util.Date;

public class CookieUtil
{
  public static final String PAY_COOKIE = "pay_cookie_salt";

  public static String createPayCookie(String first, String second, String third)
  {
    // The appended literal has the same text as PAY_COOKIE, so inputs "a", "b", "c" hash the
    // string "abcpay_cookie_salt".
    return MD5Util.getMD5(first + second + third + "pay_cookie_salt");
  }

  @SuppressLint({"DefaultLocale"})
  public static String encryptLoginCookie(String first, String second, String third)
  {
    String ret = "";
    try
    {
      // Inputs "u", "p", "k" hash the string "(u%p%k)", with no date part.
      ret = MD5Util.getMD5("" + "(" + first + "%" + second + "%" + third + ")");
    }
    catch (Exception e) {
    }
    return ret;
  }

  @SuppressLint({"DefaultLocale"})
  public static String encryptMobileCookie(String first, String second)
  {
    String ret = "";
    try
    {
      // The date is added in yyyyMMdd form, so a digest made before midnight will not match one
      // made after it from the same inputs.
      ret = MD5Util.getMD5("" + "(" + first + "%" + second + "%" + DateUtil.getDateStrCompact(new Date()) + ")");
    }
    catch (Exception e) {
    }
    return ret;
  }

  public static String encryptMsg(String msgRandom, String userPwd)
  {
    String ret = "";
    try
    {
      ret = MD5Util.getMD5("" + "(" + msgRandom + "%" + userPwd + "%" + DateUtil.getDateStrCompact(new Date()) + ")");
    }
    catch (Exception e) {
    }
    return ret;
  }
  
  public static String encryptMsgMd5(String msgRandom, String userPwd)
  {
    String ret = "";
    try
    {
      // This takes the same input as encryptMsg but hashes it through MD5Util.getMd5 instead of
      // getMD5.
      ret = MD5Util.getMd5("" + "(" + msgRandom + "%" + userPwd + "%" + DateUtil.getDateStrCompact(new Date()) + ")");
    }
    catch (Exception e) {
    }
    return ret;
  }

  @SuppressLint({"DefaultLocale"})
  public static String encryptMobileCookie(String first, String second, String third)
  {
    String ret = "";
    try
    {
      // This is the three-field variant: "(first%second%third%yyyyMMdd)".
      ret = MD5Util.getMD5("" + "(" + first + "%" + second + "%" + third + "%" + DateUtil.getDateStrCompact(new Date()) + ")");
    }
    catch (Exception e) {
    }
    return ret;
  }
}
