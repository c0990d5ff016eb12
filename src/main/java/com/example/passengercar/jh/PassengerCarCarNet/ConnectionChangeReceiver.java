/*
 * Reacts to connectivity-change broadcasts by checking the mobile and Wi-Fi networks. When neither
 * is connected and an activity of this package is on top of the running task, it shows one
 * non-cancelable offline warning over the last tracked activity. When either network is connected,
 * it asks the application to load the user info and the passenger car list if they are not yet
 * held. The static dialog reference is shared by every receiver instance, so further offline
 * broadcasts do nothing while the warning is up.
 */
package com.example.passengercar.jh.PassengerCarCarNet;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ActivityManager;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;

import java.util.List;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    /**
     * Created lazily on the first offline warning and kept per receiver instance, unlike the
     * dialog.
     */
    private DialogHelper mDialogHelper;
    /**
     * Static, so the dialog outlives each receiver instance and at most one offline warning
     * exists. The confirm button, or the dialog window leaving the screen, sets it back to null.
     */
    private static Dialog mConfirmDialog;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("devuser", "收到网络改变广播");

        ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Offline only when each network is missing or not connected; for example, Wi-Fi connected
        // with mobile null goes to the else branch.
        if((mobNetInfo == null || !mobNetInfo.isConnected())&&(wifiNetInfo == null || !wifiNetInfo.isConnected())){
            Logger.d("devuser", "网络不可用");
            // No warning while another app's activity is on top, so the dialog only appears over
            // this app's screens.
            if (isRunningForeground(context)){
                showTitledConfirmDialog(context, "温馨提示", "无法连接到互联网，请检查您的网络设置.");
            }

        } else {
            Logger.d("devuser", "网络可用");
            // Loads only what is missing: user info when it is null, and the car list while the
            // carlistget flag is false.
            if (PassengerCarApplication.getInstance().getUserInfo() == null){
                PassengerCarApplication.getInstance().getUserInfomation();
            }
            if (!PassengerCarApplication.getInstance().carlistget ){
                PassengerCarApplication.getInstance().getPsgCars();
            }
        }

    }

    private void showTitledConfirmDialog(Context context, String title, String message) {
        if (mDialogHelper == null) {
            mDialogHelper = new DialogHelper();
        }

        // A second offline broadcast while the warning is referenced does nothing, which keeps one
        // dialog.
        if (mConfirmDialog == null) {
            // A dialog needs an activity window, so the last activity tracked by ActivityManager
            // is used rather than the receiver's context.
            Activity topActivity = ActivityManager.getLastActivity();
            mConfirmDialog = mDialogHelper.showTitledConfirmDialog(topActivity, title, message, "确认",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mConfirmDialog.dismiss();
                            mConfirmDialog = null;
                        }
                    });
            // Captured so the detach listener clears the field only if the field still holds this
            // dialog and not a newer one.
            final Dialog dialog = mConfirmDialog;
            mConfirmDialog.getWindow().getDecorView().addOnAttachStateChangeListener(
                    new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            if (mConfirmDialog == dialog) {
                                mConfirmDialog = null;
                            }
                        }
                    });
            // Back presses and outside touches cannot close it, so the reference clears only
            // through the confirm button or the window detaching.
            mConfirmDialog.setCanceledOnTouchOutside(false);
            mConfirmDialog.setCancelable(false);
            MisarelViewHelper.show(mConfirmDialog);
        }
    }

    /**
     * Foreground means the top activity's class name starts with this app's package name. For
     * example, a top activity named "com.example.passengercar.jh.MainActivity" under package
     * "com.example.passengercar" gives true, and a null from either helper gives false.
     */
    public static boolean isRunningForeground(Context context) {
        String packageName = getPackageName(context);
        String topActivityClassName = getTopActivityName(context);
        Logger.d("TAG", "packageName="+packageName+",topActivityClassName="+topActivityClassName);
        if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
            Logger.d("TAG", "---> isRunningForeGround");
            return true;
        } else {
            Logger.d("TAG", "---> isRunningBackGround");
            return false;
        }
    }

    /**
     * 获得当前应用的包名
     * @return 返回包名
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Asks getRunningTasks for only the most recent task and reads its top activity, returning
     * null when the list is null or empty.
     */
    public static String getTopActivityName(Context context){
        String topActivityClassName=null;
        android.app.ActivityManager activityManager =
                (android.app.ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
        List<android.app.ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if(runningTaskInfos != null && !runningTaskInfos.isEmpty()){
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            topActivityClassName=topActivity.getClassName();
        }
        return topActivityClassName;
    }
}
