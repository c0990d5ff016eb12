package com.misarel.plugin.report;

import android.content.Context;

final class RiskCallback
  implements ResultListener
{
  Context context;

  RiskCallback(Context paramContext)
  {
    this.context = paramContext;
  }

  /**
   * The response body is taken as a package name and reported in turn.
   */
  public final void onSuccess(String paramString)
  {
    Logger2.logIfEnabled("risk:" + paramString);

    AppReporter.reportAppInfo(this.context, paramString);
  }

  public final void onFailure(String paramString)
  {
    Logger2.logIfEnabled(paramString);
  }
}
