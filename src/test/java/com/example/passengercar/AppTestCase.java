package com.example.passengercar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.passengercar.jh.PassengerCarCarNet.activity.LoginActivity;
import com.example.passengercar.jh.PassengerCarCarNet.http.BaseClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.stub.StubServer;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the server stand-in, started once on the production HOST's port and
 * reset before every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new StubServer();
            server.start(StubServer.DEFAULT_PORT);
        }
        server.reset();
        // a fresh process: the launcher has not run yet, and no singleton holds the last
        // test's preferences, session or connections
        PassengerCarApplication.appStatus = -1;
        for (Field singleton : new Field[]{AppConfigSP.class.getDeclaredField("mAppConfigSP2"),
                HttpClient.class.getDeclaredField("sInstance")}) {
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
    }

    /** Requests still under way would answer into the next test, so they end with this one. */
    @After
    public void cancelRequests() throws Exception {
        Field client = HttpClient.class.getDeclaredField("sInstance");
        client.setAccessible(true);
        if (client.get(null) != null) {
            Field requests = BaseClient.class.getDeclaredField("mHttpClient");
            requests.setAccessible(true);
            ((AsyncHttpClient) requests.get(client.get(null))).cancelAllRequests(true);
        }
    }

    /** Logs the test user in through the login screen and loads the user info and car list. */
    protected static void signIn() {
        PassengerCarApplication.appStatus = 1;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.name_et, StubServer.TEST_USER);
        type(login, R.id.password_et, StubServer.TEST_PASSWORD);
        click(login, R.id.login_btn);
        waitForNextActivity(login);
        PassengerCarApplication app = PassengerCarApplication.getInstance();
        // asked again when a reply is lost: on a loaded machine one in many full runs missed one
        for (int attempt = 0; attempt < 3 && !(app.getUserInfo() != null && app.isUserConnected()); attempt++) {
            app.getUserInfomation();
            app.getPsgCars();
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && !(app.getUserInfo() != null && app.isUserConnected())) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue("user info and cars", app.getUserInfo() != null && app.isUserConnected());
    }

    /** Types the security password into the newest dialog one key at a time, as a person does, and confirms. */
    protected static void enterSecurityPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText edit = dialog.findViewById(R.id.dialog_edit);
        for (char c : password.toCharArray()) {
            edit.append(String.valueOf(c));
        }
        ShadowToast.reset();
        dialog.findViewById(R.id.dialog_btn_2).performClick();
    }

    /** Logs in on the login screen; returns the screen that opens, or null after a refusal. */
    protected static Intent logIn(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.name_et, name);
        type(login, R.id.password_et, password);
        ShadowToast.reset();
        click(login, R.id.login_btn);
        waitFor("login reply", () -> ShadowToast.getTextOfLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs the test user in with a password that must be refused; returns the refusal shown. */
    protected static String logInRefusal(String password) {
        assertNull(logIn(StubServer.TEST_USER, password));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asks for an SMS code by clicking the screen's resend button and returns the code sent. */
    protected static String requestSmsCode(Activity activity, int resendId, String phone) {
        server.sms.remove(phone);
        click(activity, resendId);
        waitFor("SMS to " + phone, () -> server.lastSms(phone) != null);
        return server.lastSms(phone).replaceAll("\\D", "");
    }

    /** Lets the app's background requests finish and their replies run on the main looper. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // the main looper's clock moves on with the wait, so delayed posts run too
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Intent waitForNextActivity(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor("next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String waitForToast() {
        waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Draws a gesture through the numbered cells (1-9, row by row) of a gesture lock group. */
    protected static void drawGesture(View group, int... cells) {
        for (int i = 0; i < cells.length; i++) {
            View cell = group.findViewById(cells[i]);
            float x = (cell.getLeft() + cell.getRight()) / 2f;
            float y = (cell.getTop() + cell.getBottom()) / 2f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            group.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            if (i == cells.length - 1) {
                group.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
