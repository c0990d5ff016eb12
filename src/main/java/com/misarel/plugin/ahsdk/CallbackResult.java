package com.misarel.plugin.ahsdk;

/**
 * What a hijack warning tells the host: the kind of hijack and the message to show.
 */
public class CallbackResult
{
  public static final int TYPE_ACTIVITY = 0;
  public static final int TYPE_WINDOW = 1;

  public int type;
  public String msg;

  public static CallbackResult activityHijack(String msg)
  {
    CallbackResult result = new CallbackResult();
    result.type = TYPE_ACTIVITY;
    result.msg = msg;
    return result;
  }

  public static CallbackResult windowHijack(String msg)
  {
    CallbackResult result = new CallbackResult();
    result.type = TYPE_WINDOW;
    result.msg = msg;
    return result;
  }
}
