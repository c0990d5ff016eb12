package com.misarel.plugin.ahsdk;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows white text on red in a system overlay window for five seconds, independent of any
 * activity.
 */
public final class FloatingToast
{
  final Context appContext;
  final WindowManager windowManager;
  int duration;
  View view;

  public FloatingToast(Context context)
  {
    this.appContext = context.getApplicationContext();
    this.windowManager = ((WindowManager)this.appContext.getSystemService("window"));
  }

  public static FloatingToast makeText(Context context, CharSequence text)
  {
    FloatingToast result = new FloatingToast(context);

    LinearLayout layout = new LinearLayout(context);
    layout.setGravity(17);

    TextView tv = new TextView(context);
    tv.setText(text);
    tv.setTextSize(18.0F);
    tv.setTextColor(-1);
    tv.setPadding(40, 40, 40, 40);
    tv.setBackgroundColor(-65536);

    layout.addView(tv);

    result.view = layout;
    result.duration = 5000;

    return result;
  }

  public final void show()
  {
    if (this.view != null)
    {
      final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
      params.gravity = 17;
      params.width = -2;
      params.height = -2;
      params.flags = 1024;
      params.format = -3;
      // 64dp in pixels, with 0.5 added before truncating. Density 2.0 gives 128 and 1.5 gives 96.
      params.y = ((int)(64.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));

      // 2008 is TYPE_SYSTEM_OVERLAY, so the window can be added through the application context.
      params.type = 2008;

      this.windowManager.addView(this.view, params);

      // The Handler binds to the calling thread's Looper, so show() must run on a Looper thread.
      Handler handler = new Handler();
      handler.postDelayed(new ToastDismisser(this), this.duration);
    }
  }
}
