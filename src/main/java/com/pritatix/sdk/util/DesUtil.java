/*
 * DES-encrypts strings with a key built from the first eight bytes of a key string, and carries
 * ciphertext as lowercase hex. encrypt(String,String) runs getKey, then encrypt(byte[],Key), then
 * byteArr2HexStr; decrypt(String,String) reverses this through hexStr2ByteArr. Both directions use
 * the provider's default transformation for "DES", and the string methods return null on any
 * failure.
 */
package com.pritatix.sdk.util;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil
{
  public static String byteArr2HexStr(byte[] arrB)
  {
    int iLen = arrB.length;
//     每个byte用两个字符才能表示，所以字符串的长度是数组长度的两倍
    StringBuffer sb = new StringBuffer(iLen * 2);
    for (int i = 0; i < iLen; i++)
    {
      // Java bytes are signed. For example, byte -1 becomes 255 and prints as "ff", and byte 10 is
      // padded to "0a".
      int intTmp = arrB[i];
//       把负数转换为正数
      while (intTmp < 0) {
        intTmp += 256;
      }
//       小于0F的数需要在前面补0
      if (intTmp < 16) {
        sb.append("0");
      }
      sb.append(Integer.toString(intTmp, 16));
    }
    return sb.toString();
  }

  public static byte[] decrypt(byte[] arrB, Key key)
    throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    Cipher cipher = Cipher.getInstance("DES");
    cipher.init(Cipher.DECRYPT_MODE, key);
    return cipher.doFinal(arrB);
  }

  public static byte[] encrypt(byte[] arrB, Key key)
    throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    Cipher cipher = Cipher.getInstance("DES");
    // Mode 1 is Cipher.ENCRYPT_MODE.
    cipher.init(1, key);
    return cipher.doFinal(arrB);
  }

  public static Key getKey(byte[] keyData)
  {
    // DES密钥取前8个字节，不足补0
    byte[] keyBytes = new byte[8];
    // A shorter key is padded with zero bytes and a longer one is cut to eight bytes. For example,
    // "abc" gives 'a','b','c' followed by five zeros.
    for (int i = 0; (i < keyData.length) && (i < keyBytes.length); i++) {
      keyBytes[i] = keyData[i];
    }
    Key key = new SecretKeySpec(keyBytes, "DES");
    return key;
  }

  public static byte[] hexStr2ByteArr(String hexStr)
  {
    byte[] bytes = hexStr.getBytes();
    int length = bytes.length;
    // The input length must be even: an odd length makes the last two-character read throw, which
    // decrypt(String,String) catches before returning null. For example, "0aff" gives {10, -1}.
    byte[] result = new byte[length / 2];
//     两个字符表示一个字节，所以字节数组长度是字符串长度除以2
    for (int i = 0; i < length; i += 2)
    {
      String hex = new String(bytes, i, 2);
      result[(i / 2)] = ((byte)Integer.parseInt(hex, 16));
    }
    return result;
  }

  public static String decrypt(String hexStr, String keyStr)
  {
    Key key = getKey(keyStr.getBytes());
    try
    {
      byte[] data = hexStr2ByteArr(hexStr);
      // The decrypted bytes are turned into text with the platform default charset, matching the
      // getBytes() used in encrypt.
      String result = new String(decrypt(data, key));
      return result;
    }
    catch (NoSuchAlgorithmException e)
    {
      e.printStackTrace();
    }
    catch (NoSuchPaddingException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public static String encrypt(String plainText, String keyStr)
  {
    Key key = getKey(keyStr.getBytes());
    try
    {
      String result = byteArr2HexStr(encrypt(plainText.getBytes(), key));
      return result;
    }
    catch (NoSuchAlgorithmException e)
    {
      e.printStackTrace();
    }
    catch (NoSuchPaddingException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }
}
