package com.example.passengercar;

import android.content.Intent;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.example.passengercar.jh.PassengerCarCarNet.activity.ChooseFrequencyActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.HomeActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.VehicleTrackingActivity;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.passengercar.jh.PassengerCarCarNet.activity.SearchByCarModelActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.SearchByLicensePlate1Activity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.SearchByLicensePlateActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.TrackHistoryActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.TrackHistoryDetailActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.UsedCarValuationActivity;
import com.example.passengercar.jh.PassengerCarCarNet.entity.TrackHistory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapsTest extends AppTestCase {

    private static final String VIN = "LJ12EKS10J0000001";

    private static List<Marker> markers(MapView map) {
        return map.getMap().getMapScreenMarkers();
    }

    /** Signs in and opens the home screen, from whose service grid the map screens open. */
    private static void signInToHome() {
        signIn();
        Robolectric.buildActivity(HomeActivity.class).setup();
    }

    @Test
    public void tracksTheCarAndKeepsTheChosenFrequency() {
        signInToHome();
        VehicleTrackingActivity tracking = Robolectric.buildActivity(VehicleTrackingActivity.class).setup().get();
        MapView map = tracking.findViewById(R.id.vehicletracking_mapview);
        waitFor("the car on the map", () -> markers(map).stream().anyMatch(m -> "我的车辆".equals(m.getTitle())));

        click(tracking, R.id.ass_save);
        ShadowActivity.IntentForResult request = shadowOf(tracking).getNextStartedActivityForResult();
        assertEquals(ChooseFrequencyActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(tracking).receiveResult(request.intent, 0, new Intent().putExtra("frequency", "10"));
        assertEquals(10, AppConfigSP.getInstance(tracking).getFrequency());
    }

    @Test
    public void aCarWithoutAPositionClosesTheTrackingScreen() throws Exception {
        server.placeCar(VIN, 0, 0);
        signInToHome();
        VehicleTrackingActivity tracking = Robolectric.buildActivity(VehicleTrackingActivity.class).setup().get();
        waitFor("closed", tracking::isFinishing);
        assertEquals("暂未获取到车辆位置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsTheTripsOfEachDayAndShowsATripsRoute() {
        signInToHome();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TrackHistoryActivity.class).putExtra("carinfo", VIN);
        TrackHistoryActivity trips = Robolectric.buildActivity(TrackHistoryActivity.class, open).setup().get();
        ListView list = trips.findViewById(R.id.trackhistory_list);
        waitFor("today's trip", () -> list.getAdapter().getCount() == 1);
        String today = ((TextView) trips.findViewById(R.id.trackhistory_currentDay_tv)).getText().toString();

        click(trips, R.id.trackhistory_previousday_tv);
        assertNotEquals(today, ((TextView) trips.findViewById(R.id.trackhistory_currentDay_tv)).getText().toString());
        TrackHistory yesterday = (TrackHistory) list.getAdapter().getItem(0);
        waitFor("yesterday's trip", () -> list.getAdapter().getItem(0) != yesterday);
        // the seeded trips drive 20 km more each day of the week back, and 30 km less on the seventh
        double km = ((TrackHistory) list.getAdapter().getItem(0)).getMileage();

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detailIntent = shadowOf(trips).getNextStartedActivity();
        TrackHistoryDetailActivity detail = Robolectric.buildActivity(TrackHistoryDetailActivity.class, detailIntent).setup().get();
        assertEquals(String.valueOf(km), ((TextView) detail.findViewById(R.id.trackhistory_range)).getText().toString());
        assertEquals(String.valueOf((int) (km / 40 * 60)), ((TextView) detail.findViewById(R.id.trackhistory_timeconsumption)).getText().toString());
        MapView map = detail.findViewById(R.id.trackhistory_mapview);
        // the camera first goes to the end, then fits the whole route drawn from the track points
        double middle = (detailIntent.getDoubleExtra("startLat", 0) + detailIntent.getDoubleExtra("endLat", 0)) / 2;
        waitFor("the route in view", () -> Math.abs(map.getMap().getCameraPosition().target.latitude - middle) < 0.01);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void valuesEachCar() {
        signInToHome();
        UsedCarValuationActivity valuation = Robolectric.buildActivity(UsedCarValuationActivity.class).setup().get();
        TextView today = valuation.findViewById(R.id.todayEvaluationTV);
        TextView offer = valuation.findViewById(R.id.offerPTV);
        // an S7 new at 100000, 320 days old, 12680 km: 100000 * (1 - 0.15 * 320 / 365) - 12680 * 0.2
        waitFor("the default car's value", () -> "84313.0".equals(today.getText().toString()));
        assertEquals("75882.0", offer.getText().toString());
        assertEquals("行驶里程：12680 公里", ((TextView) valuation.findViewById(R.id.mileageTV)).getText().toString());

        click(valuation, R.id.carNameTV);
        ListView cars = (ListView) shadowOf(valuation.getApplication()).getLatestPopupWindow().getContentView();
        cars.performItemClick(cars.getAdapter().getView(1, null, cars), 1, 1);
        assertEquals("M4 皖A67890", ((TextView) valuation.findViewById(R.id.carNameTV)).getText().toString());
        waitFor("the other car's value", () -> "110368.0".equals(today.getText().toString()));
    }

    @Test
    public void theSearchScreensShowWhatTheyHold() {
        signInToHome();
        SearchByCarModelActivity models = Robolectric.buildActivity(SearchByCarModelActivity.class).setup().get();
        LinearLayout sections = models.findViewById(R.id.asbcm_layout);
        assertEquals(4, sections.getChildCount());
        assertEquals("帅铃", ((TextView) sections.getChildAt(0).findViewById(R.id.lcm_label)).getText().toString());
        assertEquals(3, ((GridView) sections.getChildAt(0).findViewById(R.id.lcm_gridview)).getAdapter().getCount());

        SearchByLicensePlateActivity plates = Robolectric.buildActivity(SearchByLicensePlateActivity.class).setup().get();
        click(plates, R.id.asbl_input_license_plate);
        Intent input = shadowOf(plates).getNextStartedActivityForResult().intent;
        SearchByLicensePlate1Activity search = Robolectric.buildActivity(SearchByLicensePlate1Activity.class, input).setup().get();
        search.findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.dialog_btn_width).performClick();
        assertEquals(View.VISIBLE, search.findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.dialog_width).getVisibility());
        assertEquals(View.GONE, search.findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.modify_telephone_marigin_top).getVisibility());
    }
}
