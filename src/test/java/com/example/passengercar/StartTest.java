package com.example.passengercar;

import android.content.Intent;
import android.database.Cursor;

import com.example.passengercar.jh.PassengerCarCarNet.activity.HomeActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.LoginActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.PrivacyActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.WelcomeActivity;
import com.example.passengercar.jh.PassengerCarCarNet.sqlite.CityPListDatabase;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Contants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Test
    public void firstStartFillsCityTableAndShowsPrivacy() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertTrue(PassengerCarApplication.appStatus != -1);

        CityPListDatabase db = new CityPListDatabase(RuntimeEnvironment.getApplication());
        waitFor("city table", db::existDate);
        Cursor cursor = db.getCities("安徽省");
        List<String> cities = new ArrayList<>();
        do {
            cities.add(cursor.getString(0));
        } while (cursor.moveToNext());
        cursor.close();
        assertTrue(cities.toString(), cities.contains("合肥市") && cities.contains("芜湖市"));
    }

    @Test
    public void screenOpenedWithoutTheLauncherRestartsTheAppThroughHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Contants.ACTION_RESTART_APP, home.getStringExtra(Contants.KEY_HOME_ACTION));

        HomeActivity restart = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        Intent next = shadowOf(restart).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(restart).getNextStartedActivity());
        assertTrue(restart.isFinishing());
    }

    @Test
    public void returningUserGoesToLoginWithPushExtras() {
        AppConfigSP.getInstance(RuntimeEnvironment.getApplication()).setFirstTime(false);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("type", 500).putExtra("url", "http://127.0.0.1:8090/q/1");

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, push).setup().get();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(500, next.getIntExtra("type", 0));
        assertEquals("http://127.0.0.1:8090/q/1", next.getStringExtra("url"));
    }
}
