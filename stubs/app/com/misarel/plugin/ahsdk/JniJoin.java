package com.misarel.plugin.ahsdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.misarel.uihijacksdk.MisarelUihijackSDK;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Stand-in for the UI-hijack SDK's native bridge. The real class loads the SDK's native
 * detection library, which can't be had here. This one does that library's part in Java: when
 * this app's window has lost focus (and the SDK has already set aside losses after a touch, a
 * home or a recent-apps press), it asks ActivityManager which task is on top, and when another
 * app's package is there, it calls back the SDK's showWarning(packageName, 0) (0: an activity
 * hijack), as the native code does through JNI.
 */
public class JniJoin
{
  private static Context context;

  public static void init(Context ctx)
  {
    context = ctx;
  }

  public static void refreshCpuMemoryInfo(Activity activity)
  {
  }

  public static void loseFocus()
  {
    List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
    if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
      return;
    }
    String top = tasks.get(0).topActivity.getPackageName();
    if (top.equals(context.getPackageName())) {
      return;
    }
    try {
      Method showWarning = MisarelUihijackSDK.class.getDeclaredMethod("showWarning", String.class, int.class);
      showWarning.setAccessible(true);
      showWarning.invoke(null, top, 0);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
