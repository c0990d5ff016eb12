package com.misarel.plugin.ahsdk;

public interface UiHiJackCallback
{
  void onResult(CallbackResult result);
}
