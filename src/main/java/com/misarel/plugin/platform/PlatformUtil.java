package com.misarel.plugin.platform;

import android.os.Build;

public final class PlatformUtil
{
  /**
   * True on Meizu's Flyme ROM, which names itself in the build display string.
   */
  public static boolean isFlyme()
  {
    return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
  }
}
