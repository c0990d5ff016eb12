/*
 * Static bridge for hosts that forward their activity lifecycle calls by hand: each method hands
 * the activity straight to the shared LifecycleManager, so the hooks registered in init also run
 * for these calls. show points the focus tracking at a dialog's window before showing it.
 */
package com.misarel.uihijacksdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.misarel.lifecycle.LifecycleManager;

public class MisarelViewHelper
{
  /**
   * Set on every onStart, so it names the last started activity.
   */
  public static String currentActivityName = "";

  public static void onCreate(Activity paramActivity, Bundle paramBundle)
  {
    LifecycleManager.getInstance().onActivityCreated(paramActivity, paramBundle);
  }

  public static void onDestroy(Activity paramActivity)
  {
    LifecycleManager.getInstance().onActivityDestroyed(paramActivity);
  }

  public static void onPause(Activity paramActivity)
  {
    LifecycleManager.getInstance().onActivityPaused(paramActivity);
  }

  public static void onResume(Activity paramActivity)
  {
    LifecycleManager.getInstance().onActivityResumed(paramActivity);
  }

  public static void onSaveInstanceState(Activity paramActivity, Bundle paramBundle)
  {
    LifecycleManager.getInstance().onActivitySaveInstanceState(paramActivity, paramBundle);
  }

  public static void onStart(Activity paramActivity)
  {
    // Recorded before the lifecycle callbacks run, so they already see the new name.
    currentActivityName = paramActivity.getLocalClassName();
    LifecycleManager.getInstance().onActivityStarted(paramActivity);
  }

  public static void onStop(Activity paramActivity)
  {
    LifecycleManager.getInstance().onActivityStopped(paramActivity);
  }

  /**
   * Focus checks then read the dialog's window instead of the activity's until another window
   * gains focus.
   */
  public static void show(Dialog paramDialog)
  {
    MisarelWindowCallback.getInstance();
    MisarelWindowCallback.setWindow(paramDialog.getWindow());
    paramDialog.show();
  }
}
