package com.example.passengercar;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.MapView;
import com.example.passengercar.jh.PassengerCarCarNet.activity.HomeActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.MaintenanceStationInformationActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.ServingStationActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.ServingStationListActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.ServingStationModifyActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.VehicleManagementActivity;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.wheelview.WheelView;
import com.example.passengercar.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StationsTest extends AppTestCase {

    private static final String VIN = "LJ12EKS10J0000001";

    /** The stations the map screen holds, as it hands them to its list screen. */
    private static ArrayList<ServingStation> listed(ServingStationActivity map) {
        click(map, R.id.ass_list);
        Intent list = shadowOf(map).getNextStartedActivityForResult().intent;
        return list.getParcelableArrayListExtra("station");
    }

    private static AMapLocation fix(double lat, double lon, String city) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setCity(city);
        return fix;
    }

    @Test
    public void findsStationsInMyCityAndNearMeAndSetsTheCarsDefault() {
        signIn();
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        VehicleManagementActivity cars = Robolectric.buildActivity(VehicleManagementActivity.class).setup().get();
        ListView carList = cars.findViewById(R.id.avm_listview);
        waitFor("the car's station", () -> carList.getAdapter() != null && carList.getAdapter().getCount() == 2
                && "合肥高新汽车服务站".equals(((TextView) carList.getAdapter().getView(0, null, carList)
                .findViewById(R.id.lvml_repairstation_station)).getText().toString()));
        carList.getAdapter().getView(0, null, carList).findViewById(R.id.lvml_repairstation_layout).performClick();
        Intent open = shadowOf(cars).getNextStartedActivity();
        assertEquals(VIN, open.getStringExtra("vin"));

        ServingStationActivity map = Robolectric.buildActivity(ServingStationActivity.class, open).setup().get();
        // the host's location fix, in Hefei near the second station
        map.onLocationChanged(fix(31.79, 117.29, "合肥市"));
        waitFor("the city's stations", () -> listed(map).size() == 2);
        // the zoom buttons step from the map's current zoom
        MapView mapView = map.findViewById(R.id.ass_mapview);
        int zoom = Math.round(mapView.getMap().getCameraPosition().zoom);
        click(map, R.id.servingstation_btn_zoom_in);
        assertEquals(zoom + 1, mapView.getMap().getCameraPosition().zoom, 0.01);
        click(map, R.id.servingstation_btn_zoom_out);
        assertEquals(zoom, mapView.getMap().getCameraPosition().zoom, 0.01);
        assertEquals("合肥市", ((TextView) map.findViewById(R.id.ass_city_choose)).getText().toString().replace("...", "市"));

        click(map, R.id.servingstation_btn_nearby);
        waitFor("the stations near me", () -> "st-002".equals(listed(map).get(0).mUuid));

        ShadowActivity.IntentForResult pick = shadowOf(map).getNextStartedActivityForResult();
        click(map, R.id.ass_list);
        pick = shadowOf(map).getNextStartedActivityForResult();
        ServingStationListActivity list = Robolectric.buildActivity(ServingStationListActivity.class, pick.intent).setup().get();
        ListView stations = list.findViewById(R.id.assl_listview);
        assertEquals(2, stations.getAdapter().getCount());
        stations.performItemClick(stations.getAdapter().getView(0, null, stations), 0, 0);
        shadowOf(map).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        View popup = shadowOf(map.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("合肥包河汽车服务站", ((TextView) popup.findViewById(R.id.sip_name)).getText().toString());
        ShadowToast.reset();
        popup.findViewById(R.id.sip_set_default).performClick();
        assertEquals("默认维修站设置成功！", waitForToast());
        assertEquals("st-002", server.defaultStation(VIN));
        assertEquals("st-002", PassengerCarApplication.getInstance().getDefaultStation().mUuid);
    }

    /** Drags a wheel up by the given number of rows. */
    private static void turn(WheelView wheel, int rows) {
        int row = Math.max(1, wheel.getHeight() / 5);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 1000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 1000 - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 1000 - rows * row, 0));
    }

    @Test
    public void showsMyStationCallsAndNavigatesToItAndPicksAnotherFromAFilteredList() {
        // a first login: the user info names the default car before the car list is in
        PassengerCarApplication.appStatus = 1;
        logIn(StubServer.TEST_USER, StubServer.TEST_PASSWORD);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        AppConfigSP sp = AppConfigSP.getInstance(home);
        waitFor("the user info", () -> !sp.getDefaultCar().isEmpty());
        click(home, R.id.home_tab_control);
        waitFor("the default station", () -> PassengerCarApplication.getInstance().getDefaultStation() != null);
        click(home, R.id.fm_service_station);
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        MaintenanceStationInformationActivity mine = Robolectric.buildActivity(MaintenanceStationInformationActivity.class, open).setup().get();
        assertEquals("合肥高新汽车服务站", ((TextView) mine.findViewById(R.id.lmiw_name)).getText().toString());

        click(mine, R.id.lmiw_call);
        Intent call = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0551-65550101", call.getDataString());
        click(mine, R.id.lmiw_track);
        String route = shadowOf(mine).getNextStartedActivity().getDataString();
        assertTrue(route, route.contains("dlat=31.8206&dlon=117.13"));

        click(mine, R.id.lmiw_modify);
        ServingStationModifyActivity modify = Robolectric.buildActivity(ServingStationModifyActivity.class,
                shadowOf(mine).getNextStartedActivityForResult().intent).setup().get();
        click(modify, R.id.assl_filter);
        View picker = shadowOf(modify.getApplication()).getLatestPopupWindow().getContentView();
        // the provinces follow the municipalities in code order: Jiangsu, Zhejiang, Anhui; Wuhu is Anhui's second city
        turn(picker.findViewById(R.id.lcl_province), 3);
        turn(picker.findViewById(R.id.lcl_city), 1);
        picker.findViewById(R.id.lcl_confirm).performClick();
        ListView stations = modify.findViewById(R.id.assl_listview);
        waitFor("Wuhu's station", () -> stations.getAdapter().getCount() == 1);

        stations.performItemClick(stations.getAdapter().getView(0, null, stations), 0, 0);
        ShadowActivity.IntentForResult details = shadowOf(modify).getNextStartedActivityForResult();
        MaintenanceStationInformationActivity wuhu = Robolectric.buildActivity(MaintenanceStationInformationActivity.class, details.intent).setup().get();
        assertEquals("芜湖镜湖汽车服务站", ((TextView) wuhu.findViewById(R.id.lmiw_name)).getText().toString());
        click(wuhu, R.id.lmiw_set_default);
        ShadowToast.reset();
        shadowOf(modify).receiveResult(details.intent, shadowOf(wuhu).getResultCode(), shadowOf(wuhu).getResultIntent());
        assertEquals("默认维修站设置成功！", waitForToast());
        assertEquals("st-003", server.defaultStation(VIN));
        assertEquals("芜湖镜湖汽车服务站", ((TextView) modify.findViewById(R.id.assl_station_name)).getText().toString());

        // the My tab asks for the user info again, and with it for the default car's station
        PassengerCarApplication.getInstance().setDefaultStation(null);
        click(home, R.id.home_tab_my);
        controller.pause().resume();
        waitFor("the default station", () -> PassengerCarApplication.getInstance().getDefaultStation() != null);
        click(home, R.id.fm_service_station);
        mine = Robolectric.buildActivity(MaintenanceStationInformationActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("芜湖镜湖汽车服务站", ((TextView) mine.findViewById(R.id.lmiw_name)).getText().toString());
    }
}
