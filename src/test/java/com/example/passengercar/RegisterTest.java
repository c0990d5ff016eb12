package com.example.passengercar;

import android.content.Intent;

import com.example.passengercar.jh.PassengerCarCarNet.activity.LoginActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.RegisterActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.RetrievePasswordActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.SetGesturePasswordActivity;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestCase {

    private static final int PHONE = com.example.passengercar.jh.PassengerCarCarNet.R.dimen.seatheating_confirm_btn_padding;
    private static final int CODE = com.example.passengercar.jh.PassengerCarCarNet.R.dimen.text_size_16sp;
    private static final int RESEND = com.example.passengercar.jh.PassengerCarCarNet.R.dimen.notification_layout_padding;
    private static final int SUBMIT = com.example.passengercar.jh.PassengerCarCarNet.R.dimen.seatheating_textsize;

    @Before
    public void launched() {
        PassengerCarApplication.appStatus = 1;
    }

    @Test
    public void registersThenLogsInWithTheNewAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.register_tv);
        Intent open = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();

        type(register, PHONE, "13912345678");
        String code = requestSmsCode(register, RESEND, "13912345678");
        type(register, CODE, code);
        type(register, R.id.asp_username, "newdriver1");
        type(register, R.id.asp_password, "secret123");
        type(register, R.id.asp_confirm_password, "secret123");
        click(register, SUBMIT);

        Intent next = waitForNextActivity(register);
        assertEquals(SetGesturePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.isTokenValid(AppConfigSP.getInstance(register).getToken()));
        assertEquals("newdriver1", AppConfigSP.getInstance(register).getHistoryUsers().get(0));
        assertTrue(register.isFinishing());
        assertTrue(logIn("newdriver1", "secret123") != null);
    }

    @Test
    public void registrationChecksItsInputAndTheServerRefusesAWrongCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, SUBMIT);
        assertEquals(register.getString(R.string.phone_is_empty), ShadowToast.getTextOfLatestToast());
        type(register, PHONE, "12345");
        click(register, SUBMIT);
        assertEquals(register.getString(R.string.phone_format_error), ShadowToast.getTextOfLatestToast());
        type(register, PHONE, "13912345678");
        type(register, CODE, "12");
        click(register, SUBMIT);
        assertEquals(register.getString(R.string.smscode_size_error), ShadowToast.getTextOfLatestToast());
        type(register, CODE, "1234");
        type(register, R.id.asp_username, "newdriver1");
        type(register, R.id.asp_password, "secret123");
        type(register, R.id.asp_confirm_password, "secret124");
        click(register, SUBMIT);
        assertEquals(register.getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());

        type(register, R.id.asp_confirm_password, "secret123");
        ShadowToast.reset();
        click(register, SUBMIT);
        assertEquals("验证码错误", waitForToast());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void retrievesThePasswordBySmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_password_tv);
        Intent open = shadowOf(login).getNextStartedActivity();
        RetrievePasswordActivity retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class, open).setup().get();

        type(retrieve, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.margin_80dp, "13800000000");
        String code = requestSmsCode(retrieve, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.margin_50dp, "13800000000");
        type(retrieve, CODE, code);
        click(retrieve, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.margin_40dp);

        assertEquals(retrieve.getString(R.string.reset_password_success), waitForToast());
        assertTrue(retrieve.isFinishing());
        String newPassword = server.lastSms("13800000000").replace("您的新登录密码是", "");
        assertEquals("用户名或密码不正确", logInRefusal(StubServer.TEST_PASSWORD));
        assertTrue(logIn(StubServer.TEST_USER, newPassword) != null);
    }
}
