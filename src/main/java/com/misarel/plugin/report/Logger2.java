package com.misarel.plugin.report;

import android.util.Log;

public final class Logger2
{
  /**
   * Defaults to false, so until setEnabled(true) only logAlways writes.
   */
  private static boolean enabled;

  public static void setEnabled(boolean enabled)
  {
    Logger2.enabled = enabled;
  }

  /**
   * Arguments must be Strings; any other type fails the cast.
   */
  public static void logIfEnabled(Object obj)
  {
    if (enabled)
      Log.d("zzy", (String)obj);
  }

  public static void logAlways(Object obj)
  {
    Log.d("zzy", (String)obj);
  }

  public static void logDebug(Object obj)
  {
    if (enabled)
      Log.d("zzy", (String)obj);
  }
}
