package com.example.passengercar;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.passengercar.jh.PassengerCarCarNet.activity.LoginActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.ValidationGesturePasswordActivity;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    private LoginActivity login;

    @Before
    public void openLogin() {
        PassengerCarApplication.appStatus = 1;
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void assertLoggedIn() {
        Intent next = waitForNextActivity(login);
        // no gesture is set yet, so the gesture screen comes next (and asks to set one)
        assertEquals(ValidationGesturePasswordActivity.class.getName(), next.getComponent().getClassName());
        AppConfigSP sp = AppConfigSP.getInstance(login);
        assertTrue(server.isTokenValid(sp.getToken()));
        assertEquals(sp.getToken(), HttpClient.getInstance().getToken());
        assertFalse(sp.getUserId().isEmpty());
        assertFalse(sp.isLogout());
        assertEquals(StubServer.TEST_USER, sp.getHistoryUsers().get(0));
    }

    private ImageView checkCodeImage() {
        return login.findViewById(R.id.checkcode_iv);
    }

    @Test
    public void logsInWithNameAndPassword() {
        type(login, R.id.name_et, StubServer.TEST_USER);
        type(login, R.id.password_et, StubServer.TEST_PASSWORD);
        click(login, R.id.login_btn);

        assertLoggedIn();
    }

    @Test
    public void wrongPasswordShowsServerMessageThenImageCheckCode() {
        type(login, R.id.name_et, StubServer.TEST_USER);
        type(login, R.id.password_et, "wrong-pass");
        click(login, R.id.login_btn);

        assertEquals("用户名或密码不正确", waitForToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.verification_layout).getVisibility());
        waitFor("image check code", () -> checkCodeImage().getDrawable() != null);
        assertNull(shadowOf(login).getNextStartedActivity());

        // a wrong code is refused before any login is tried
        ShadowToast.reset();
        type(login, R.id.password_et, StubServer.TEST_PASSWORD);
        type(login, R.id.checkcode_et, "0000");
        click(login, R.id.login_btn);
        assertEquals("验证失败！", waitForToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // a fresh code, answered right, lets the login through
        checkCodeImage().setImageDrawable(null);
        click(login, R.id.checkcode_iv);
        waitFor("new check code", () -> checkCodeImage().getDrawable() != null);
        type(login, R.id.checkcode_et, server.lastCheckCode());
        click(login, R.id.login_btn);
        assertLoggedIn();
    }

    @Test
    public void rejectsEmptyOrShortInputBeforeAnyRequest() {
        click(login, R.id.login_btn);
        assertEquals(login.getString(R.string.user_is_empty), ShadowToast.getTextOfLatestToast());

        type(login, R.id.name_et, "abc");
        click(login, R.id.login_btn);
        assertEquals(login.getString(R.string.user_size_error), ShadowToast.getTextOfLatestToast());

        type(login, R.id.name_et, StubServer.TEST_USER);
        type(login, R.id.password_et, "12345");
        click(login, R.id.login_btn);
        assertEquals(login.getString(R.string.password_size_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
