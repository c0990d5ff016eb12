package com.example.passengercar;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.passengercar.jh.PassengerCarCarNet.activity.AboutActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.IntroductionActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends AppTestCase {

    private static Intent clickAndFollow(AboutActivity about, int id, Class<?> expected) {
        click(about, id);
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void showsVersionQrCodeAndTheAboutPages() {
        PassengerCarApplication.appStatus = 1;
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals("星辰车服1.2.3", ((TextView) about.findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.header_size)).getText().toString());
        ImageView qrCode = about.findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.forget_password_text_size);
        waitFor("QR code image", () -> qrCode.getDrawable() != null && qrCode.getWidth() > 0 && qrCode.getHeight() > 0);

        Intent privacy = clickAndFollow(about, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.forget_password_margin_top, WebViewActivity.class);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, privacy).setup().get();
        assertEquals("https://carapp.example/pdf/privacy.html", shadowOf((WebView) page.findViewById(R.id.wv_ll)).getLastLoadedUrl());

        Intent protocol = clickAndFollow(about, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.login_edit_padding, WebViewActivity.class);
        assertEquals("file:///android_asset/about/protocol.html", protocol.getStringExtra("url"));

        Intent intro = clickAndFollow(about, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.login_btn_margin_top, IntroductionActivity.class);
        IntroductionActivity introduction = Robolectric.buildActivity(IntroductionActivity.class, intro).setup().get();
        assertEquals("file:///android_asset/about/introduction.html", shadowOf((WebView) introduction.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
