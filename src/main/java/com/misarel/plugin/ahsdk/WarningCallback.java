package com.misarel.plugin.ahsdk;

import com.misarel.uihijacksdk.MisarelUihijackSDK;

/**
 * The default callback: shows the warning over the last started activity.
 */
public class WarningCallback implements UiHiJackCallback
{
  @Override
  public void onResult(CallbackResult result)
  {
    MisarelUihijackSDK.alertErrorMsg(result);
  }
}
