package com.example.passengercar;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.example.passengercar.jh.PassengerCarCarNet.activity.HomeActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.ServingStationActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.ServingStationListActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.VehicleManagementActivity;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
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
}
