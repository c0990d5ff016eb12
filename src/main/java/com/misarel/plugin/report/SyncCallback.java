package com.misarel.plugin.report;

import android.content.Context;

final class SyncCallback
  implements ResultListener
{
  Context context;

  SyncCallback(Context paramContext)
  {
    this.context = paramContext;
  }

  /**
   * As in RiskCallback, the response body becomes the package name of a new report.
   */
  public final void onSuccess(String paramString)
  {
    Logger2.logIfEnabled("sync:" + paramString);

    AppReporter.reportAppInfo(this.context, paramString);
  }

  public final void onFailure(String paramString)
  {
    Logger2.logIfEnabled("sync:" + paramString);
  }
}
