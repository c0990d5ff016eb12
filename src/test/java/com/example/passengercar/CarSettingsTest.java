package com.example.passengercar;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.example.passengercar.jh.PassengerCarCarNet.activity.OtherSettingsActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.WifiActivity;
import com.example.passengercar.jh.PassengerCarCarNet.view.SwitchView;
import com.example.passengercar.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CarSettingsTest extends AppTestCase {

    private static final String VIN = "LJ12EKS10J0000001";

    @Before
    public void signedIn() {
        signIn();
    }

    @Test
    public void switchesTheCarWifiBehindTheSecurityPassword() {
        OtherSettingsActivity settings = Robolectric.buildActivity(OtherSettingsActivity.class).setup().get();
        SwitchView wifi = settings.findViewById(R.id.swicth_wifi);

        click(settings, R.id.swicth_wifi);
        waitFor("switched off", () -> "0".equals(server.tboxParam(VIN, "0012")) && !wifi.isOpened());
        assertEquals(settings.getString(R.string.wifi_success), waitForToast());

        click(settings, R.id.swicth_wifi);
        enterSecurityPassword("000000");
        waitFor("password asked again", () -> {
            TextView error = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_error);
            return error != null && "安防密码输入错误，请重新输入".equals(error.getText().toString());
        });
        enterSecurityPassword(StubServer.TEST_SAFE_KEY);
        waitFor("switched on", () -> "1".equals(server.tboxParam(VIN, "0012")) && wifi.isOpened());
    }

    @Test
    public void switchesTheCollisionAndTrailerAlarmPushes() {
        OtherSettingsActivity settings = Robolectric.buildActivity(OtherSettingsActivity.class).setup().get();
        SwitchView collision = settings.findViewById(R.id.swicth_collision);

        click(settings, R.id.swicth_collision);
        assertFalse(collision.isOpened());
        waitFor("collision push off", () -> "0".equals(server.userField(StubServer.TEST_USER, "collisionPush")));
        click(settings, R.id.swicth_trailer);
        waitFor("trailer push off", () -> "0".equals(server.userField(StubServer.TEST_USER, "trailerPush")));

        // a new screen shows the stored switches
        OtherSettingsActivity again = Robolectric.buildActivity(OtherSettingsActivity.class).setup().get();
        SwitchView collisionAgain = again.findViewById(R.id.swicth_collision);
        waitFor("stored state", () -> !collisionAgain.isOpened() && !((SwitchView) again.findViewById(R.id.swicth_trailer)).isOpened());
    }

    @Test
    public void changesTheWifiNameAndPassword() {
        WifiActivity wifi = Robolectric.buildActivity(WifiActivity.class).setup().get();
        waitFor("current name", () -> "car-0001".equals(((TextView) wifi.findViewById(R.id.wifiactivity_SSID)).getText().toString()));

        type(wifi, R.id.wifiactivity_password, "short");
        click(wifi, R.id.wifiactivity_confirm);
        assertEquals("Wifi密码不能少于8位", ShadowToast.getTextOfLatestToast());

        type(wifi, R.id.wifiactivity_SSID, "MyCar");
        type(wifi, R.id.wifiactivity_password, "newpass88");
        click(wifi, R.id.wifiactivity_confirm);
        enterSecurityPassword(StubServer.TEST_SAFE_KEY);

        waitFor("stored", () -> "MyCar".equals(server.tboxParam(VIN, "0010")) && "newpass88".equals(server.tboxParam(VIN, "0011")));
        assertEquals(wifi.getString(R.string.wifi_success), waitForToast());

        // a car that is offline refuses the change at once
        server.disconnect(VIN);
        click(wifi, R.id.wifiactivity_confirm);
        enterSecurityPassword(StubServer.TEST_SAFE_KEY);
        waitFor("refused", () -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_message);
            return message != null && wifi.getString(R.string.cannotconnecttbox).equals(message.getText().toString());
        });
    }
}
