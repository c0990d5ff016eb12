package com.example.passengercar;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.passengercar.jh.PassengerCarCarNet.activity.CAARescueActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.JACRescueActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.PartsActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.PartsDatailsActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.PartsSearchActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.PreviewImageActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.RoadRescueActivity;
import com.example.passengercar.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RescueAndPartsTest extends AppTestCase {

    private static final String VIN = "LJ12EKS10J0000001";

    @Test
    public void callsRescueAfterTheSecurityPasswordAndAWrongOneAsksAgain() throws Exception {
        signIn();
        RoadRescueActivity rescue = Robolectric.buildActivity(RoadRescueActivity.class).setup().get();
        click(rescue, R.id.iv_jac_rescue);
        JACRescueActivity jac = Robolectric.buildActivity(JACRescueActivity.class, shadowOf(rescue).getNextStartedActivity()).setup().get();
        click(jac, R.id.btn_jac_rescue_call);
        enterSecurityPassword("000000");
        String tryAgain = jac.getString(R.string.try_input_again);
        waitFor("try again", () -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_message);
            return message != null && tryAgain.equals(message.getText().toString());
        });
        // its buttons read "否" and "是"; "是" asks again
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_no).performClick();
        enterSecurityPassword(StubServer.TEST_SAFE_KEY);
        Intent call = waitForNextActivity(jac);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
        assertEquals("0", server.requests(VIN, "rescues").get(0).getString("providerType"));
    }

    @Test
    public void showsAProvidersPriceSheet() {
        signIn();
        RoadRescueActivity rescue = Robolectric.buildActivity(RoadRescueActivity.class).setup().get();
        click(rescue, R.id.iv_caa_rescue);
        CAARescueActivity caa = Robolectric.buildActivity(CAARescueActivity.class, shadowOf(rescue).getNextStartedActivity()).setup().get();
        ListView prices = caa.findViewById(R.id.lv_caa_service_detail);
        // a heading row, four services, and the list's header and footer
        assertEquals(7, prices.getAdapter().getCount());
        assertEquals("拖车", ((TextView) prices.getAdapter().getView(2, null, prices).findViewById(R.id.tv_rescue_name)).getText().toString());
        prices.performItemClick(prices.getAdapter().getView(2, null, prices), 2, 2);
        Intent preview = shadowOf(caa).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(R.drawable.caa_rescue_service_datail, preview.getIntExtra("IMAGE_ID_INTENT", 0));
    }

    @Test
    public void browsesSearchesAndShowsParts() {
        signIn();
        PartsActivity parts = Robolectric.buildActivity(PartsActivity.class).setup().get();
        GridView grid = parts.findViewById(R.id.partsGList);
        waitFor("the parts", () -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        PartsDatailsActivity brakes = Robolectric.buildActivity(PartsDatailsActivity.class, shadowOf(parts).getNextStartedActivity()).setup().get();
        assertEquals("前刹车片", ((TextView) brakes.findViewById(R.id.nameTV)).getText().toString());
        assertEquals("价格：280.0 元", ((TextView) brakes.findViewById(R.id.priceTV)).getText().toString());

        click(parts, R.id.searchLayout);
        PartsSearchActivity search = Robolectric.buildActivity(PartsSearchActivity.class, shadowOf(parts).getNextStartedActivity()).setup().get();
        TextView key = search.findViewById(R.id.seartET);
        key.setText("空气");
        key.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Intent found = waitForNextActivity(search);
        PartsDatailsActivity filter = Robolectric.buildActivity(PartsDatailsActivity.class, found).setup().get();
        assertEquals("空气滤清器", ((TextView) filter.findViewById(R.id.nameTV)).getText().toString());
        assertTrue(search.isFinishing());
    }
}
