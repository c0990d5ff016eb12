package com.example.passengercar;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.example.passengercar.jh.PassengerCarCarNet.activity.AccountSecurityActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.HomeActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.RefreshService;
import com.example.passengercar.jh.PassengerCarCarNet.activity.WelcomeActivity;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.stub.StubServer;
import com.misarel.uihijacksdk.MisarelWindowCallback;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushAndServicesTest extends AppTestCase {

    private static final String VIN = "LJ12EKS10J0000001";
    private Application app;

    @Before
    public void signedIn() {
        signIn();
        app = RuntimeEnvironment.getApplication();
    }

    /** Plays the push service: delivers one callback to the app's push receiver. */
    private void push(String method, String... extras) {
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName()).putExtra("method", method);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void pushMessage(String title, String description) {
        push("message", "message", "{\"title\":\"" + title + "\",\"description\":" + org.json.JSONObject.quote(description) + "}");
    }

    private void inForeground(boolean foreground) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, AccountSecurityActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(foreground ? Collections.singletonList(task) : Collections.<ActivityManager.RunningTaskInfo>emptyList());
    }

    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    private Intent notificationTarget(int id) {
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertNotNull(shown);
        Intent target = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), target.getComponent().getClassName());
        return target;
    }

    @Test
    public void bindingUploadsThePushChannel() {
        push("bind", "channel_id", "channel-42");
        waitFor("channel on the server", () -> "channel-42".equals(server.userField(StubServer.TEST_USER, "pushChannel")));
        assertEquals("channel-42", PassengerCarApplication.getInstance().getChannelId());
    }

    @Test
    public void carMessagesBecomeBroadcasts() {
        String carState = "com.example.passengercar.jh.PassengerCarCarNet.carstate";
        pushMessage("车控", "{\"content\":{\"action\":\"1\",\"result\":\"0\",\"vin\":\"" + VIN + "\"}}");
        Intent control = lastBroadcast(carState);
        assertEquals("10", control.getStringExtra("actionresult"));
        assertEquals(VIN, control.getStringExtra("vin"));

        pushMessage("车辆体检", "{\"content\":{\"vin\":\"" + VIN + "\",\"result\":\"1\"}}");
        assertEquals("车辆体检", lastBroadcast(carState).getStringExtra("type"));

        push("message", "message", "{\"code\":\"params.config.result.new\",\"uuid\":\"u-1\",\"result\":\"0\",\"vin\":\"" + VIN + "\"}");
        Intent params = lastBroadcast("com.example.passengercar.jh.PassengerCarCarNet.modifyparams");
        assertEquals("u-1", params.getStringExtra("uuid"));
    }

    @Test
    public void noticesBecomeNotificationsThatOpenTheApp() {
        pushMessage("车辆状态", "{\"code\":\"alarm.fire.on.new\",\"content\":{\"vin\":\"" + VIN + "\"}}");
        assertEquals(300, notificationTarget(110).getIntExtra("type", 0));

        pushMessage("调查问卷", "{\"content\":{\"description\":\"用车体验调查\",\"url\":\"q/7\"}}");
        Intent questionnaire = notificationTarget(1);
        assertEquals(500, questionnaire.getIntExtra("type", 0));
        assertEquals("http://127.0.0.1:8090/q/7", questionnaire.getStringExtra("url"));

        inForeground(false);
        pushMessage("低电量告警", "{\"content\":{\"vin\":\"" + VIN + "\"}}");
        assertEquals(200, notificationTarget(110).getIntExtra("type", 0));
        assertEquals(500, notificationTarget(1).getIntExtra("type", 0));
    }

    @Test
    public void lowPowerInTheForegroundShowsADialog() {
        inForeground(true);
        pushMessage("低电量告警", "{\"content\":{\"vin\":\"" + VIN + "\"}}");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.dialog_tv_message)).getText().toString();
        assertTrue(text, text.startsWith(app.getString(R.string.lpa_item_content1)) && text.contains("皖A12345"));
    }

    @Test
    public void refreshServiceKeepsTheTokenCurrent() {
        AppConfigSP sp = AppConfigSP.getInstance(app);
        String before = sp.getToken();
        inForeground(true);
        Robolectric.buildService(RefreshService.class).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(RefreshService.ACTION));
        waitFor("new token", () -> !before.equals(sp.getToken()));
        assertTrue(server.isTokenValid(sp.getToken()));
        assertNotEquals(before, sp.getToken());
    }

    @Test
    public void networkLostShowsTheDialogAndBackRefetches() {
        AccountSecurityActivity screen = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        inForeground(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobileOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiOff);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileOff);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("无法连接到互联网，请检查您的网络设置.", ((TextView) dialog.findViewById(R.id.dialog_tv_message)).getText().toString());
        dialog.findViewById(R.id.dialog_btn).performClick();

        // the user info and cars were lost with the network, and the home screen's own requests fail too
        PassengerCarApplication.getInstance().setUserInfo(null);
        PassengerCarApplication.getInstance().setMyCarList(null);
        PassengerCarApplication.getInstance().carlistget = false;
        String token = HttpClient.getInstance().getToken();
        HttpClient.getInstance().setToken("lost");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HttpClient.getInstance().setToken(token);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("refetched", () -> PassengerCarApplication.getInstance().getUserInfo() != null
                && PassengerCarApplication.getInstance().isUserConnected());
        assertFalse(screen.isFinishing());
        home.pause().resume();
        assertEquals("13800000000", ((TextView) home.get().findViewById(R.id.fm_phone)).getText().toString());
    }

    @Test
    public void uiHijackGuardStartsWithTheAppAndWarnsWhenAnotherAppTakesOver() {
        ActivityController<AccountSecurityActivity> controller = Robolectric.buildActivity(AccountSecurityActivity.class).setup();
        AccountSecurityActivity screen = controller.get();
        assertTrue(screen.getWindow().getCallback() instanceof MisarelWindowCallback);
        waitFor("sync with the report server", () -> server.hijackRequests.stream().anyMatch(r -> r.startsWith("sync ")));
        // another app, which the host puts on top once this one loses focus
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.overlay";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.nonLocalizedLabel = "悬浮窗应用";
        other.signatures = new Signature[]{new Signature("0102")};
        shadowOf(app.getPackageManager()).installPackage(other);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(other.packageName, other.packageName + ".MainActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // after the user's own home press: no warning
        controller.windowFocusChanged(true);
        MisarelWindowCallback.touched = false;
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(MisarelWindowCallback.touched);
        controller.windowFocusChanged(false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(server.hijackRequests.stream().anyMatch(r -> r.startsWith("report ")));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // without one: the warning names the app, and the report reaches the server
        controller.windowFocusChanged(true);
        controller.windowFocusChanged(false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor("report", () -> server.hijackRequests.stream().anyMatch(r -> r.startsWith("report ") && r.contains("com.example.overlay")));
        CharSequence title = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle();
        assertTrue(String.valueOf(title), title.toString().endsWith("悬浮窗应用"));
    }
}
