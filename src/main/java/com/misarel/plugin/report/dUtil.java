package com.misarel.plugin.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;

public final class dUtil
{
  public static String getAppName(Context ctx, String packageName)
  {
    if ((packageName == null) || ("".equals(packageName.trim())))
      return "";

    PackageManager pm = ctx.getPackageManager();
    try
    {
      return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
    }
    catch (PackageManager.NameNotFoundException e)
    {
      Log.e("dUtil", "a method error.");
    }return "";
  }

  /**
   * Returns 32 uppercase hex characters: the MD5 of all signature char strings joined in order.
   * Returns null if the package isn't installed.
   */
  public static String getSignatureMd5(Context ctx, String packageName)
  {
    PackageManager pm = ctx.getPackageManager();

    try
    {
      // Without GET_SIGNATURES pi.signatures is not filled.
      PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

      StringBuilder builder = new StringBuilder();
      Signature[] signatures = pi.signatures;
      int length = signatures.length;
      for (byte i = 0; i < length; i = (byte)(i + 1))
      {
        Signature signature = signatures[i];
        builder.append(signature.toCharsString());
      }
      String signatureStr = builder.toString();
      return md5Hex(signatureStr);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      Log.e("dUtil", "b method error.");
    }
    return null;
  }

  private static String md5Hex(String plainText)
  {
    char[] HexDigits = { '0', '1', '2', '3', '4', '5', 
      '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 
      'F' };
    try
    {
      byte[] b = plainText.getBytes();

      MessageDigest mdInst = MessageDigest.getInstance("MD5");

      mdInst.update(b);

      byte[] md = mdInst.digest();

      int j = md.length;
      char[] str = new char[j * 2];
      byte k = 0;
      for (byte i = 0; i < j; i = (byte)(i + 1))
      {
        byte byte0 = md[i];
        // The byte is sign-extended before the shift, so the mask is needed. 0xA7 (-89) becomes
        // 0xFFFFFFA7, shifts to 0x0FFFFFFA, masks to 0xA, giving "A7".
        str[(k++)] = HexDigits[(byte0 >>> 4 & 0xF)];

        str[(k++)] = HexDigits[(byte0 & 0xF)];
      }
      return new String(str);
    }
    catch (Exception e)
    {
      Log.e("dUtil", "a plus method error.");
    }return null;
  }

  public static int getVersionCode(Context ctx, String packageName)
  {
    PackageManager pm = ctx.getPackageManager();
    try
    {
      // versionCode is filled whatever the flags.
      PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);

      return pi.versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      Log.e("dUtil", "c plus method error.");
    }
    return 0;
  }
}
