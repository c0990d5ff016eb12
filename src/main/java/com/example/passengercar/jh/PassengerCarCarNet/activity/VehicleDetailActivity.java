/*
 * Shows one vehicle passed in as the parcelable extra vechicle, with its name as the title and its
 * model, owner and owner phone. The chassis, track count, location and exception rows are given
 * constant text. Tapping a row opens another screen. The condition and abnormal screens receive
 * the same vehicle object, and the phone icon calls the owner.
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

public class VehicleDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mSpeedTv;
    private TextView mODO;
    private TextView mOilConsumption;
    private TextView mLocationTv;
    private TextView mRunningTrackNumTv;
    private TextView mExceptionTv;
    /**
     * Read from the launching intent in onCreate. initView dereferences it, so a caller must
     * supply the extra.
     */
    private VechicleInfo mVechicleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_detail);
        Intent intent = getIntent();
        if (null != intent) {
            mVechicleInfo = intent.getParcelableExtra("vechicle");
        }
        // Runs after the extra is read, since it fills the views from mVechicleInfo.
        initView();
    }

    private void initView() {
        findViewById(R.id.ltt_back).setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.ltt_title);
        titleTv.setText(mVechicleInfo.mName);

        TextView tv = (TextView) findViewById(R.id.avd_vechicle_car_no);
        tv.setText(mVechicleInfo.mCarModel);

        tv = (TextView) findViewById(R.id.avd_department);
        tv.setText(mVechicleInfo.mOwner);

        tv = (TextView) findViewById(R.id.avd_carriage);
        tv.setText(mVechicleInfo.mOwnerPhone);

        findViewById(R.id.rl_carstate).setOnClickListener(this);

        tv = (TextView) findViewById(R.id.avd_chassis_detail);
        tv.setText("CA5310XXYP21K2L11T4");

        ImageView imageView = (ImageView) findViewById(R.id.iv_devicefire);
        imageView.setOnClickListener(this);

        mRunningTrackNumTv = (TextView) findViewById(R.id.avd_odo_data);
        mRunningTrackNumTv.setText("2");

        findViewById(R.id.rl_runningtrack).setOnClickListener(this);

        mLocationTv = (TextView) findViewById(R.id.avd_odo_oil_data);
        mLocationTv.setText("成都市高新区天府四街");

        findViewById(R.id.rl_location).setOnClickListener(this);

        mExceptionTv = (TextView) findViewById(R.id.avd_oil_data);
        mExceptionTv.setText("无");
        findViewById(R.id.rl_abnormal).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ltt_back:
                finish();
                break;
            case R.id.rl_carstate: { // 车辆状态信息
                Intent intent = new Intent(this, CarConditionActivity.class);
                // Passes the vehicle on so that screen shows the same car.
                intent.putExtra("vechicle", mVechicleInfo);
                startActivity(intent);
                break;
            }
            case R.id.iv_devicefire: { // 拨打车主电话
                // ACTION_CALL dials at once and throws SecurityException when the app lacks the
                // call permission, which the catch handles.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mVechicleInfo.mOwnerPhone));
                try {
                    startActivity(intent);
                } catch (SecurityException e) {
                    // Without the permission, open the dialer with the number filled in instead.
                    startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()));
                }
                break;
            }
            case R.id.rl_runningtrack: { // 运行轨迹
                // The track and location screens are opened without vehicle data.
                Intent intent = new Intent(this, RunningTrackActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rl_location: // 定位信息
                startActivity(new Intent(this, VehicleLocationActivity.class));
                break;
            case R.id.rl_abnormal: // 异常提醒
                Intent intent = new Intent(this, AbnormalReminderActivity.class);
                intent.putExtra("vechicle", mVechicleInfo);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


}
