/*
 * AES-encrypts strings with a key string's UTF-8 bytes. The ciphertext is Base64-encoded without
 * line wraps, then characters such as '+' are percent-escaped by transStr; aesDecrypt undoes these
 * steps in reverse order. Both string methods return "" on any failure.
 */
package com.pritatix.sdk.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class EncodeUtil
{
  public static final String AES_ALG = "AES";
  /**
   * AES accepts only 16-, 24- or 32-byte keys; any other length makes aes throw, and the string
   * methods then return "".
   */
  public static final String LOGMONITOR_KEY = "YOUR_AES_KEY_16B";

  public static byte[] aes(byte[] data, byte[] key, int mode)
    throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
    // "AES" uses the provider's default mode and padding on both sides.
    Cipher cipher = Cipher.getInstance("AES");
    cipher.init(mode, keySpec);
    return cipher.doFinal(data);
  }

  public static String aesDecrypt(String content, String key)
  {
    try
    {
      // There is no empty check here: null content throws inside the try, and the method returns
      // "".
      return new String(aes(Base64.decode(deTransStr(content), Base64.NO_WRAP), key.getBytes("UTF-8"), Cipher.DECRYPT_MODE), "UTF-8");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return "";
    }
  }

  public static String aesEncrypt(String content, String key)
  {
    try
    {
      // Null or empty content returns "" without encrypting.
      if (TextUtils.isEmpty(content)) {
        return "";
      }
      return transStr(Base64.encodeToString(aes(content.getBytes("UTF-8"), key.getBytes("UTF-8"), Cipher.ENCRYPT_MODE), Base64.NO_WRAP));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return "";
    }
  }

  public static String deTransStr(String str)
  {
    // replaceAll treats its arguments as regex patterns, so the backslashes make the replacements
    // literal; for example, "%2B" becomes "+". Base64 '/' and '=' were never escaped, so they need
    // no reversal.
    return str.replaceAll("%2B", "\\+").replaceAll("%23", "#").replaceAll("%3C", "<").replaceAll("%3E", ">").replaceAll("%5B", "\\[").replaceAll("%5D", "]").replaceAll("%5E", "\\^").replaceAll("%60", "`").replaceAll("%7B", "\\{").replaceAll("%7C", "\\|").replaceAll("%7D", "\\}").replaceAll("%22", "\\\"");
  }

  public static String transStr(String str)
  {
    // '+', '[', '^', '{', '|' and '}' are regex metacharacters, so they are escaped in the
    // patterns. For example, "a+b" becomes "a%2Bb".
    return str.replaceAll("\\+", "%2B").replaceAll("#", "%23").replaceAll("<", "%3C").replaceAll(">", "%3E").replaceAll("\\[", "%5B").replaceAll("]", "%5D").replaceAll("\\^", "%5E").replaceAll("`", "%60").replaceAll("\\{", "%7B").replaceAll("\\|", "%7C").replaceAll("\\}", "%7D").replaceAll("\\\"", "%22");
  }
}
