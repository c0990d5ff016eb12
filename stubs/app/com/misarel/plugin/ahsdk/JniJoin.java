package com.misarel.plugin.ahsdk;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the UI-hijack SDK's native bridge. The real class loads the SDK's native
 * detection library, which can't be had here; this one keeps the calls and detects nothing, so
 * no hijack warning is ever raised from native code.
 */
public class JniJoin
{
  public static void init(Context ctx)
  {
  }

  public static void refreshCpuMemoryInfo(Activity activity)
  {
  }

  public static void loseFocus()
  {
  }
}
