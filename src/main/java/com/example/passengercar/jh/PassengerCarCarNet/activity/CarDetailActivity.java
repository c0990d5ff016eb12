/*
 * Shows one vehicle passed in as the "vechicle" parcelable extra. Its name becomes the title, and
 * the model, owner and owner phone come from that object. Speed, odometer, fuel use, track count,
 * location and exception text are fixed literals. Taps open the dialer with the owner's number,
 * the running-track screen, the vehicle-location screen, or the abnormal-reminder screen, which
 * receives the same vehicle object.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.VechicleInfo;

public class CarDetailActivity extends BaseActivity implements View.OnClickListener {

    private VechicleInfo mVechicleInfo;
    private TextView mSpeedTv;
    private TextView mODO;
    private TextView mOilConsumption;
    private TextView mRunningTrackNumTv;
    private TextView mLocationTv;
    private TextView mExceptionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_detail);
        Intent intent = getIntent();
        // A null intent is skipped, but initView dereferences mVechicleInfo right away, so
        // whatever launches this screen must supply the "vechicle" extra.
        if (intent != null) {
            mVechicleInfo = intent.getParcelableExtra("vechicle");
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.ltt_back).setOnClickListener(this);
        TextView title = findViewById(R.id.ltt_title);
        title.setText(mVechicleInfo.mName);

        TextView vinTv = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.vehicle_control_circle_size);
        vinTv.setText(mVechicleInfo.mCarModel);

        // These views are looked up by ids from the PassengerCarCarNet package's R class. Each
        // reading set from here on is a literal, not vehicle data.
        mSpeedTv = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.messagebox_margin_right);
        String str = "90";
        mSpeedTv.setText(str);

        mODO = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.my_header_size);
        String str0 = "120000";
        mODO.setText(str0);

        mOilConsumption = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.my_header_padding);
        String str1 = "12.5";
        mOilConsumption.setText(str1);

        TextView ownerTv = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.login_out_padding);
        ownerTv.setText(mVechicleInfo.mOwner);

        TextView ownerPhoneTv = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.my_icon_text_margin);
        ownerPhoneTv.setText(mVechicleInfo.mOwnerPhone);

        ImageView phoneOwnerIv = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.vehicle_control_fleet_state_text_size);
        // The phone icon and the track, location and exception rows all use this activity's
        // onClick, which tells them apart by these same ids.
        phoneOwnerIv.setOnClickListener(this);

        mRunningTrackNumTv = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.my_bottom_dialog_margin_ver);
        mRunningTrackNumTv.setText("2");

        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.my_bottom_dialog_margin).setOnClickListener(this);
        mLocationTv = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.my_username_margin_top);
        mLocationTv.setText("示例市示例区示例路");

        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.my_item_min_text_size).setOnClickListener(this);

        mExceptionTv = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.my_item_text_size);
        mExceptionTv.setText("无");
        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.divider_height).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ltt_back:
                finish();
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.vehicle_control_fleet_state_text_size:
                // ACTION_DIAL only opens the dialer prefilled with the owner's number, so no call
                // permission is needed and the user still has to press call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + mVechicleInfo.mOwnerPhone));
                startActivity(dialIntent);
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.my_bottom_dialog_margin:
                startActivity(new Intent(this, RunningTrackActivity.class));
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.my_item_min_text_size:
                startActivity(new Intent(this, VehicleLocationActivity.class));
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.divider_height:
                Intent intent = new Intent(this, AbnormalReminderActivity.class);
                // The vehicle is passed on under the same "vechicle" key this screen reads, so the
                // reminder screen gets the object as it was received here.
                intent.putExtra("vechicle", mVechicleInfo);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
