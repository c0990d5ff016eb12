package com.example.passengercar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.passengercar.jh.PassengerCarCarNet.activity.AccountSecurityActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.ForgetSecurityActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.SecurityPasswordActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.SmsCodeActivity;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Contants;
import com.example.passengercar.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends AppTestCase {

    private static final String PHONE = "13800000000";
    private static final int OLD = com.example.passengercar.jh.PassengerCarCarNet.R.dimen.maintenance_appointment_detail_barheight;
    private static final int NEW = com.example.passengercar.jh.PassengerCarCarNet.R.dimen.maintenance_appointment_detail_item_margin_small;
    private static final int CONFIRM = com.example.passengercar.jh.PassengerCarCarNet.R.dimen.maintenance_appointment_detail_item_margin;
    private static final int CODE = com.example.passengercar.jh.PassengerCarCarNet.R.dimen.text_size_16sp;
    private static final int RESEND = com.example.passengercar.jh.PassengerCarCarNet.R.dimen.margin_50dp;
    private static final int SUBMIT = com.example.passengercar.jh.PassengerCarCarNet.R.dimen.margin_40dp;

    private AccountSecurityActivity account;

    @Before
    public void openAccountSecurity() {
        signIn();
        account = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void fill(SmsCodeActivity sms, String oldPassword, String newPassword) {
        type(sms, OLD, oldPassword);
        type(sms, NEW, newPassword);
        type(sms, CONFIRM, newPassword);
        type(sms, CODE, requestSmsCode(sms, RESEND, PHONE));
        ShadowToast.reset();
        click(sms, SUBMIT);
    }

    @Test
    public void changesTheLoginPassword() {
        click(account, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.gesture_tips_margin_top);
        SmsCodeActivity sms = follow(account, SmsCodeActivity.class);

        fill(sms, StubServer.TEST_PASSWORD, "changed123");

        assertEquals(sms.getString(R.string.modify_password_success), waitForToast());
        assertTrue(sms.isFinishing());
        assertEquals("用户名或密码不正确", logInRefusal(StubServer.TEST_PASSWORD));
        assertTrue(logIn(StubServer.TEST_USER, "changed123") != null);
    }

    @Test
    public void wrongOldLoginPasswordIsRefused() {
        click(account, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.gesture_tips_margin_top);
        SmsCodeActivity sms = follow(account, SmsCodeActivity.class);

        fill(sms, "notmypass1", "changed123");

        assertEquals(sms.getString(R.string.oauth2failure), waitForToast());
        assertTrue(logIn(StubServer.TEST_USER, StubServer.TEST_PASSWORD) != null);
    }

    @Test
    public void changesTheSecurityPasswordAfterAWrongOldOneIsRefused() {
        click(account, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.get_verification_code_text_size);
        SecurityPasswordActivity security = follow(account, SecurityPasswordActivity.class);
        click(security, R.id.asp_modify);
        SmsCodeActivity sms = follow(security, SmsCodeActivity.class);

        fill(sms, "000000", "246810");
        assertEquals("原安防密码不正确", waitForToast());

        fill(sms, StubServer.TEST_SAFE_KEY, "246810");
        assertEquals(sms.getString(R.string.modify_password_success), waitForToast());
        assertTrue(sms.isFinishing());
    }

    /** Plays the gallery and the crop screen for one photo slot, as the device would. */
    private static void choosePhoto(ForgetSecurityActivity forget, int slot) throws IOException {
        click(forget, slot);
        PopupWindow picker = shadowOf(forget.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.dbc_pick_photo).performClick();
        Intent gallery = shadowOf(forget).getNextStartedActivityForResult().intent;
        shadowOf(forget).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(forget).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File photo = new File(Contants.IMAGE_PATH, "photo.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(256, 160, android.graphics.Bitmap.Config.RGB_565)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(forget).receiveResult(crop, Activity.RESULT_OK, null);
    }

    @Test
    public void recoversTheSecurityPasswordWithFourDocumentsAndAnSmsCode() throws IOException {
        click(account, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.get_verification_code_text_size);
        SecurityPasswordActivity security = follow(account, SecurityPasswordActivity.class);
        click(security, R.id.asp_forget);
        ForgetSecurityActivity forget = follow(security, ForgetSecurityActivity.class);
        assertEquals(PHONE, ((TextView) forget.findViewById(R.id.seatheating_confirm_btn_padding)).getText().toString());

        type(forget, R.id.text_size_16sp, requestSmsCode(forget, R.id.notification_layout_padding, PHONE));
        click(forget, R.id.seatheating_textsize);
        assertEquals(forget.getString(R.string.please_update_identity), ShadowToast.getTextOfLatestToast());

        // the first two slots are sent as the driving licence, the last two as the ID card
        assertEquals(forget.getString(R.string.driving_license_front), ((TextView) forget.findViewById(R.id.othersetting_hint_textsize)).getText().toString());
        assertEquals(forget.getString(R.string.id_card_front), ((TextView) forget.findViewById(R.id.trackhistory_detail_layout_margin)).getText().toString());
        int[] slots = {R.id.wifi_item_padding, R.id.wifi_button_text_size, R.id.othersetting_item_margin, R.id.othersetting_item_padding};
        for (int slot : slots) {
            choosePhoto(forget, slot);
            // the wait dialog closes when the upload's reply has been handled
            waitFor("upload", () -> !ShadowDialog.getLatestDialog().isShowing());
        }
        click(forget, R.id.seatheating_textsize);

        waitFor("submitted", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("资料提交成功，请耐心等待后台审核结果", ((TextView) dialog.findViewById(R.id.dialog_tv_message)).getText().toString());
        assertEquals(4, server.pendingSafeKeyApplication(StubServer.TEST_USER).split(",").length);
    }
}
