package com.example.passengercar;

import android.content.Intent;
import android.widget.CheckBox;

import com.example.passengercar.jh.PassengerCarCarNet.activity.LoginActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.PrivacyActivity;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrivacyTest extends AppTestCase {

    private static final int AGREE = com.example.passengercar.jh.PassengerCarCarNet.R.dimen.vehicle_manage_min_text_size;

    @Test
    public void agreeingNeedsTheBoxChecked() {
        PassengerCarApplication.appStatus = 1;
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();

        click(privacy, AGREE);
        assertEquals(privacy.getString(R.string.privacy_read_not_check_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(privacy).getNextStartedActivity());
        assertTrue(AppConfigSP.getInstance(privacy).isFirstTime());

        ((CheckBox) privacy.findViewById(R.id.privacy_read_checked_box)).setChecked(true);
        click(privacy, AGREE);
        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AppConfigSP.getInstance(privacy).isFirstTime());
        assertTrue(privacy.isFinishing());
    }
}
