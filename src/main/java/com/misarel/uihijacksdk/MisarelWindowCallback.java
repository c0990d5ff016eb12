/*
 * Wraps an activity window's Window.Callback, forwards every call to the original, and watches
 * touches and focus changes. The most recently created wrapper is kept as a shared instance, and
 * the window that last gained focus is kept as focusedWindow. A focus loss is checked again after
 * a delay; if the window is still unfocused and no touch, home, recent-apps or screen-off event
 * set touched, the native side is told the focus was lost. Regaining focus refreshes native CPU
 * and memory data, at most once every 3000 ms while focus is kept.
 */
package com.misarel.uihijacksdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;
import android.os.Handler;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.misarel.plugin.ahsdk.JniJoin;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class MisarelWindowCallback
  implements Window.Callback
{
  private static MisarelWindowCallback instance;
  /**
   * Time of the last native refresh, used to throttle refreshes to one per 3000 ms.
   */
  private static long lastRefreshTime = 0L;
  /**
   * Set by touches and by the system events in MisarelUihijackSDK, and cleared by each focus
   * check.
   */
  public static boolean touched;
  /**
   * Last focus state seen by handleFocusChange; a check acts only when the current state differs
   * from it.
   */
  public static boolean hasFocus;
  private static boolean focusLostPending = false;
  /**
   * Weak so that a closed window or dialog can be collected; hasWindowFocus treats a collected
   * window as unfocused.
   */
  private static WeakReference focusedWindow = null;
  boolean active = true;
  /**
   * Public so a new wrapper can reuse the delegate of an existing wrapper instead of wrapping it.
   */
  public Window.Callback delegate;
  private WeakReference windowRef;

  private MisarelWindowCallback(Window paramWindow, Window.Callback paramCallback)
  {
    this.delegate = paramCallback;
    this.windowRef = new WeakReference(paramWindow);
  }

  public static MisarelWindowCallback getInstance()
  {
    return instance;
  }

  /**
   * Always builds a new wrapper and makes it the shared instance, dropping the previous one.
   */
  public static MisarelWindowCallback getInstance(Window paramWindow, Window.Callback paramCallback)
  {
    instance = new MisarelWindowCallback(paramWindow, paramCallback);
    return instance;
  }

  /**
   * Reads the live focus of the decor view of focusedWindow, returning false when none has been
   * set, it was collected, or it has no decor view.
   */
  public static boolean hasWindowFocus(){
    if (focusedWindow != null) {
      Window w = (Window) focusedWindow.get();
      if (w != null) {
        View d = w.getDecorView();
        if (d != null) {
          return d.hasWindowFocus();
        }
      }
    }
    return false;
  }

  public static void setWindow(Window paramWindow){
    if(paramWindow != null) {
      focusedWindow = new WeakReference(paramWindow);
      return;
    }
    focusedWindow = null;
  }

  /**
   * Example: hasFocus true, the window now unfocused, touched false, so loseFocus is sent. If
   * touched were true, the loss is treated as user-caused and dropped. Regaining focus refreshes
   * at once; keeping focus refreshes only when more than 3000 ms have passed since the last
   * refresh.
   */
  private void handleFocusChange()
  {
    boolean j = hasWindowFocus();
    if (j)
      focusLostPending = false;
    if (j != hasFocus)
    {
      hasFocus = j;
      if ((touched) && (!j)){
        touched = false;
        return;
      }
      if (j)
      {
        lastRefreshTime = System.currentTimeMillis();
        JniJoin.refreshCpuMemoryInfo((Activity)((Window)this.windowRef.get()).getContext());
      } else{
        JniJoin.loseFocus();
      }
    }
    else {
      if ((j) && (System.currentTimeMillis() - lastRefreshTime > 3000L))
      {
        lastRefreshTime = System.currentTimeMillis();
        JniJoin.refreshCpuMemoryInfo((Activity)((Window)this.windowRef.get()).getContext());
      }
    }
    // Cleared on every path, so a touch excuses at most one focus check.
    touched = false;
  }

  /**
   * Lets the shared wrapper follow a newly started activity without rebuilding it.
   */
  public final void updateWindow(Window paramWindow)
  {
    this.windowRef = new WeakReference(paramWindow);
  }

  public boolean dispatchGenericMotionEvent(MotionEvent paramMotionEvent)
  {
    return this.delegate.dispatchGenericMotionEvent(paramMotionEvent);
  }

  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
  {
    return this.delegate.dispatchKeyEvent(paramKeyEvent);
  }

  public boolean dispatchKeyShortcutEvent(KeyEvent paramKeyEvent)
  {
    return this.delegate.dispatchKeyShortcutEvent(paramKeyEvent);
  }

  public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent paramAccessibilityEvent)
  {
    return this.delegate.dispatchPopulateAccessibilityEvent(paramAccessibilityEvent);
  }

  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    // Marks the user as active before forwarding, so a focus loss from their own tap is not
    // reported.
    touched = true;
    return this.delegate.dispatchTouchEvent(paramMotionEvent);
  }

  public boolean dispatchTrackballEvent(MotionEvent paramMotionEvent)
  {
    return this.delegate.dispatchTrackballEvent(paramMotionEvent);
  }

  public void onActionModeFinished(ActionMode paramActionMode)
  {
    this.delegate.onActionModeFinished(paramActionMode);
  }

  public void onActionModeStarted(ActionMode paramActionMode)
  {
    this.delegate.onActionModeStarted(paramActionMode);
  }

  public void onAttachedToWindow()
  {
    this.delegate.onAttachedToWindow();
  }

  public void onContentChanged()
  {
    this.delegate.onContentChanged();
  }

  public View onCreatePanelView(int paramInt)
  {
    return this.delegate.onCreatePanelView(paramInt);
  }

  public boolean onCreatePanelMenu(int paramInt, Menu paramMenu)
  {
    return this.delegate.onCreatePanelMenu(paramInt, paramMenu);
  }

  public void onDetachedFromWindow()
  {
    this.delegate.onDetachedFromWindow();
  }

  public boolean onMenuItemSelected(int paramInt, MenuItem paramMenuItem)
  {
    return this.delegate.onMenuItemSelected(paramInt, paramMenuItem);
  }

  public boolean onMenuOpened(int paramInt, Menu paramMenu)
  {
    return this.delegate.onMenuOpened(paramInt, paramMenu);
  }

  public void onPanelClosed(int paramInt, Menu paramMenu)
  {
    this.delegate.onPanelClosed(paramInt, paramMenu);
  }

  public boolean onPreparePanel(int paramInt, View paramView, Menu paramMenu)
  {
    return this.delegate.onPreparePanel(paramInt, paramView, paramMenu);
  }

  public boolean onSearchRequested()
  {
    return this.delegate.onSearchRequested();
  }

  public void onWindowAttributesChanged(WindowManager.LayoutParams paramLayoutParams)
  {
    this.delegate.onWindowAttributesChanged(paramLayoutParams);
  }

  /**
   * Forwards first, so the host sees the focus change before any checks run.
   */
  public void onWindowFocusChanged(boolean paramBoolean)
  {
    this.delegate.onWindowFocusChanged(paramBoolean);
    if (this.windowRef == null){
      return;
    }
    if (paramBoolean) {
      Window w = (Window) this.windowRef.get();
      if (w != null && w.getDecorView() != null) {
        // The window that gains focus becomes focusedWindow, so later checks read its live state.
        setWindow(w);
      }
      handleFocusChange();
    }else {
      // Waits 1500 ms before checking a focus loss, so brief losses that end within the delay are
      // not reported.
      int i = 1500;
      if (Build.VERSION.SDK_INT < 21)
      {
        // Before API 21, getRunningTasks lists tasks from other apps, so the base activity of the
        // top task can be checked against this package.
        List localList = ((ActivityManager)((Window)this.windowRef.get()).getContext().getSystemService("activity")).getRunningTasks(1);
        int j = 1;
        // j stays 1 only when no running task belongs to this package
        checkTasks:
        {
          if ((localList != null) && (localList.size() != 0))
          {
            Iterator localIterator = localList.iterator();
            do
            {
              if (!localIterator.hasNext()){
                break checkTasks;
              }
            }
            while (!((ActivityManager.RunningTaskInfo)localIterator.next()).baseActivity.getPackageName().equals(((Window)this.windowRef.get()).getContext().getPackageName()));
          }
          j = 0;
        }
        if (j != 0)
          i = 500;
      }
      // Runs on the looper of the calling thread, which is the UI thread for focus callbacks.
      new Handler().postDelayed(new Runnable()
      {
        public void run()
        {
          handleFocusChange();
        }
      }
      , i);
    }
  }

  public ActionMode onWindowStartingActionMode(ActionMode.Callback paramCallback)
  {
    return this.delegate.onWindowStartingActionMode(paramCallback);
  }

  @Override
  public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
    // Uses the interface default instead of forwarding to delegate.
    Window.Callback.super.onProvideKeyboardShortcuts(data, menu, deviceId);
  }

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {
    Window.Callback.super.onPointerCaptureChanged(hasCapture);
  }

  /**
   * Like the other methods, these overloads are forwarded to delegate.
   */
  @Override
  public boolean onSearchRequested(SearchEvent searchEvent) {
    return this.delegate.onSearchRequested(searchEvent);
  }

  @Override
  public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
    return this.delegate.onWindowStartingActionMode(callback, type);
  }

  /**
   * Runs a full focus check only when the tracked window is unfocused or missing.
   */
  public final void recheckFocus()
  {
    if (!hasWindowFocus())
      handleFocusChange();
  }
}
