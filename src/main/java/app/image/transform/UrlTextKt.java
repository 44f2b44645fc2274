/*
 * Builds image URLs carrying x-oss-process parameters, prefixes a user name as a bold clickable
 * span, and splits a Chinese address at its province and city markers. toImageUrl turns a relative
 * path into a full URL whose host path depends on BuildConfig.testEnvironment. toUrlWithSize
 * appends a jpg format step plus at most one size rule, with -1 meaning unset. The mask overload
 * fills omitted size arguments with that -1.
 */
package app.image.transform;

import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.galrovio.rastar.view.text.UserLinkSpan;

import app.BuildConfig;

import kotlin.text.StringsKt;

public final class UrlTextKt {
  // 未传入的尺寸参数缺省为 -1
  public static String toUrlWithSize(String url, int longSide, int resizeWidth, int resizeHeight, int cropHeight, int cropWidth, int defaultMask, Object unused) {
    // Bits 1, 2, 4, 8 and 16 map to longSide, resizeWidth, resizeHeight, cropHeight and cropWidth;
    // note that cropHeight precedes cropWidth in the parameter list.
    return toUrlWithSize(url, (defaultMask & 1) != 0 ? -1 : longSide, (defaultMask & 2) != 0 ? -1 : resizeWidth, (defaultMask & 4) != 0 ? -1 : resizeHeight, (defaultMask & 8) != 0 ? -1 : cropHeight, (defaultMask & 16) != 0 ? -1 : cropWidth);
  }

  public static final String toImageUrl(String url) {
    boolean isEmpty;
    if (url.length() == 0) {
      isEmpty = true;
    } else {
      isEmpty = false;
    }

    // Empty strings and anything starting with "http" (https included, case-sensitive) pass
    // through unchanged. Other values are appended directly after the environment segment, so
    // "/a.png" becomes ".../app/a.png" and the path needs its own leading slash.
    return !isEmpty && !StringsKt.startsWith(url, "http", false) ? "https://oss.example/" + (BuildConfig.testEnvironment ? "apptest" : "app") + url : url;
  }

  public static final String toUrlWithSize(String url, int longSide, int resizeWidth, int resizeHeight, int cropHeight, int cropWidth) {
    Uri uri = Uri.parse(toImageUrl(url));
    // Uses "&" when the URL already has query parameters, so existing ones are kept.
    String connect = uri.getQueryParameterNames().isEmpty() ? "?" : "&";
    String result = toImageUrl(url) + connect;
    result = result + "x-oss-process=image/format,jpg";
    // Only the first matching rule applies. longSide overrides everything: longSide 300 with
    // cropWidth 100 gives only "/resize,l_300". resizeHeight takes effect only with both crop
    // sizes and no resizeWidth; on its own it falls through to quality.
    if (longSide != -1) {
      result = result + "/resize,l_" + longSide;
    } else if (cropHeight != -1 && cropWidth != -1 && resizeWidth != -1) {
      result = result + "/resize,w_" + resizeWidth + "/crop,w_" + cropWidth + ",h_" + cropHeight;
    } else if (cropHeight != -1 && cropWidth != -1 && resizeHeight != -1) {
      result = result + "/resize,h_" + resizeHeight + "/crop,w_" + cropWidth + ",h_" + cropHeight;
    } else if (cropHeight != -1 && cropWidth != -1) {
      result = result + "/crop,w_" + cropWidth + ",h_" + cropHeight;
    } else if (cropWidth != -1) {
      result = result + "/crop,w_" + cropWidth;
    } else if (cropHeight != -1) {
      result = result + "/crop,h_" + cropHeight;
    } else if (resizeWidth != -1) {
      result = result + "/resize,w_" + resizeWidth;
    } else {
      // Quality 75 is used only when no size argument selects a rule.
      result = result + "/quality,q_75";
    }

    return result;
  }

  public static final Spannable addUserToStart(String text, String name, long userId) {
    // The text is appended with no separator, so any spacing after the name has to be in text.
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(name);
    // With SPAN_EXCLUSIVE_EXCLUSIVE, appended text never extends the link or bold span.
    spannableStringBuilder.setSpan(new UserLinkSpan(userId), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableStringBuilder.append(text);
    return spannableStringBuilder;
  }

  public static final Spannable addUserToStart(Spannable text, String name, long userId) {
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(name);
    spannableStringBuilder.setSpan(new UserLinkSpan(userId), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // The appended Spannable keeps its own spans, placed after the name.
    spannableStringBuilder.append(text);
    return spannableStringBuilder;
  }

  public static final String formatAddress(String address) {
    StringBuilder addressStr = new StringBuilder();
    // Both indexes are -1 when the marker is absent; a marker at index 0 fails the > 0 checks and
    // is treated the same way.
    int provideIndex = StringsKt.indexOf(address, "省", 0, false);
    int cityIndex = StringsKt.indexOf(address, "市", 0, false);
    if (provideIndex > 0) {
      // A province marker as the last character returns the address unchanged.
      if (provideIndex + 1 >= address.length()) {
        return address;
      }

      addressStr.append(address.subSequence(0, provideIndex + 1));
      addressStr.append("\t");
    }

    // A city marker counts only after the province. For example, "广东省深圳市南山区" becomes
    // "广东省\t深圳市\t南山区", and "北京市朝阳区" becomes "北京市\t朝阳区".
    if (cityIndex > 0 && provideIndex < cityIndex) {
      int offset = provideIndex > 0 ? provideIndex + 1: 0;
      if (offset > address.length()) {
        offset = address.length();
      }

      addressStr.append(address.subSequence(offset, cityIndex + 1));
      addressStr.append("\t");
      addressStr.append(address.subSequence(cityIndex + 1, address.length()));
    } else {
      // With no usable city marker, the text after the province, or the whole address if there is
      // none, is appended unsplit.
      addressStr.append(address.subSequence(provideIndex > 0 ? provideIndex + 1 : 0, address.length()));
    }

    return addressStr.toString();
}
}
