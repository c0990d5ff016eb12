package com.example.passengercar;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.passengercar.jh.PassengerCarCarNet.activity.FenceQuickSetupActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.FenceSettingActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.FencSettingDetailActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.HomeActivity;
import com.example.passengercar.jh.PassengerCarCarNet.view.CustomRadioButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FenceTest extends AppTestCase {

    private static final String VIN = "LJ12EKS10J0000001";

    private FenceSettingActivity openList(int rows) {
        FenceSettingActivity list = Robolectric.buildActivity(FenceSettingActivity.class).setup().get();
        ListView fences = list.findViewById(R.id.fencesetting_listview);
        waitFor("fences", () -> fences.getAdapter().getCount() == rows);
        return list;
    }

    private static android.view.View row(FenceSettingActivity list, int position) {
        ListView fences = list.findViewById(R.id.fencesetting_listview);
        return fences.getAdapter().getView(position, null, fences);
    }

    private static JSONObject area(JSONObject fence) throws Exception {
        return fence.getJSONArray("fenceSettings").getJSONObject(0).getJSONArray("areaList").getJSONObject(0);
    }

    @Test
    public void setsUpAQuickFenceAroundTheCarAndSwitchesItOff() throws Exception {
        signIn();
        Robolectric.buildActivity(HomeActivity.class).setup();
        FenceSettingActivity list = openList(1);
        row(list, 0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        FenceQuickSetupActivity quick = Robolectric.buildActivity(FenceQuickSetupActivity.class, open).setup().get();
        // the car's position has come when its address is looked up, which the map host can't answer here
        waitFor("the car's position", () -> "获取地址信息失败".equals(ShadowToast.getTextOfLatestToast()));
        quick.findViewById(R.id.fencesetting_quicksetup_radiobutton_3).performClick();
        click(quick, R.id.fencesetting_quicksetup_confirm);
        waitFor("fence set", quick::isFinishing);
        assertEquals(quick.getString(R.string.fencesetting_success), ShadowToast.getTextOfLatestToast());
        List<JSONObject> fences = server.fences(VIN);
        assertEquals(1, fences.size());
        assertTrue(fences.get(0).getBoolean("quickCreat") && fences.get(0).getBoolean("useable"));
        assertEquals(1000.0, area(fences.get(0)).getDouble("radius"), 0);
        assertEquals(31.8206, area(fences.get(0)).getDouble("lat"), 1e-9);

        FenceSettingActivity reopened = openList(1);
        waitFor("the quick fence listed", () -> ((CheckBox) row(reopened, 0).findViewById(R.id.fencesetting_item_check)).isChecked());
        CheckBox enabled = row(reopened, 0).findViewById(R.id.fencesetting_item_check);
        ShadowToast.reset();
        enabled.performClick();
        assertEquals(reopened.getString(R.string.fencesetting_changestatus_success), waitForToast());
        assertFalse(server.fences(VIN).get(0).getBoolean("useable"));

        // an offline car refuses to switch it on again, and the row stays off
        server.disconnect(VIN);
        row(reopened, 0).findViewById(R.id.fencesetting_item_check).performClick();
        waitFor("refused", () -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_message);
            return message != null && reopened.getString(R.string.cannotconnecttbox).equals(message.getText().toString());
        });
        assertFalse(((CheckBox) row(reopened, 0).findViewById(R.id.fencesetting_item_check)).isChecked());
    }

    @Test
    public void createsEditsAndDeletesARoundFence() throws Exception {
        signIn();
        Robolectric.buildActivity(HomeActivity.class).setup();
        FenceSettingActivity list = openList(1);
        click(list, R.id.fencesetting_add);
        FencSettingDetailActivity detail = Robolectric.buildActivity(FencSettingDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) detail.findViewById(R.id.fencesetting_detail_name)).setText("公司");
        ((EditText) detail.findViewById(R.id.fencesetting_detail_radius)).setText("2");
        click(detail, R.id.ass_save);
        waitFor("created", detail::isFinishing);
        assertEquals("公司", server.fences(VIN).get(0).getString("name"));
        assertEquals(2000.0, area(server.fences(VIN).get(0)).getDouble("radius"), 0);

        // below the quick fence's empty slot
        list = openList(2);
        row(list, 1).performClick();
        detail = Robolectric.buildActivity(FencSettingDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("2.0", ((EditText) detail.findViewById(R.id.fencesetting_detail_radius)).getText().toString());
        ((EditText) detail.findViewById(R.id.fencesetting_detail_radius)).setText("3.5");
        click(detail, R.id.ass_save);
        waitFor("saved", detail::isFinishing);
        assertEquals(1, server.fences(VIN).size());
        assertEquals(3500.0, area(server.fences(VIN).get(0)).getDouble("radius"), 0);

        list = openList(2);
        row(list, 1).performClick();
        detail = Robolectric.buildActivity(FencSettingDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        click(detail, R.id.fencesetting_detail_delete);
        waitFor("deleted", detail::isFinishing);
        assertEquals(detail.getString(R.string.fencesetting_delete_success), ShadowToast.getTextOfLatestToast());
        assertTrue(server.fences(VIN).isEmpty());
    }

    @Test
    public void theRadiusStaysInItsLimitsAndAnOfflineCarRefusesTheFence() {
        signIn();
        Robolectric.buildActivity(HomeActivity.class).setup();
        server.disconnect(VIN);
        FenceQuickSetupActivity quick = Robolectric.buildActivity(FenceQuickSetupActivity.class).setup().get();
        EditText radius = quick.findViewById(R.id.fencesetting_quicksetup_radius);
        radius.setText("600");
        assertEquals("500", radius.getText().toString());
        radius.setText("0.1");
        assertTrue(((CustomRadioButton) quick.findViewById(R.id.fencesetting_quicksetup_radiobutton_1)).isChecked());
        radius.setText("5");
        assertTrue(((CustomRadioButton) quick.findViewById(R.id.fencesetting_quicksetup_radiobutton_4)).isChecked());
        assertFalse(((CustomRadioButton) quick.findViewById(R.id.fencesetting_quicksetup_radiobutton_1)).isChecked());

        waitFor("the car's position", () -> "获取地址信息失败".equals(ShadowToast.getTextOfLatestToast()));
        click(quick, R.id.fencesetting_quicksetup_confirm);
        waitFor("refused", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_tv_message);
            return message != null && quick.getString(R.string.cannotconnecttbox).equals(message.getText().toString());
        });
        assertTrue(server.fences(VIN).isEmpty());
    }
}
