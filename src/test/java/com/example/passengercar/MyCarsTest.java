package com.example.passengercar;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.passengercar.jh.PassengerCarCarNet.activity.VehicleManagementActivity;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class MyCarsTest extends AppTestCase {

    @Test
    public void setsTheDefaultCarAndEditsAPlateNumber() {
        signIn();
        VehicleManagementActivity cars = Robolectric.buildActivity(VehicleManagementActivity.class).setup().get();
        ListView list = cars.findViewById(R.id.avm_listview);
        waitFor("cars", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ImageView s7 = list.getAdapter().getView(0, null, list).findViewById(R.id.lvml_car_pic);
        ImageView m4 = list.getAdapter().getView(1, null, list).findViewById(R.id.lvml_car_pic);
        waitFor("the cars' pictures", () -> s7.getDrawable() != null && m4.getDrawable() != null);

        View second = list.getAdapter().getView(1, null, list);
        ShadowToast.reset();
        second.findViewById(R.id.lvml_set_default).performClick();
        assertEquals("已设为默认车辆", waitForToast());
        assertEquals("LJ12EKS10J0000002", server.defaultVin(StubServer.TEST_USER));
        assertEquals("LJ12EKS10J0000002", AppConfigSP.getInstance(cars).getDefaultCar());

        View first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.lvml_edit_platenumber).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText plate = dialog.findViewById(R.id.dialog_edit);
        for (char c : "皖B54321".toCharArray()) {
            plate.append(String.valueOf(c));
        }
        ShadowToast.reset();
        dialog.findViewById(R.id.dialog_btn_2).performClick();

        assertEquals("修改车牌号成功", waitForToast());
        assertEquals("皖B54321", server.plateNumber("LJ12EKS10J0000001"));
    }
}
