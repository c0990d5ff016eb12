package com.misarel.plugin.ahsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;

public class AHUtil
{
  private static volatile AHUtil instance = null;
  private UiHiJackCallback callback;
  private WeakReference contextRef;

  public static AHUtil getInstance()
  {
    // Created on the first call; later calls return the same object.
    if (instance == null)
      synchronized (AHUtil.class)
      {
        if (instance == null)
          instance = new AHUtil();
      }
    return instance;
  }

  private static void showWarning()
  {
    // Each warning replaces the stored callback with a new WarningCallback, then invokes it with a
    // fresh CallbackResult.
    getInstance().callback = new WarningCallback();

    getInstance().callback.onResult(new CallbackResult());
  }

  private static void showSafeDialog(Context ctx, String message)
  {
    // An application context has no activity window token, so the dialog gets
    // TYPE_SYSTEM_ALERT, which needs the overlay permission.
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx.getApplicationContext());
    alertDialog.setMessage(message);
    AlertDialog safeDialog = alertDialog.create();

    safeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    safeDialog.setCanceledOnTouchOutside(true);
    safeDialog.show();
  }

  private static byte[] readLocalAssetsFile(String fileName)
  {
    // The context is held weakly. Once it is collected this returns null without reading anything.
    Context ctx = (Context)instance.contextRef.get();
    if (ctx == null)
      return null;

    AssetManager am = ctx.getAssets();
    InputStream is = null;
    try {
      is = am.open(fileName, 3);
      if (is == null)
        return null;

      byte[] buffer = new byte[is.available()];

      is.read(buffer);

      return buffer;
    } catch (IOException e) {
      Log.e("AHUtil", e.getMessage());
    } finally {
      if (is != null)
        try { is.close(); } catch (IOException ignored) { }
    }
    return null;
  }

  public final void stopCheck()
  {
    stopCheckRisk();
  }

  /**
   * Implemented in native code. Calling it before the native library is registered throws
   * UnsatisfiedLinkError.
   */
  private native void stopCheckRisk();

  private static String getSignature(String pkgName)
  {
    // Returns null if the context is gone and "" on any exception. Otherwise returns uppercase MD5
    // hex, in the same format as dUtil.
    try
    {
      Context ctx = (Context)instance.contextRef.get();
      if (ctx == null)
        return null;

      PackageManager pm = ctx.getPackageManager();
      PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);

      StringBuffer stringBuffer = new StringBuffer();
      Signature[] signatures = packageInfo.signatures;

      int length = signatures.length;
      for (byte i = 0; i < length; i = (byte)(i + 1))
      {
        Signature signature = signatures[i];
        stringBuffer.append(signature.toCharsString());
      }
      return getMd5Code(stringBuffer.toString());
    }
    catch (Exception e)
    {
      Log.e("AHUtil", e.getMessage() + "");
    }return "";
  }

  private static String getMd5Code(String msg)
  {
    char[] HexDigits = { '0', '1', '2', '3', '4', '5', 
      '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 
      'F' };
    try
    {
      byte[] b = msg.getBytes();

      MessageDigest mdInst = MessageDigest.getInstance("MD5");

      mdInst.update(b);

      byte[] md = mdInst.digest();

      int j = md.length;
      char[] str = new char[j * 2];
      byte k = 0;
      for (byte i = 0; i < j; i = (byte)(i + 1))
      {
        byte byte0 = md[i];
        str[(k++)] = HexDigits[(byte0 >>> 4 & 0xF)];

        str[(k++)] = HexDigits[(byte0 & 0xF)];
      }
      return new String(str);
    }
    catch (Exception e)
    {
      Log.e("AHUtil", e.getMessage() + "");
    }return null;
  }
}
