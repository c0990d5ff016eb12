package com.example.passengercar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.passengercar.jh.PassengerCarCarNet.activity.FeedBackActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.HomeActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.LoginActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.RefreshService;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTabTest extends AppTestCase {

    private HomeActivity home;

    @Before
    public void openMyTab() {
        signIn();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.home_tab_my);
        waitFor("profile", () -> "13800000000".equals(text(R.id.fm_telehpne)));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProfileFromTheServer() {
        assertEquals(2, ((ViewPager) home.findViewById(R.id.home_viewpager)).getCurrentItem());
        waitFor("plate", () -> "皖A12345".equals(text(R.id.fm_license_plate)));
        assertEquals("13800000000", text(R.id.fm_phone));
        Intent service;
        do {
            service = shadowOf(home).getNextStartedService();
        } while (!RefreshService.class.getName().equals(service.getComponent().getClassName()));
    }

    @Test
    public void changesTheAvatar() {
        click(home, R.id.fm_header_iv);
        PopupWindow picker = shadowOf(home.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.dbc_pick_photo).performClick();
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));

        waitFor("avatar on the server", () -> !server.userField(StubServer.TEST_USER, "avatar").isEmpty());
    }

    @Test
    public void clearsTheCache() throws IOException {
        File cached = new File(home.getCacheDir(), "image.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        click(home, R.id.fm_clear_cache);

        assertEquals("已清除缓存！", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertEquals("0B", text(R.id.fm_cache_size));
    }

    @Test
    public void logsOutBackToTheLoginScreen() {
        String token = com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP.getInstance(home).getToken();
        click(home, R.id.fm_login_out);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_btn_no).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("logout", false));
        assertTrue(home.isFinishing());
        waitFor("token revoked", () -> !server.isTokenValid(token));
    }

    @Test
    public void sendsTheAccountCancellation() {
        click(home, R.id.fm_account_cancel);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.dialog_confirm_btn).isEnabled());
        dialog.findViewById(R.id.cancel_acount_check_box).performClick();
        dialog.findViewById(R.id.dialog_confirm_btn).performClick();

        waitFor("cancellation", () -> "true".equals(server.userField(StubServer.TEST_USER, "cancelRequested")));
        waitFor("toast", () -> "账号注销操作成功，七日内将注销您的账号！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendsFeedback() {
        click(home, R.id.fm_feedback);
        Intent open = shadowOf(home).getNextStartedActivity();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
        click(feedback, R.id.fb_submit);
        assertEquals(feedback.getString(R.string.please_input_feedback), ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.fb_content, "希望增加充电桩查询");
        ShadowToast.reset();
        click(feedback, R.id.fb_submit);

        assertEquals(feedback.getString(R.string.feedback_success), waitForToast());
        assertEquals("希望增加充电桩查询", server.userField(StubServer.TEST_USER, "feedback"));
        assertTrue(feedback.isFinishing());
    }
}
