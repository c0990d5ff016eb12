package com.example.passengercar;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.passengercar.jh.PassengerCarCarNet.activity.AccountSecurityActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.ModifyEmergencyContactActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.ModifyPhoneNumberActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.ModifyTelephoneResultActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.PromptAcitivty;
import com.example.passengercar.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PhoneAndContactTest extends AppTestCase {

    private static final int X_CALL = com.example.passengercar.jh.PassengerCarCarNet.R.dimen.aircondition_item_padding;

    @Before
    public void signedIn() {
        signIn();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void phonePromptOffersACallToCustomerService() {
        AccountSecurityActivity account = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        click(account, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.gesture_tips_text_size);
        Intent open = shadowOf(account).getNextStartedActivity();
        PromptAcitivty prompt = Robolectric.buildActivity(PromptAcitivty.class, open).setup().get();
        assertEquals(prompt.getString(R.string.modify_phone_prompt), text(prompt, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.aircondition_confirm_btn_padding));

        waitFor("service phone", () -> {
            click(prompt, X_CALL);
            return shadowOf(prompt).peekNextStartedActivity() != null;
        });
        Intent call = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + StubServer.SERVICE_PHONE, call.getDataString());
    }

    @Test
    public void changesThePhoneNumberAndShowsTheResult() {
        ModifyPhoneNumberActivity modify = Robolectric.buildActivity(ModifyPhoneNumberActivity.class).setup().get();
        assertEquals("13800000000", text(modify, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.reminder_item_width_out));
        type(modify, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.lowpower_layout_padding_horizontal, "13700000000");
        String code = requestSmsCode(modify, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.lowpower_layout_padding_vertical, "13700000000");
        type(modify, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.lowpower_layout_textsize1, code);
        click(modify, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.reminder_newnumb_margin_left);

        Intent next = waitForNextActivity(modify);
        assertEquals(0, next.getIntExtra("result", -1));
        assertEquals("13700000000", PassengerCarApplication.getInstance().getUserInfo().mPhone);
        ModifyTelephoneResultActivity result = Robolectric.buildActivity(ModifyTelephoneResultActivity.class, next).setup().get();
        assertEquals(result.getString(R.string.phone_has_modify), text(result, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.maintenance_appointment_detail_button_padding));

        // the server keeps it: the next user info carries the new number
        PassengerCarApplication.getInstance().setUserInfo(null);
        PassengerCarApplication.getInstance().getUserInfomation();
        waitFor("user info", () -> PassengerCarApplication.getInstance().getUserInfo() != null);
        assertEquals("13700000000", PassengerCarApplication.getInstance().getUserInfo().mPhone);
    }

    @Test
    public void setsShowsAndCallsTheEmergencyContact() {
        ModifyEmergencyContactActivity contact = Robolectric.buildActivity(ModifyEmergencyContactActivity.class).setup().get();
        assertEquals(contact.getString(R.string.new_contact), text(contact, R.id.ltt_commit));
        click(contact, R.id.sec_call_btn);
        assertEquals("请先设置紧急联系人", ShadowToast.getTextOfLatestToast());

        click(contact, R.id.ltt_commit);
        assertEquals(contact.getString(R.string.new_emergency_contact), text(contact, R.id.ltt_title));
        type(contact, R.id.sec_new_name_et, "李四");
        type(contact, R.id.sec_new_phone_et, "1391234");
        click(contact, R.id.sec_set_btn);
        assertEquals("请检查手机号格式", ShadowToast.getTextOfLatestToast());
        type(contact, R.id.sec_new_phone_et, "13912345678");
        ShadowToast.reset();
        click(contact, R.id.sec_set_btn);
        assertEquals(contact.getString(R.string.set_success), waitForToast());
        assertEquals("李四", text(contact, R.id.sec_contact_name));
        assertEquals("13912345678", text(contact, R.id.sec_contact_phone));

        click(contact, R.id.sec_call_btn);
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals("tel:13912345678", call.getDataString());

        // it comes back with the user's info on the next screen
        PassengerCarApplication.getInstance().setUserInfo(null);
        PassengerCarApplication.getInstance().getUserInfomation();
        waitFor("user info", () -> PassengerCarApplication.getInstance().getUserInfo() != null);
        ModifyEmergencyContactActivity again = Robolectric.buildActivity(ModifyEmergencyContactActivity.class).setup().get();
        assertEquals("李四", text(again, R.id.sec_contact_name));
        assertEquals(again.getString(R.string.modify), text(again, R.id.ltt_commit));
        click(again, R.id.ltt_commit);
        assertEquals(again.getString(R.string.modify_emergency_contact), text(again, R.id.ltt_title));
    }
}
