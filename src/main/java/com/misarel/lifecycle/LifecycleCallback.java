package com.misarel.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives the activity lifecycle events that LifecycleManager hands on.
 */
public interface LifecycleCallback
{
  void onActivityCreated(Activity activity, Bundle bundle);

  void onActivityStarted(Activity activity);

  void onActivityResumed(Activity activity);

  void onActivityPaused(Activity activity);

  void onActivityStopped(Activity activity);

  void onActivitySaveInstanceState(Activity activity, Bundle bundle);

  void onActivityDestroyed(Activity activity);
}
