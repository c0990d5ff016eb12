package com.example.passengercar;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.passengercar.jh.PassengerCarCarNet.activity.AirActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.AirConditionActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.CallCarActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.CarCheckActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.HomeActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.SeatHeatingActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.SeatVentilationActivity;
import com.example.passengercar.jh.PassengerCarCarNet.horizontalwheelview.HorizontalWheelView;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.wheelview.WheelView;
import com.example.passengercar.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VehicleControlTest extends AppTestCase {

    private static final String VIN = "LJ12EKS10J0000001";
    private HomeActivity home;

    @Before
    public void openControlTab() {
        // the device's audio: the tab plays short sounds after some commands
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        signIn();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.home_tab_control);
        waitFor("status", () -> !text(R.id.ffc_date).isEmpty());
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The text of the newest dialog, once one with text is showing. */
    private static String waitForDialogText() {
        String[] text = new String[1];
        waitFor("dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_tv_message);
            return message != null && (text[0] = message.getText().toString()).length() > 0;
        });
        return text[0];
    }

    /** Goes past the screen's tips dialog ("next"), then enters the security password. */
    private static void nextThenPassword() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_2).performClick();
        enterSecurityPassword(StubServer.TEST_SAFE_KEY);
    }

    /** The newest toast or dialog text, once it equals the expected one. */
    private static void waitForMessage(String expected) {
        waitFor(expected, () -> {
            if (ShadowToast.showedToast(expected)) {
                return true;
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView message = dialog.findViewById(R.id.dialog_tv_message);
                if (message != null && expected.equals(message.getText().toString())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void showsTheDefaultCarAndSwitchesCar() {
        assertTrue(text(R.id.ltddt_title), text(R.id.ltddt_title).contains("皖A12345"));
        // the S7's equipment: air cleaner, seat heating and seat ventilation
        for (int button : new int[]{R.id.ffc_aircleaner, R.id.ffc_heatseating, R.id.ffc_seatventilation}) {
            assertEquals(View.VISIBLE, home.findViewById(button).getVisibility());
        }
        assertTrue(text(R.id.ffc_date), text(R.id.ffc_date).contains(new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date())));

        // the My tab's user-info reply names the car the server holds as default: it lands before the switch
        waitFor("user info", () -> !text(R.id.fm_license_plate).isEmpty());
        click(home, R.id.ffc_title_layout);
        PopupWindow spinner = shadowOf(home.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) spinner.getContentView();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        waitFor("second car", () -> text(R.id.ltddt_title).contains("皖A67890"));
        assertEquals("LJ12EKS10J0000002", AppConfigSP.getInstance(home).getDefaultCar());
    }

    @Test
    public void refreshesTheStatusOnRequest() {
        click(home, R.id.ffc_refresh);
        assertEquals(home.getString(R.string.getcarstatussuccess), waitForDialogText());
    }

    @Test
    public void locksBehindTheSecurityPassword() {
        click(home, R.id.ffc_remote_unlock);
        enterSecurityPassword(StubServer.TEST_SAFE_KEY);
        assertEquals(home.getString(R.string.unlock_success), waitForDialogText());
        assertEquals("1", server.carState(VIN, "doorState.drvUnlockState"));

        ShadowDialog.getLatestDialog().dismiss();
        click(home, R.id.ffc_remote_lock);
        enterSecurityPassword(StubServer.TEST_SAFE_KEY);
        assertEquals(home.getString(R.string.lock_success), waitForDialogText());
        assertEquals("0", server.carState(VIN, "doorState.drvUnlockState"));
    }

    @Test
    public void startsAndStopsTheEngineAndOpensTheWindows() {
        click(home, R.id.ffc_remote_start);
        waitFor("tips", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_2) != null
                && ShadowDialog.getLatestDialog().isShowing());
        nextThenPassword();
        waitForMessage(home.getString(R.string.carstart_success));
        assertEquals("800", server.carState(VIN, "engSpd"));
        ShadowDialog.getLatestDialog().dismiss();
        click(home, R.id.ffc_remote_start);
        waitForMessage("该车辆已处于启动状态");

        ShadowDialog.getLatestDialog().dismiss();
        click(home, R.id.ffc_close_window);
        enterSecurityPassword(StubServer.TEST_SAFE_KEY);
        // the engine was started remotely, so the car reports the windows closed by remote command
        waitForMessage(home.getString(R.string.closewindow_success_remote));
        assertEquals("0", server.carState(VIN, "winState.Win_Position_RSD_FL"));
    }

    @Test
    public void switchesTheAirCleaner() {
        Intent open = new Intent(home, AirActivity.class).putExtra("carinfo", VIN);
        AirActivity air = Robolectric.buildActivity(AirActivity.class, open).setup().get();
        TextView date = air.findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.car_check_score_item_padding);
        waitFor("cleaner status", () -> date.getText().toString().startsWith("("));
        click(air, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.serving_station_bottom_height);
        nextThenPassword();

        waitFor("cleaner on", () -> "1".equals(server.carState(VIN, "otherState.airCleanerStatus")));
        waitForMessage(air.getString(R.string.aircleaner_on_success));
    }

    @Test
    public void setsTheAirConditioner() {
        Intent open = new Intent(home, AirConditionActivity.class).putExtra("carinfo", VIN);
        AirConditionActivity ac = Robolectric.buildActivity(AirConditionActivity.class, open).setup().get();
        waitFor("status", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        click(ac, R.id.switchTv);
        ((HorizontalWheelView) ac.findViewById(R.id.wheelview1)).setSelection(9);
        click(ac, R.id.btn_confirm);
        nextThenPassword();

        waitFor("air conditioner on", () -> "0".equals(server.carState(VIN, "otherState.frontAirConditionerStatus"))
                && "26".equals(server.carState(VIN, "otherState.lfrontTempDisplay")));
        waitForMessage(ac.getString(R.string.aircondition_on_success));
    }

    @Test
    public void summonsTheCarToAPickUpPoint() {
        CallCarActivity call = Robolectric.buildActivity(CallCarActivity.class).setup().get();
        click(call, R.id.tv_pick_me_up);
        assertEquals("请选择上车地点", ShadowToast.getTextOfLatestToast());
        click(call, R.id.tv_location_call_car);
        ListView places = (ListView) shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        places.performItemClick(places.getAdapter().getView(1, null, places), 1, 1);
        assertEquals("小区东门", text(call, R.id.tv_location_call_car));

        click(call, R.id.tv_pick_me_up);
        waitFor("password dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit) != null
                && ShadowDialog.getLatestDialog().isShowing());
        enterSecurityPassword(StubServer.TEST_SAFE_KEY);

        waitForMessage(call.getString(R.string.send_ctrl_car_success));
        waitForMessage("车控成功!");
        assertEquals("1", server.carState(VIN, "otherState.summonLocation"));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void setsTheSeatHeatingLevels() {
        Intent open = new Intent(home, SeatHeatingActivity.class).putExtra("carinfo", VIN);
        SeatHeatingActivity seats = Robolectric.buildActivity(SeatHeatingActivity.class, open).setup().get();
        ((WheelView) seats.findViewById(R.id.wheelview_tempreture_left)).setCurrentItem(0);
        ((WheelView) seats.findViewById(R.id.wheelview_tempreture_right)).setCurrentItem(2);
        click(seats, R.id.seatheating_btn_confirm);
        nextThenPassword();

        waitFor("levels", () -> "4".equals(server.carState(VIN, "otherState.leftSeatHeatingIns"))
                && "2".equals(server.carState(VIN, "otherState.rightSeatHeatingIns")));
        waitForMessage(seats.getString(R.string.seatheating_success));
    }

    @Test
    public void theSeatVentilationScreenStopsListeningWhenClosed() {
        Intent open = new Intent(home, SeatVentilationActivity.class).putExtra("carinfo", VIN);
        ActivityController<SeatVentilationActivity> seats = Robolectric.buildActivity(SeatVentilationActivity.class, open).setup();
        seats.destroy();
        assertTrue(shadowOf(home.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(receiver -> receiver.getBroadcastReceiver() instanceof SeatVentilationActivity.MyBroadcastReceiver));
    }

    @Test
    public void runsAHealthCheckAndListsTheFaults() {
        server.reportFault(VIN, "EPS");
        click(home, R.id.ffc_fault_num);
        Intent open = shadowOf(home).getNextStartedActivity();
        CarCheckActivity check = Robolectric.buildActivity(CarCheckActivity.class, open).setup().get();
        click(check, R.id.my_check);
        nextThenPassword();

        ExpandableListView results = check.findViewById(R.id.listview);
        waitFor("results", () -> results.getExpandableListAdapter().getGroupCount() > 0
                && results.getExpandableListAdapter().getChildrenCount(0) == 1);
        waitFor("score", () -> "90分".equals(text(check, R.id.carcheck_scoreTv)));
    }

    @Test
    public void aWrongSecurityPasswordReopensThePasswordDialog() {
        click(home, R.id.ffc_remote_search);
        enterSecurityPassword("000000");
        waitFor("password asked again", () -> {
            TextView error = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_error);
            return error != null && error.getText().toString().startsWith("安防密码输入错误");
        });
    }
}
