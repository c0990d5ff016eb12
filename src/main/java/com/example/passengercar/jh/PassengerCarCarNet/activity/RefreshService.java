/*
 * Runs in the background and uses an AlarmManager alarm on elapsed real time to broadcast ACTION
 * every four minutes. Its own RefreshReceiver receives that broadcast and asks HttpClient to
 * refresh the login token, but only if a task from this package is on top and a client id and
 * refresh token are stored. Results come back to mHandler, which only logs them. onCreate
 * registers the receiver and schedules the alarm, and onDestroy unregisters the receiver and
 * cancels the alarm.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.LoginResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;

import java.util.List;

public class RefreshService extends Service {

    /**
     * The receiver's IntentFilter and the alarm's broadcast Intent both use this action, so the
     * receiver only sees the alarm while the two values match.
     */
    public static final String ACTION = "com.example.passengercar.jh.CommercialVehicleCarNet.refresh";
    private RefreshReceiver mReceiver;
    private AlarmManager mManager;
    private PendingIntent mPendingIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        registerReceiver(mReceiver, filter);

        mManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction(ACTION);
        // mPendingIntent is kept so onDestroy can cancel the same alarm.
        mPendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        long presenttime = SystemClock.elapsedRealtime();
        // 4 * 60 * 1000 = 240000 ms, so the first broadcast comes four minutes after creation and
        // then every four minutes. ELAPSED_REALTIME alarms do not wake a sleeping device.
        mManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 4 * 60 * 1000, 4 * 60 * 1000, mPendingIntent);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("devlog", "service ondestroy");
        unregisterReceiver(mReceiver);
        mManager.cancel(mPendingIntent);
    }

    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // A token refresh is sent only when isRunning returns true and both the client id and
            // the refresh token are non-empty. Otherwise the broadcast is ignored.
            if (isRunning()) {
                AppConfigSP sp = new AppConfigSP(context);
                if (!TextUtils.isEmpty(sp.getClientId()) && !TextUtils.isEmpty(sp.getRefreshToken())) {
                    Logger.d("devlog", "------------------执行刷新token------------------");
                    // LoginResponseHandler reports the outcome to mHandler as codes 200, 400 or
                    // 500.
                    HttpClient.getInstance().refreshToken(context, sp.getClientId(), sp.getRefreshToken(), new LoginResponseHandler(context, mHandler));
                }
            }
        }
    }

    /**
     * Scans up to 100 running tasks and returns true at the first one whose top activity belongs
     * to this package; it returns false if none do.
     */
    private boolean isRunning() {
        boolean isAppRunning = false;
        String MY_PKG_NAME = getPackageName();
        ActivityManager am = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME)) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

    /**
     * Each outcome of the token refresh is only logged here. The handler does not act on codes
     * 200, 400 or 500, and it ignores any other code.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    Logger.d("devlog", "刷新token成功");
                    break;
                case 400:
                    Logger.d("devlog", "刷新token失败");
                    break;
                case 500:
                    Logger.d("devlog", "刷新token错误");
                    break;
            }
            return false;
        }
    });
}
