package com.example.passengercar;

import android.widget.TextView;

import com.example.passengercar.jh.PassengerCarCarNet.activity.FuelConsumptionStaisticsActivity;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class FuelTest extends AppTestCase {

    private static final int MILEAGE = com.example.passengercar.jh.PassengerCarCarNet.R.dimen.feedback_margin_top;
    private static final int WEEK_TAB = com.example.passengercar.jh.PassengerCarCarNet.R.dimen.vehicle_manage_license_plate_text_size;
    private static final int MONTH_TAB = com.example.passengercar.jh.PassengerCarCarNet.R.dimen.running_track_margin_hor;
    private static final int DAY_TAB = com.example.passengercar.jh.PassengerCarCarNet.R.dimen.car_detail_call_padding;

    @Test
    public void showsThisWeeksDrivingAndAPointsValue() {
        signIn();
        FuelConsumptionStaisticsActivity fuel = Robolectric.buildActivity(FuelConsumptionStaisticsActivity.class).setup().get();
        TextView mileage = fuel.findViewById(MILEAGE);
        // the day's reply: were the week asked for first, the day's could answer after it
        waitFor("first figures", () -> mileage.getText().toString().matches("\\d+\\.\\dKM"));
        assertEquals("日 周 月", ((TextView) fuel.findViewById(DAY_TAB)).getText() + " " + ((TextView) fuel.findViewById(WEEK_TAB)).getText()
                + " " + ((TextView) fuel.findViewById(MONTH_TAB)).getText());

        click(fuel, WEEK_TAB);
        // seven days of 20 to 50 km each
        waitFor("this week", () -> mileage.getText().toString().matches("1\\d\\d\\.0KM|2\\d\\d\\.0KM|3[0-4]\\d\\.0KM"));

        // the week is one point on the graph, with the week's figure
        fuel.onPointItemClick(0);
        assertEquals("该时间内行驶" + mileage.getText(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWeekAndTheMonthAreTheDefaultCars() {
        signIn();
        // My cars made the M4 the default; it has not been driven
        AppConfigSP.getInstance(RuntimeEnvironment.getApplication()).setDefaultCar("LJ12EKS10J0000002");
        FuelConsumptionStaisticsActivity fuel = Robolectric.buildActivity(FuelConsumptionStaisticsActivity.class).setup().get();
        TextView mileage = fuel.findViewById(MILEAGE);
        waitFor("the day's figures", () -> "0.0KM".equals(mileage.getText().toString()));
        for (int tab : new int[]{WEEK_TAB, MONTH_TAB}) {
            mileage.setText("");
            click(fuel, tab);
            waitFor("the figures", () -> mileage.getText().length() > 0);
            assertEquals("0.0KM", mileage.getText().toString());
        }
    }
}
