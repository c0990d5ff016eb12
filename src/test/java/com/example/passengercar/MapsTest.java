package com.example.passengercar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.example.passengercar.jh.PassengerCarCarNet.activity.ChooseFrequencyActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.DestinationActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.VehicleDistributionActivity;
import com.example.passengercar.jh.PassengerCarCarNet.fragment.VehicleDistributionFragment;
import com.example.passengercar.jh.PassengerCarCarNet.utils.SharedPrefsStrListUtil;
import com.example.passengercar.jh.PassengerCarCarNet.activity.HomeActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.VehicleTrackingActivity;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.LocationUitls;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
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
        // drawn as one line: no gap in the track splits it
        assertTrue(ShadowLog.getLogsForTag("devuser").stream().noneMatch(log -> log.msg.contains("处断开")));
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

    /** A field of the screen that the map host's replies must match. */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static PoiResult places(Object query, PoiItem... items) {
        return PoiResult.createPagedResult((PoiSearch.Query) query, null, null, null, 10, 1, new ArrayList<>(Arrays.asList(items)));
    }

    @Test
    public void showsMeAndMyCarFindsPlacesSendsADestinationAndDrawsARoute() throws Exception {
        signInToHome();
        // the host's start-up location fix, in Hefei
        AMapLocation startFix = new AMapLocation("gps");
        startFix.setCity("合肥市");
        LocationUitls.getIntance(PassengerCarApplication.getInstance()).onLocationChanged(startFix);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        VehicleDistributionActivity activity = Robolectric.buildActivity(VehicleDistributionActivity.class).setup().get();
        VehicleDistributionFragment map = (VehicleDistributionFragment) activity.getFragmentManager().findFragmentById(R.id.avd_content);
        MapView view = activity.findViewById(R.id.art_mapview);
        waitFor("my car on the map", () -> {
            click(activity, R.id.sendtocar_btn_car);
            return markers(view).stream().anyMatch(m -> "我的车辆".equals(m.getTitle()));
        });
        // the host's location fix, a kilometre south of the car
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.81);
        fix.setLongitude(117.2272);
        map.onLocationChanged(fix);
        assertEquals(new LatLng(31.81, 117.2272), PassengerCarApplication.getInstance().getCurrentPosition());

        click(activity, R.id.sendtocar_lo_carwash);
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_1).performClick();
        map.onPoiSearched(places(field(map, "query"), new PoiItem("w1", new LatLonPoint(31.83, 117.23), "洗车店", "")), 1000);
        waitFor("the wash nearby", () -> markers(view).stream().anyMatch(m -> "洗车店".equals(m.getTitle())));

        click(activity, R.id.destinationTV);
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<DestinationActivity> controller = Robolectric.buildActivity(DestinationActivity.class, search.intent).setup();
        DestinationActivity destination = controller.get();
        EditText input = destination.findViewById(R.id.searchET);
        input.setText("合肥南站");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        PoiItem station = new PoiItem("s1", new LatLonPoint(31.80, 117.29), "合肥南站", "");
        assertEquals("合肥市", ((PoiSearch.Query) field(destination, "query")).getCity());
        ((PoiSearch.OnPoiSearchListener) field(destination, "mOnPoiSearchListener"))
                .onPoiSearched(places(field(destination, "query"), station), 1000);
        assertEquals("找到 1 个地点", ((TextView) destination.findViewById(R.id.searchResultTitleTV)).getText().toString());
        ListView results = destination.findViewById(R.id.searchResultLV);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("合肥南站"), SharedPrefsStrListUtil.getStrListValue(destination, "test"));

        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(destination).getResultIntent());
        assertEquals("合肥南站", ((TextView) activity.findViewById(R.id.destinationTV)).getText().toString());
        click(activity, R.id.sendToCarLayout);
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        waitFor("the destination in the car", () -> server.destination(VIN) != null);
        assertEquals("合肥南站", server.destination(VIN).getString("name"));
        assertEquals("31.8", server.destination(VIN).getString("lat"));

        // no walking way: the screen asks for a driving route, which the host gives
        click(activity, R.id.sendtocar_btn_navigation);
        map.onWalkRouteSearched(null, 3003);
        LatLonPoint me = new LatLonPoint(31.81, 117.2272);
        LatLonPoint car = new LatLonPoint(31.83, 117.2272);
        DriveStep step = new DriveStep();
        step.setPolyline(Arrays.asList(me, new LatLonPoint(31.82, 117.23), car));
        DrivePath path = new DrivePath();
        path.setSteps(Arrays.asList(step));
        DriveRouteResult route = new DriveRouteResult();
        route.setStartPos(me);
        route.setTargetPos(car);
        route.setPaths(Arrays.asList(path));
        map.onDriveRouteSearched(route, 1000);
        waitFor("the route in view", () -> Math.abs(view.getMap().getCameraPosition().target.latitude - 31.82) < 0.002);
    }
}
