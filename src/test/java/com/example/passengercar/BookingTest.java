package com.example.passengercar;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.example.passengercar.jh.PassengerCarCarNet.activity.HomeActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.MaintenanceAppointMentDetailActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.MaintenanceAppointmentActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.MaintenanceAppointmentActivity2;
import com.example.passengercar.jh.PassengerCarCarNet.activity.RepairAppointmentActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.ServingAppointListActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.ServingRecordActivity;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingTest extends AppTestCase {

    private static final String VIN = "LJ12EKS10J0000001";

    @Test
    public void booksARepairAtAStationPickedOnTheMap() throws Exception {
        signIn();
        Robolectric.buildActivity(HomeActivity.class).setup();
        MaintenanceAppointmentActivity map = Robolectric.buildActivity(MaintenanceAppointmentActivity.class).setup().get();
        MapView view = map.findViewById(R.id.ass_mapview);
        waitFor("Hefei's stations", () -> view.getMap().getMapScreenMarkers().size() == 2);
        List<Marker> markers = view.getMap().getMapScreenMarkers();
        Marker first = markers.get(0).getPosition().longitude < 117.2 ? markers.get(0) : markers.get(1);
        map.onMarkerClick(first);
        shadowOf(map.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.reserveBtn).performClick();

        RepairAppointmentActivity repair = Robolectric.buildActivity(RepairAppointmentActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        ((EditText) repair.findViewById(R.id.contentET)).setText("起步时有异响");
        assertEquals("已输入 6 字", ((android.widget.TextView) repair.findViewById(R.id.countTV)).getText().toString());
        click(repair, R.id.ltt_submit);
        waitFor("sent", repair::isFinishing);
        assertEquals(repair.getString(R.string.repair_appoint_success), ShadowToast.getTextOfLatestToast());
        assertEquals("st-001", server.requests(VIN, "repairs").get(0).getString("stationId"));
        assertEquals("起步时有异响", server.requests(VIN, "repairs").get(0).getString("description"));
        assertEquals("13800000000", server.requests(VIN, "repairs").get(0).getString("phone"));
    }

    @Test
    public void theStationListSaysThereIsNoStationOnlyWhenItHasNone() {
        PassengerCarApplication.appStatus = 1;
        ServingStation station = new ServingStation();
        station.setName("合肥高新汽车服务站");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ServingAppointListActivity.class)
                .putExtra("stationList", new ArrayList<>(Arrays.asList(station)));
        assertEquals(View.GONE, Robolectric.buildActivity(ServingAppointListActivity.class, open).setup().get()
                .findViewById(R.id.assl_tv_nostation).getVisibility());
        assertEquals(View.VISIBLE, Robolectric.buildActivity(ServingAppointListActivity.class).setup().get()
                .findViewById(R.id.assl_tv_nostation).getVisibility());
    }

    /** Picks row {@code row} of the list in the newest popup. */
    private static void pick(android.app.Activity screen, int row) {
        ListView list = (ListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static ListView slots(MaintenanceAppointmentActivity2 form) {
        android.widget.PopupWindow before = shadowOf(form.getApplication()).getLatestPopupWindow();
        click(form, R.id.maintenance_appointment_tv_time);
        waitFor("free slots", () -> shadowOf(form.getApplication()).getLatestPopupWindow() != before);
        return (ListView) shadowOf(form.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Fills the maintenance form as it opens (the default car, station and today) and books the first free slot. */
    private static MaintenanceAppointmentActivity2 book() {
        MaintenanceAppointmentActivity2 form = Robolectric.buildActivity(MaintenanceAppointmentActivity2.class).setup().get();
        EditText mileage = form.findViewById(R.id.maintenance_appointment_et_mileage);
        waitFor("the car's mileage", () -> mileage.getText().length() > 0);
        ListView slots = slots(form);
        slots.performItemClick(slots.getAdapter().getView(0, null, slots), 0, 0);
        click(form, R.id.maintenance_appointment_tv_servingtype);
        pick(form, 0);
        form.findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.aircondition_textsize).performClick();
        waitFor("booked", () -> form.findViewById(R.id.maintenance_appointment_et_name) == null);
        return form;
    }

    @Test
    public void booksMaintenanceThroughTheFormAndATakenSlotIsNoLongerOffered() throws Exception {
        signIn();
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor("the default station", () -> PassengerCarApplication.getInstance().getDefaultStation() != null);
        book();
        JSONObject booking = server.requests(VIN, "reservations").get(0);
        assertEquals("D001", booking.getString("dealerCode"));
        assertEquals("1", booking.getString("reservationTimeId"));
        assertEquals("1", booking.getString("resvType"));
        assertEquals("皖A12345", booking.getString("licenseNumber"));

        MaintenanceAppointmentActivity2 again = Robolectric.buildActivity(MaintenanceAppointmentActivity2.class).setup().get();
        ListView slots = slots(again);
        assertEquals(3, slots.getAdapter().getCount());
        assertEquals("10:00~11:00", slots.getAdapter().getItem(0).toString());
    }

    @Test
    public void listsTheBookingsAndShowsOne() {
        signIn();
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor("the default station", () -> PassengerCarApplication.getInstance().getDefaultStation() != null);
        MaintenanceAppointmentActivity2 form = book();
        click(form, R.id.ass_list);
        ServingRecordActivity records = Robolectric.buildActivity(ServingRecordActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        ListView list = records.findViewById(R.id.listView);
        waitFor("the booking", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();
        Intent openDetail = shadowOf(records).getNextStartedActivity();
        MaintenanceAppointMentDetailActivity detail = Robolectric.buildActivity(MaintenanceAppointMentDetailActivity.class,
                openDetail).setup().get();
        assertEquals("合肥高新汽车服务站", text(detail, R.id.mad_tv_stationname));
        assertEquals("预约车辆：皖A12345", text(detail, R.id.mad_tv_reservation_car));
        assertEquals("行驶里程：12680KM", text(detail, R.id.mad_tv_milage));
        assertTrue(text(detail, R.id.mad_tv_reservation_time).endsWith(" 09:00~10:00"));
    }

    @Test
    public void theFormRefusesAMissingNameABadPhoneAndAMissingMileage() {
        signIn();
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor("the default station", () -> PassengerCarApplication.getInstance().getDefaultStation() != null);
        MaintenanceAppointmentActivity2 form = Robolectric.buildActivity(MaintenanceAppointmentActivity2.class).setup().get();
        EditText mileage = form.findViewById(R.id.maintenance_appointment_et_mileage);
        waitFor("the car's mileage", () -> mileage.getText().length() > 0);
        ListView slots = slots(form);
        slots.performItemClick(slots.getAdapter().getView(0, null, slots), 0, 0);
        android.view.View submit = form.findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.aircondition_textsize);

        click(form, R.id.maintenance_appointment_ic_delete_name);
        submit.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.maintenance_appointment_et_name)).setText("测试用户");
        ((EditText) form.findViewById(R.id.maintenance_appointment_et_phone)).setText("1380000");
        submit.performClick();
        assertEquals("请检查电话格式", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.maintenance_appointment_et_phone)).setText("13800000000");
        click(form, R.id.maintenance_appointment_ic_delete_distance);
        submit.performClick();
        assertEquals("里程数不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests(VIN, "reservations").isEmpty());
    }

    private static String text(android.app.Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }
}
