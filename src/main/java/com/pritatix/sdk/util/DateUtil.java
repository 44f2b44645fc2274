/*
 * Date helpers for computing an age in whole years and for parsing and formatting dates with
 * patterns. The parse and format methods return null instead of throwing, both on missing input
 * and on failure. getDateStrCompact returns "" for null and supplies the daily date part that
 * CookieUtil hashes.
 */
package com.pritatix.sdk.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil
{
  public static int getAge(Date birthDate)
  {
//	取得当前时间
    Calendar now = Calendar.getInstance();
//    如果出生日期晚于当前时间，直接返回0
    if (now.getTime().before(birthDate))
    {
      // A birth date later than now gives 0 rather than a negative age.
      return 0;
    }
//    获取当前线 年月日：
    Calendar  calendar = Calendar.getInstance();
//    取得：年
    int nowYear = calendar.get(Calendar.YEAR);
//   取得：月
    int nowMonth = calendar.get(Calendar.MONTH);
//    取得：日
    int nowDay = calendar.get(Calendar.DATE);
//    算出当前用户的年月日 赋值一个 新的日历对象
    Calendar birthCalendar = Calendar.getInstance();
    birthCalendar.setTime(birthDate);
//   同上，取得： 获取用户所填写的 年 月 日：
    int birthYear = birthCalendar.get(Calendar.YEAR);
    int birthMonth = birthCalendar.get(Calendar.MONTH);
    int birthDay = birthCalendar.get(Calendar.DATE);
//    现在的年 -  出生的年
    int age = nowYear - birthYear;
//    (现在的月  小于 等于出生的月） 并且（ 或者月相等并且 （现在的日期  小于出生的具体年月日）
    if ((nowMonth <= birthMonth) && ((nowMonth != birthMonth) || (nowDay < birthDay))) {
//    他的岁数 减去一年
      age--;
    }
    System.out.println("age:" + age);
    return age;
  }

  @SuppressLint("SimpleDateFormat")
  public static Date getDateFromString(String dateStr, String pattern)
  {
    // The formatter is built before the empty check, so an invalid pattern throws
    // IllegalArgumentException even when dateStr is null.
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    if ((null != dateStr) && (!"".equals(dateStr))) {
      try
      {
        return format.parse(dateStr);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return null;
  }

  @SuppressLint("SimpleDateFormat")
  public static String getDateStrCompact(Date date)
  {
    if (null == date) {
      return "";
    }
    // A new formatter is created on every call, so callers never share a SimpleDateFormat
    // instance, which is not thread-safe.
    return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date);
  }

  @SuppressLint("SimpleDateFormat")
  public static String getTimeFormat(Date date, String pattern)
  {
    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
    if (date != null) {
      try
      {
        return format.format(date);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
    }
    return null;
  }
}
