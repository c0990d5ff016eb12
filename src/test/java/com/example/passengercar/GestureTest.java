package com.example.passengercar;

import android.content.Intent;
import android.view.View;

import com.example.passengercar.jh.PassengerCarCarNet.activity.HomeActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.LoginActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.SetGesturePasswordActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.ValidationGesturePasswordActivity;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GestureTest extends AppTestCase {

    private AppConfigSP sp;

    @Before
    public void loggedInBefore() {
        PassengerCarApplication.appStatus = 1;
        PassengerCarApplication.getInstance().setLoginName(StubServer.TEST_USER);
        sp = AppConfigSP.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void setsGestureDrawnTwiceThenOpensHome() {
        SetGesturePasswordActivity set = Robolectric.buildActivity(SetGesturePasswordActivity.class).setup().get();
        View lock = set.findViewById(R.id.asg_gesture_lock);

        drawGesture(lock, 1, 2, 3);
        assertEquals("手势密码不能少于4位", ShadowToast.getTextOfLatestToast());

        drawGesture(lock, 1, 2, 3, 6);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(set.getString(R.string.gesture_password_confirm), ((android.widget.TextView) set.findViewById(R.id.asg_tips)).getText().toString());
        drawGesture(lock, 1, 2, 3, 6);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("1236", sp.getGesturePassword(StubServer.TEST_USER));
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    private ValidationGesturePasswordActivity autoLogin() {
        sp.setToken("token-from-last-login");
        sp.setUserId("user-1");
        sp.setHistoryUsers(Arrays.asList(StubServer.TEST_USER));
        sp.setGesturePassword(StubServer.TEST_USER, "1478");
        sp.setLogout(false);
        // it finishes in onCreate, so (as on a device) it is never resumed
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ValidationGesturePasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ValidationGesturePasswordActivity.class, next).setup().get();
    }

    @Test
    public void userWithGestureUnlocksToHome() {
        ValidationGesturePasswordActivity unlock = autoLogin();

        drawGesture(unlock.findViewById(R.id.ags_gesture_view), 1, 4, 7, 8);

        Intent next = shadowOf(unlock).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void fourthWrongGestureSendsBackToLogin() {
        ValidationGesturePasswordActivity unlock = autoLogin();
        View lock = unlock.findViewById(R.id.ags_gesture_view);

        for (int i = 0; i < 3; i++) {
            drawGesture(lock, 1, 2, 3, 6);
            assertEquals(unlock.getString(R.string.password_error_retry), ((android.widget.TextView) unlock.findViewById(R.id.lg_set_tips)).getText().toString());
            assertEquals(null, shadowOf(unlock).getNextStartedActivity());
        }
        drawGesture(lock, 1, 2, 3, 6);

        assertEquals(unlock.getString(R.string.error_many_times), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(unlock).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isLoginFail", false));
    }
}
