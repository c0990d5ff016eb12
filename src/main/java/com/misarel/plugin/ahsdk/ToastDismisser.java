package com.misarel.plugin.ahsdk;

final class ToastDismisser
  implements Runnable
{
  FloatingToast toast;

  ToastDismisser(FloatingToast toast)
  {
    this.toast = toast;
  }

  /**
   * Removes the overlay once the duration has passed; the toast keeps its view reference
   * afterwards.
   */
  public void run()
  {
    if (this.toast.view != null)
      this.toast.windowManager.removeView(this.toast.view);
  }
}
