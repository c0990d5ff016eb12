package com.misarel.plugin.report;

import android.content.Context;

import com.misarel.plugin.db.AppInfoDatabase;
import com.misarel.plugin.model.AppInfo;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

public final class AppReporter
{
  /**
   * Sends the package's name, signature digest and version code with the newest local update time.
   * The send runs in ReportTask, and RiskCallback handles the result.
   */
  public static void reportAppInfo(Context paramContext, String paramString)
  {
    AppInfo localAppInfo = new AppInfo();
    // A blank or unknown package still gets reported, with an empty name, a null signature and
    // version 0.
    localAppInfo.appname = dUtil.getAppName(paramContext, paramString);

    localAppInfo.pkgname = paramString;
    localAppInfo.signature = dUtil.getSignatureMd5(paramContext, paramString);

    localAppInfo.version = dUtil.getVersionCode(paramContext, paramString);

    AppInfoDatabase localAppInfoDatabase = new AppInfoDatabase(paramContext);
    localAppInfo.setLastupdateTime(localAppInfoDatabase.queryMaxUpdateDate());

    ResultListener localResultListener = new RiskCallback(paramContext);

    ArrayList localArrayList = new ArrayList();
    localArrayList.add(new BasicNameValuePair("businessType", localAppInfo.businessType + ""));
    localArrayList.add(new BasicNameValuePair("lastupdateTime", localAppInfo.getLastupdateTime() + ""));
    localArrayList.add(new BasicNameValuePair("pkgname", localAppInfo.pkgname));
    localArrayList.add(new BasicNameValuePair("signature", localAppInfo.signature));
    localArrayList.add(new BasicNameValuePair("appname", localAppInfo.appname));
    localArrayList.add(new BasicNameValuePair("version", localAppInfo.version + ""));
    new ReportTask("report", localArrayList, localResultListener).start();
  }

  public static void syncLastUpdate(Context paramContext, long paramLong)
  {
    Logger2.logIfEnabled("lastUpdateTime:" + paramLong);

    ResultListener localResultListener = new SyncCallback(paramContext);

    ArrayList localArrayList = new ArrayList();
    // Business type is fixed at 1 here, whereas reportAppInfo sends the AppInfo's own value.
    localArrayList.add(new BasicNameValuePair("businessType", "1"));
    localArrayList.add(new BasicNameValuePair("lastupdateTime", paramLong + ""));
    new ReportTask("sync", localArrayList, localResultListener).start();
  }
}
