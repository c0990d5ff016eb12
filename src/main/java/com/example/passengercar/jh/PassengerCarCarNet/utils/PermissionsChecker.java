/*
 * Checks and requests one runtime permission at a time and reports each outcome to a single
 * PermissionHandler. handlePermissionEvent, or its fragment twin, picks one of three paths: a
 * system request, a dialog that leads to the app's settings page, or an immediate granted
 * callback. The system's answer comes back through onRequestPermissionsResult, and
 * refreshPermissionGranted rechecks after the user returns from settings, a return that
 * toPermissionSettingPage marks. setPermissionHandler must be called before any of these methods,
 * since each path calls the handler. Both event methods share the mTipsDialog field, which holds
 * only the latest dialog.
 */
package com.example.passengercar.jh.PassengerCarCarNet.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.R;

public class PermissionsChecker {

    private final Context mContext;
    /**
     * Sent with every request; onRequestPermissionsResult ignores results carrying any other code,
     * so a screen that forwards all its results can pass them through unfiltered.
     */
    public static final int REQUEST_CODE = 1000;    //系统授权码
    private PermissionHandler permissionHandler;
    /**
     * Set to true only by handlePermissionEvent and handleFragmentPermissionEvent just before the
     * settings page opens; the caller
     * reads and clears it to tell a return from that page apart.
     */
    private boolean toPermissionSettingPage;//标记是否从权限设置页面返回
    /**
     * Kept in a field so the dialog's own button listeners, which are created before the dialog
     * exists, can dismiss it.
     */
    private Dialog mTipsDialog;

    public boolean getIfFromPermissionSettingPage() {return toPermissionSettingPage;}

    public void setIfFromPermissionSettingPage(boolean toPermissionSettingPage){this.toPermissionSettingPage = toPermissionSettingPage;}

    public PermissionsChecker(Context context) {
        // Keeps the application context, so the checker does not hold a reference to the activity
        // or fragment context it was built with; permission checks need no UI context.
        mContext = context.getApplicationContext();
    }

    /*判断是否缺少权限*/
    public boolean lacksPermissions(String... permissions){
        // Stops at the first missing permission; with no arguments the loop never runs and the
        // result is false.
        for (String permission : permissions){
            if (lacksPermission(permission)){
                return true;
            }
        }
        return false;
    }

    /*判断是否缺少单个权限*/
    private boolean lacksPermission(String permission) {
        Logger.d("PermissionsChecker","permission:"+permission+PermissionChecker.checkSelfPermission(mContext,permission));
        return PermissionChecker.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public void setPermissionHandler(PermissionHandler permissionHandler){
        this.permissionHandler = permissionHandler;
    }

    public void handlePermissionEvent(final Activity activity, final String permission,@StringRes int titleResId,@StringRes int messageResId)
    {

        boolean shouldShowRequestPermissionRationale = false;
        // Read before any request is made: the system reports true after an earlier plain denial
        // and false once the user has chosen not to be asked again, which lets the else-branch
        // tell a single denial from a permanent one.
        shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                permission);
        //首先，判断授权是否被拒绝
        if (lacksPermission(permission))
        {
            // The first request for a permission always goes to the system prompt, and the
            // per-permission flag kept through AppConfigSP is then marked as used, so later calls
            // fall through to the rationale check.
            if (AppConfigSP.getInstance(activity).isRequestPermissionFirstTime(permission))
            {
                ActivityCompat.requestPermissions(activity, new String[]{permission},
                        REQUEST_CODE);
                //设置标记位为false

                AppConfigSP.getInstance(activity).setRequestPermissionFirstTime(permission);
            }else
            {
                // On a later call, a true rationale means the user denied once and can still be
                // asked, so the prompt is shown again; false means the system would no longer show
                // a prompt, so a dialog offers the settings page instead.
                if (shouldShowRequestPermissionRationale)
                {
                    //被拒绝过一次走到这步
                    ActivityCompat.requestPermissions(activity, new String[]{permission},
                            REQUEST_CODE);
                }else
                {
                    //被拒绝了N次就走到这儿了。
                    mTipsDialog = new DialogHelper().showTitledRectDialog(activity,titleResId,messageResId, R.string.permission_cancel,R.string.permission_setting,v -> {
                        mTipsDialog.dismiss();
                        permissionHandler.handlePermissionDenied();
                    }, v -> {
                        mTipsDialog.dismiss();
                        //前往授权页面
                        Intent it = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        it.setData(Uri.parse("package:" + activity.getPackageName()));
                        // Set just before leaving, so the caller can recognise the return and then
                        // call refreshPermissionGranted.
                        toPermissionSettingPage = true;
                        activity.startActivity(it);
                    });
                    MisarelViewHelper.show(mTipsDialog);
                }
            }
        }else
        {
            // Already granted: success is reported straight away, with no prompt.
            permissionHandler.handlePermissionGranted();
        }

    }

    /**
     * Follows the same decision path as handlePermissionEvent, but the system prompt is requested
     * through the fragment, so its result is delivered to the fragment's
     * onRequestPermissionsResult; the activity is still used for the rationale check, the
     * first-time flag and the settings dialog.
     */
    public void handleFragmentPermissionEvent(final Activity activity, Fragment fragment, final String permission,@StringRes int titleResId,@StringRes int messageResId)
    {

        boolean shouldShowRequestPermissionRationale = false;
        shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                permission);
        //首先，判断授权是否被拒绝
        if (lacksPermission(permission))
        {
            if (AppConfigSP.getInstance(activity).isRequestPermissionFirstTime(permission))
            {
                fragment.requestPermissions(new String[]{permission},
                        REQUEST_CODE);
                //设置标记位为false

                AppConfigSP.getInstance(activity).setRequestPermissionFirstTime(permission);
            }else
            {
                if (shouldShowRequestPermissionRationale)
                {
                    //被拒绝过一次走到这步
                    fragment.requestPermissions(new String[]{permission},
                            REQUEST_CODE);
                }else
                {
                    //被拒绝了N次就走到这儿了。
                    mTipsDialog = new DialogHelper().showTitledRectDialog(activity,titleResId,messageResId, R.string.permission_cancel,R.string.permission_setting,v -> {
                        mTipsDialog.dismiss();
                        permissionHandler.handlePermissionDenied();
                    }, v -> {
                        mTipsDialog.dismiss();
                        //前往授权页面
                        Intent it = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        it.setData(Uri.parse("package:" + activity.getPackageName()));
                        toPermissionSettingPage = true;
                        activity.startActivity(it);
                    });
                    MisarelViewHelper.show(mTipsDialog);
                }
            }
        }else
        {
            permissionHandler.handlePermissionGranted();
        }

    }

    /*刷新授权状态*/
    public void refreshPermissionGranted(String permission){
        // Used after the user comes back from the settings page, where no request result is
        // delivered, so the outcome is read from the current grant state.
        if (lacksPermission(permission)){
            permissionHandler.handlePermissionDenied();
        }else {
            permissionHandler.handlePermissionGranted();
        }
    }

    /**
     * Only the first entry of grantResults is read, which matches the one-permission arrays that
     * both event methods request.
     */
    public void onRequestPermissionsResult(int requestCode,int[] grantResults){
        if (REQUEST_CODE == requestCode) {
            // 请求被中断时结果数组为空，按拒绝处理
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                permissionHandler.handlePermissionGranted();
            } else{
                permissionHandler.handlePermissionDenied();
            }
        }
    }

    public interface PermissionHandler{
        void handlePermissionGranted();
        /**
         * Denial defaults to doing nothing, so handlers that only care about success need to
         * implement just one method.
         */
        default void handlePermissionDenied()
        {

        }

    }
}
