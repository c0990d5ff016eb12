/*
 * Base for the app's screens: each lifecycle callback is forwarded to MisarelViewHelper and logged
 * under the "appdebug" tag. Each created screen is registered with ActivityManager and removed
 * again in finish. When the application status is -1 at creation, the screen instead starts
 * HomeActivity with the restart action and is not registered. After a state restore with no token
 * in HttpClient, the token is reloaded from AppConfigSP and the car list and user info are
 * requested again. Subclasses share mDialogHelper and mWaitDialog for their dialogs.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetPsgcarsResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetUserInfoResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ActivityManager;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Contants;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;

public class BaseActivity extends FragmentActivity {

    DialogHelper mDialogHelper;
    Dialog mWaitDialog;
    Dialog mNetWorkConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MisarelViewHelper.onCreate(this, savedInstanceState);
        Logger.d("appdebug","oncreate:"+getClass().getSimpleName());
        // An appStatus of -1 sends the user through HomeActivity with ACTION_RESTART_APP. This
        // screen still completes its own onCreate but is not added to ActivityManager.
        if (PassengerCarApplication.appStatus == -1){
            protectApp();
        }else {
            ActivityManager.addActivity(this);
        }
        // Created for every screen, so subclasses such as the rescue screen can use mDialogHelper
        // directly after calling super.onCreate.
        mDialogHelper = new DialogHelper();
    }

    protected void protectApp() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra(Contants.KEY_HOME_ACTION, Contants.ACTION_RESTART_APP);
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // ActivityManager.removeActivity is called only here, not in onDestroy.
        ActivityManager.removeActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved token is put back before the two requests so they are sent with it. Each
        // response handler gets its own new Handler rather than one owned by a screen.
        if (HttpClient.getInstance().getToken() == null) {
            AppConfigSP appConfig = AppConfigSP.getInstance(this);
            HttpClient.getInstance().setToken(appConfig.getToken());
            HttpClient.getInstance().getPsgcars(this, new GetPsgcarsResponseHandler(new Handler()));
            HttpClient.getInstance().getUserInfo(this, new GetUserInfoResponseHandler(new Handler()));
        }
    }

    /**
     * Dismisses only if the dialog is showing, but always clears the field, so a second call does
     * nothing.
     */
    void dismissDialog() {
        if (mWaitDialog != null) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            mWaitDialog = null;
        }
    }

    @Override
    public
    void onStart() {
        super.onStart();
        MisarelViewHelper.onStart(this);
        Logger.d("appdebug","onstart:"+getClass().getSimpleName());
    }


    @Override
    protected
    void onPause() {
        super.onPause();
        MisarelViewHelper.onPause(this);
        Logger.d("appdebug","onpause:"+getClass().getSimpleName());
    }

    @Override
    protected
    void onStop() {
        super.onStop();
        MisarelViewHelper.onStop(this);
        Logger.d("appdebug","onstop:"+getClass().getSimpleName());
    }

    @Override
    protected
    void onResume() {
        super.onResume();
        MisarelViewHelper.onResume(this);
        Logger.d("appdebug","onresume:"+getClass().getSimpleName());
    }

    @Override
    protected
    void onDestroy() {
        super.onDestroy();
        MisarelViewHelper.onDestroy(this);
        Logger.d("appdebug","ondestroy:"+getClass().getSimpleName());
    }

    /**
     * Returns true when either the mobile or the Wi-Fi network reports connected, and false only
     * when both are down.
     */
    private boolean checkConnectivity(){
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mobileNetInfo.isConnected() || wifiNetInfo.isConnected();

    }

    private void showNetWorkErrorConfirmDialog(Context context){
        // The helper is also created lazily here, in case this runs before onCreate has set it.
        if (mDialogHelper == null) {
            mDialogHelper = new DialogHelper();
        }
        mNetWorkConfirmDialog = mDialogHelper.showTitledConfirmDialog(
                context, "温馨提示","无法连接到互联网，请检查您的网络设置.", "确认",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm button is the only way to close this dialog, because cancel
                        // and outside-touch are disabled below. Clearing the field lets a fresh
                        // dialog be built next time.
                        mNetWorkConfirmDialog.dismiss();
                        mNetWorkConfirmDialog = null;
                    }
                });

        // The window type is set to system alert before the dialog is shown.
        mNetWorkConfirmDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mNetWorkConfirmDialog.setCanceledOnTouchOutside(false);
        mNetWorkConfirmDialog.setCancelable(false);
        MisarelViewHelper.show(mNetWorkConfirmDialog);
    }
}
