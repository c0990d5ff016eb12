package com.misarel.plugin.report;

public interface ResultListener
{
  void onSuccess(String result);

  void onFailure(String reason);
}
