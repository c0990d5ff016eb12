package com.misarel.plugin.model;

/**
 * One row of the "appinfo" white/black list, and one app to report.
 */
public class AppInfo
{
  public String pkgname;
  public String signature;
  public int status;
  public int version;
  public long updateDate;
  public String appname;
  public int businessType = 1;
  private long lastupdateTime;

  public long getLastupdateTime()
  {
    return this.lastupdateTime;
  }

  public void setLastupdateTime(long lastupdateTime)
  {
    this.lastupdateTime = lastupdateTime;
  }
}
