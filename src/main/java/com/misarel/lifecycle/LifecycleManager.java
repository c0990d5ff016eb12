package com.misarel.lifecycle;

import android.app.Activity;
import android.app.Application;
import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the lifecycle calls that hosts forward by hand on to every callback added through
 * addParam. Until one is added, each call does nothing.
 */
public final class LifecycleManager
{
  private static final LifecycleManager instance = new LifecycleManager();
  private final List<LifecycleCallback> callbacks = new ArrayList<LifecycleCallback>();

  public static LifecycleManager getInstance()
  {
    return instance;
  }

  public static void addParam(Application application, LifecycleCallback callback)
  {
    synchronized (instance.callbacks)
    {
      instance.callbacks.add(callback);
    }
  }

  private LifecycleCallback[] callbacks()
  {
    synchronized (this.callbacks)
    {
      return this.callbacks.toArray(new LifecycleCallback[0]);
    }
  }

  public void onActivityCreated(Activity activity, Bundle bundle)
  {
    for (LifecycleCallback callback : callbacks())
      callback.onActivityCreated(activity, bundle);
  }

  public void onActivityStarted(Activity activity)
  {
    for (LifecycleCallback callback : callbacks())
      callback.onActivityStarted(activity);
  }

  public void onActivityResumed(Activity activity)
  {
    for (LifecycleCallback callback : callbacks())
      callback.onActivityResumed(activity);
  }

  public void onActivityPaused(Activity activity)
  {
    for (LifecycleCallback callback : callbacks())
      callback.onActivityPaused(activity);
  }

  public void onActivityStopped(Activity activity)
  {
    for (LifecycleCallback callback : callbacks())
      callback.onActivityStopped(activity);
  }

  public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
  {
    for (LifecycleCallback callback : callbacks())
      callback.onActivitySaveInstanceState(activity, bundle);
  }

  public void onActivityDestroyed(Activity activity)
  {
    for (LifecycleCallback callback : callbacks())
      callback.onActivityDestroyed(activity);
  }

  public void onCreate(Activity activity, Bundle bundle)
  {
    onActivityCreated(activity, bundle);
  }

  public void onStart(Activity activity)
  {
    onActivityStarted(activity);
  }

  public void onResume(Activity activity)
  {
    onActivityResumed(activity);
  }

  public void onPause(Activity activity)
  {
    onActivityPaused(activity);
  }

  public void onStop(Activity activity)
  {
    onActivityStopped(activity);
  }

  public void onSaveInstanceState(Activity activity, Bundle bundle)
  {
    onActivitySaveInstanceState(activity, bundle);
  }

  public void onDestroy(Activity activity)
  {
    onActivityDestroyed(activity);
  }

  // LifecycleCallback carries activity events only, so the fragment events have no one to go to.

  public void onAttach(Fragment fragment, Activity activity)
  {
  }

  public void onDetach(Fragment fragment)
  {
  }

  public void onCreate(Fragment fragment, Bundle bundle)
  {
  }

  public void onStart(Fragment fragment)
  {
  }

  public void onResume(Fragment fragment)
  {
  }

  public void onPause(Fragment fragment)
  {
  }

  public void onStop(Fragment fragment)
  {
  }

  public void onDestroy(Fragment fragment)
  {
  }

  public void onSaveInstanceState(Fragment fragment, Bundle bundle)
  {
  }

  public void onActivityCreated(Fragment fragment, Bundle bundle)
  {
  }

  public void onCreateView(Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
  }

  public void onViewCreated(Fragment fragment, View view, Bundle bundle)
  {
  }
}
