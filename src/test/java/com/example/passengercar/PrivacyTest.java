package com.example.passengercar;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.CheckBox;
import android.widget.TextView;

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
        // the link is the agreement's title, no more and no less
        Spanned read = (Spanned) ((TextView) privacy.findViewById(R.id.privacy_read_tv)).getText();
        UnderlineSpan link = read.getSpans(0, read.length(), UnderlineSpan.class)[0];
        assertEquals("《用户服务协议与隐私权政策》", read.subSequence(read.getSpanStart(link), read.getSpanEnd(link)).toString());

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
