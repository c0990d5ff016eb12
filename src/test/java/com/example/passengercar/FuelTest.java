package com.example.passengercar;

import android.widget.TextView;

import com.example.passengercar.jh.PassengerCarCarNet.activity.FuelConsumptionStaisticsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class FuelTest extends AppTestCase {

    private static final int MILEAGE = com.example.passengercar.jh.PassengerCarCarNet.R.dimen.feedback_margin_top;
    private static final int WEEK_TAB = com.example.passengercar.jh.PassengerCarCarNet.R.dimen.vehicle_manage_license_plate_text_size;

    @Test
    public void showsThisWeeksDrivingAndAPointsValue() {
        signIn();
        FuelConsumptionStaisticsActivity fuel = Robolectric.buildActivity(FuelConsumptionStaisticsActivity.class).setup().get();
        TextView mileage = fuel.findViewById(MILEAGE);
        waitFor("first figures", () -> !mileage.getText().toString().startsWith("--"));

        click(fuel, WEEK_TAB);
        // seven days of 20 to 50 km each
        waitFor("this week", () -> mileage.getText().toString().matches("1\\d\\d\\.0KM|2\\d\\d\\.0KM|3[0-4]\\d\\.0KM"));

        // the week is one point on the graph, with the week's figure
        fuel.onPointItemClick(0);
        assertEquals("该时间内行驶" + mileage.getText(), ShadowToast.getTextOfLatestToast());
    }
}
