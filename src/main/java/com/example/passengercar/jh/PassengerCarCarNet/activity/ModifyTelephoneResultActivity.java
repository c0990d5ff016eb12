/*
 * Shows the outcome of a phone-number change, read from the int extra "result": 0 gives the
 * success text and icon, and any other value gives the failure ones.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.passengercar.R;

public class ModifyTelephoneResultActivity extends BaseActivity implements View.OnClickListener {
    private int mResult = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone_result);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields -1, which is never sent by the edit screen.
            mResult = intent.getIntExtra("result", -1);
        }
        // -1 means no outcome was passed, so the screen closes without showing anything.
        if (mResult == -1) {
            finish();
        } else {
            initView();
        }
    }

    private void initView() {
        TextView titleTv = (TextView) findViewById(R.id.ltt_title);
        TextView resultTv = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.maintenance_appointment_detail_button_padding);
        ImageView iconIv = (ImageView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.maintenance_appointment_detail_divider_height);
        if (mResult == 0) {
            resultTv.setText(R.string.phone_has_modify);
            titleTv.setText(R.string.modify_result_success);
            iconIv.setImageResource(R.drawable.ic_modify_success);
        } else {
            resultTv.setText(R.string.phone_has_modify_fail);
            titleTv.setText(R.string.modify_result_fail);
            iconIv.setImageResource(R.drawable.ic_modify_fail);
        }
        findViewById(R.id.ltt_back).setOnClickListener(this);
        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.maintenance_appointment_detail_button_margin).setOnClickListener(this);
    }

    /**
     * The back arrow and the bottom button both just close the screen; the edit screen has already
     * finished, so it does not reappear.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ltt_back:
            finish();
            break;
        case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.maintenance_appointment_detail_button_margin:
            finish();
            break;
        }
    }
}
