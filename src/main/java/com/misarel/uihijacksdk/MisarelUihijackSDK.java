/*
 * Watches an Android app for another window taking the screen away from it, and raises a warning
 * when that happens. init registers a receiver for home, recent-apps and screen-off events, starts
 * the native side, and installs lifecycle hooks that wrap every activity's window callback in a
 * MisarelWindowCallback. The receiver and the touch handling set the shared
 * MisarelWindowCallback.touched flag, which marks a focus loss as caused by the user rather than
 * by an intruding window. A detected case becomes a CallbackResult passed to the host's
 * UiHiJackCallback, or to a default that shows a system-level alert. isSecApp decides from the
 * stored app table whether a given package counts as a known app.
 */
package com.misarel.uihijacksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.misarel.lifecycle.LifecycleCallback;
import com.misarel.lifecycle.LifecycleManager;
import com.misarel.plugin.db.AppInfoDatabase;
import com.misarel.plugin.model.AppInfo;
import com.misarel.plugin.platform.PlatformUtil;
import com.misarel.plugin.report.AppReporter;
import com.misarel.plugin.report.Logger2;
import com.misarel.plugin.report.dUtil;
import com.misarel.plugin.ahsdk.CallbackResult;
import com.misarel.plugin.ahsdk.FloatingToast;
import com.misarel.plugin.ahsdk.JniJoin;
import com.misarel.plugin.ahsdk.UiHiJackCallback;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MisarelUihijackSDK
{
  private static Application application;
  private static UiHiJackCallback hijackCallback;
  /**
   * Display name of the app behind the most recent warning, appended to warningPrefix to build the
   * message.
   */
  private static String lastWarning = "";
  /**
   * Prompt text resolved once in init from the host resources or the built-in default.
   */
  private static String warningPrefix = "";
  /**
   * Holds the most recently started activity, so it can be released once that activity is gone.
   */
  private static WeakReference weakReference;

  static
  {
    // Home and recent-apps presses (sent as CLOSE_SYSTEM_DIALOGS with a reason extra) and
    // screen-off all set touched, so the focus loss that follows is ignored rather than reported.
    closeDialogReceiver = new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        String str = intent.getAction();
        if (str.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS"))
        {
          String reason = intent.getStringExtra("reason");
          if (("homekey".equals(reason)) || ("recentapps".equals(reason)))
          {
            Logger2.logDebug("home or recent");
            MisarelWindowCallback.touched = true;
          }
        }
        else if (str.equals("android.intent.action.SCREEN_OFF"))
        {
          Logger2.logDebug("screen off");
          MisarelWindowCallback.touched = true;
        }
      }
    };
  }

  /**
   * Shows the warning on the UI thread of the last started activity; with no live activity it only
   * logs.
   */
  public static void alertErrorMsg(final CallbackResult result) {
    Activity cur = getActivity();
    if(null != cur){
      cur.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Logger2.logDebug("alertErrorMsg");
          // A null result falls back to a fixed default text.
          String msg = result!=null?result.msg:"警告信息";
          showSystemAlert(MisarelUihijackSDK.getActivity(),msg);
        }
      });
    }else{
      Logger2.logAlways("hijack but activity is null");
    }
  }

  /**
   * A host string resource named "misarel_uihijack_msg" overrides the built-in prompt.
   * getIdentifier returns 0 when it is absent.
   */
  private static String getMsgString(Context paramContext)
  {
    int i = paramContext.getResources().getIdentifier("misarel_uihijack_msg", "string", paramContext.getPackageName());
    if (i > 0)
    {
      return paramContext.getString(i);
    }
    return "示例安全提示,当前界面存在劫持风险,请谨慎操作";
  }

  /**
   * Must run before any activity is created, or that activity's window never gets wrapped. Steps:
   * set the focus baseline, load the prompt, keep the callback and application, register the
   * receiver, start the native side, sync the stored update time, install the lifecycle hooks,
   * then schedule a focus check.
   */
  public static void init(Application paramApplication, UiHiJackCallback hijackcallback)
  {
    Logger2.logIfEnabled("------------ now version 1.0-161228 ----------------");
    MisarelWindowCallback.hasFocus = true;
    warningPrefix = getMsgString(paramApplication.getApplicationContext());
    hijackCallback = hijackcallback;
    application = paramApplication;
    Logger2.logIfEnabled("------------ init 2 ----------------");
    registerReceiver(paramApplication);
    Logger2.logIfEnabled("------------ init registerR ----------------");
    JniJoin.init(paramApplication.getApplicationContext());
    Logger2.logIfEnabled("------------ init 3 ----------------");
    // Passes the newest updateDate stored locally, or 0 for an empty table, as the sync point.
    AppReporter.syncLastUpdate(paramApplication, new AppInfoDatabase(paramApplication).queryMaxUpdateDate());
    Logger2.logIfEnabled("------------ init 4 ----------------");
    LifecycleManager.addParam(paramApplication, new LifecycleCallback()
    {
      @Override
      public void onActivityCreated(Activity activity, Bundle bundle)
      {
        Window window = activity.getWindow();
        Window.Callback originalCallback = window.getCallback();
        Logger2.logDebug("localCallback onActivityCreated: " + originalCallback.getClass());
        // If the current callback is already a wrapper, its delegate is wrapped instead, so
        // callbacks never nest. Each call also replaces the shared MisarelWindowCallback instance.
        window.setCallback(MisarelWindowCallback.getInstance(window, (originalCallback instanceof MisarelWindowCallback) ? ((MisarelWindowCallback)originalCallback).delegate : originalCallback));
      }

      @Override
      public void onActivityDestroyed(Activity activity)
      {
      }

      @Override
      public void onActivityPaused(Activity activity)
      {
      }

      @Override
      public void onActivityResumed(Activity activity)
      {
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
      {
      }

      @Override
      public void onActivityStarted(Activity activity)
      {
        // Records the activity for getActivity and moves the existing wrapper's window reference
        // to this activity before rewrapping its window.
        MisarelUihijackSDK.weakReference = new WeakReference(activity);
        if (MisarelWindowCallback.getInstance() != null)
          MisarelWindowCallback.getInstance().updateWindow(activity.getWindow());
        Window window = activity.getWindow();
        Window.Callback originalCallback = window.getCallback();
        window.setCallback(MisarelWindowCallback.getInstance(window, (originalCallback instanceof MisarelWindowCallback) ? ((MisarelWindowCallback)originalCallback).delegate : originalCallback));
      }

      @Override
      public void onActivityStopped(Activity activity)
      {
        Logger2.logDebug("onActivityStopped---" + activity.getLocalClassName());
      }
    });
    Logger2.logIfEnabled("------------ init 5 ----------------");
    initCallback();
    Logger2.logIfEnabled("------------ init end ----------------");
  }

  /**
   * Looks up stored rows by package name or by the MD5 of its signature. On Flyme the result is
   * true unless some row has status 1 and matches, while on other systems it is false unless some
   * row has status 0 and matches. A row matches when its signature equals the computed one, or
   * when its signature is empty and its pkgname equals the package. Example: on a non-Flyme
   * device, a row {status 0, signature empty, pkgname equal to the package} returns true, and no
   * rows at all return false.
   */
  static boolean isSecApp(Context paramContext, String paramString)
  {
    AppInfoDatabase appInfoDatabase = new AppInfoDatabase(paramContext);
    String str = dUtil.getSignatureMd5(paramContext, paramString);
    List localList = appInfoDatabase.queryAppInfo(paramString, str);
    if (PlatformUtil.isFlyme())
    {
      Logger2.logIfEnabled("isFlyme");
      if ((localList != null) && (localList.size() > 0))
      {
        Iterator localIterator = localList.iterator();
        while (localIterator.hasNext())
        {
          AppInfo localAppInfo2 = (AppInfo)localIterator.next();
          if ((1 == localAppInfo2.status) && ((str.equals(localAppInfo2.signature)) || ((TextUtils.isEmpty(localAppInfo2.signature)) && (paramString.equals(localAppInfo2.pkgname))))){
            return false;
          }
        }
      }
      return true;
    }
    if ((localList != null) && (localList.size() > 0))
    {
      Iterator localIterator = localList.iterator();
      while (localIterator.hasNext())
      {
        AppInfo localAppInfo1 = (AppInfo)localIterator.next();
        if ((0 == localAppInfo1.status) && ((str.equals(localAppInfo1.signature)) || ((TextUtils.isEmpty(localAppInfo1.signature)) && (paramString.equals(localAppInfo1.pkgname))))){
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Runs one focus check 3000 ms after init on a Timer thread; if no window has been wrapped by
   * then, it does nothing.
   */
  private static void initCallback()
  {
    new Timer().schedule(new TimerTask()
    {
      public void run()
      {
        if (MisarelWindowCallback.getInstance() != null)
          MisarelWindowCallback.getInstance().recheckFocus();
      }
    }
    , 3000L);
  }

  /**
   * Registers on the given context; stop must be called with a context that can unregister the
   * same receiver.
   */
  private static void registerReceiver(Context paramContext)
  {
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.SCREEN_OFF");
    filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    paramContext.registerReceiver(closeDialogReceiver, filter);
    Logger2.logDebug("registerReceiver");
  }

  static BroadcastReceiver closeDialogReceiver;

  private static void unReceiver(Context content) {
    content.unregisterReceiver(closeDialogReceiver);
    Logger2.logDebug("unReceiver");
  }

  public static void stop(Context context) {
    unReceiver(context);
  }

  /**
   * Null before any activity has started or after the last started one has been collected.
   */
  public static Activity getActivity(){
    return weakReference == null?null:(Activity)weakReference.get();
  }

  /**
   * Builds an untitled-body dialog whose title carries the whole message.
   */
  private static void showSystemAlert(Context context, String msg) {
    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
    builder.setTitle(msg);
    AlertDialog dialog = builder.create();
    // TYPE_SYSTEM_ALERT (TYPE_APPLICATION_OVERLAY on API 26+) places the dialog above other apps'
    // windows. Without the system-alert-window permission, show throws.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
    else
      dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    dialog.show();
  }

  private static void showToast(Context context, String msg) {
    Logger2.logDebug("showToast");
    FloatingToast.makeText(context, msg).show();
  }

  /**
   * Does nothing while the tracked window still holds focus. Otherwise it reports the package and
   * builds a result from the prompt plus that package's app name: an activity result when paramInt
   * is 0, a window result for any other value. Without a host callback it installs one that shows
   * the alert.
   */
  private static void showWarning(String paramString, int paramInt)
  {
    if ((MisarelWindowCallback.getInstance() != null) && (MisarelWindowCallback.hasWindowFocus())){
      Logger2.logDebug("showWarning...");
    }
    else {
      AppReporter.reportAppInfo(application, paramString);
      try {
        lastWarning = dUtil.getAppName(application, paramString);
        if (hijackCallback == null) {
          hijackCallback = new UiHiJackCallback() {
            @Override
            public void onResult(CallbackResult result) {
              alertErrorMsg(result);
            }
          };
        }
        CallbackResult result;
        if (paramInt == 0)
          result = CallbackResult.activityHijack(warningPrefix + lastWarning);
        else
          result = CallbackResult.windowHijack(warningPrefix + lastWarning);
        hijackCallback.onResult(result);
      } catch (Exception e) {
        Log.e("MisarelUihijackSDK", e.getMessage());
      }
    }
  }

  public static void setDebugState(boolean flag){
    Logger2.setEnabled(flag);
  }
}
