package com.example.passengercar;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.passengercar.jh.PassengerCarCarNet.activity.AbnormalReminderActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.CarDetailActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.RunningTrackActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.VehicleLocationActivity;
import com.example.passengercar.jh.PassengerCarCarNet.entity.VechicleInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FleetDetailTest extends AppTestCase {

    private static void opens(Activity from, int row, Class<? extends Activity> screen) {
        click(from, row);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(screen, next).setup();
    }

    @Test
    public void carDetailShowsTheVehicleAndOpensItsScreens() {
        PassengerCarApplication.appStatus = 1;
        VechicleInfo vehicle = new VechicleInfo();
        vehicle.mName = "皖A12345";
        vehicle.mOwner = "张三";
        vehicle.mOwnerPhone = "13800000000";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CarDetailActivity.class).putExtra("vechicle", vehicle);
        CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, open).setup().get();

        assertEquals("皖A12345", ((TextView) detail.findViewById(R.id.ltt_title)).getText().toString());
        assertEquals("张三", ((TextView) detail.findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.login_out_padding)).getText().toString());

        click(detail, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.vehicle_control_fleet_state_text_size);
        assertEquals("tel:13800000000", shadowOf(detail).getNextStartedActivity().getDataString());
        opens(detail, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.my_bottom_dialog_margin, RunningTrackActivity.class);
        opens(detail, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.my_item_min_text_size, VehicleLocationActivity.class);
        opens(detail, com.example.passengercar.jh.PassengerCarCarNet.R.dimen.divider_height, AbnormalReminderActivity.class);
    }
}
