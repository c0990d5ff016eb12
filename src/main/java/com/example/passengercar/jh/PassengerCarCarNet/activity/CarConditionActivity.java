/*
 * Shows a car-condition screen with a back button and three fixed readings, each built by
 * appending a unit to a literal. For example, "90" shows as "90km/h", "120000" as "120000km" and
 * "12.5" as "12.5L/100km"; no data is loaded.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.passengercar.R;

public class CarConditionActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_condition);
        initView();
    }

    private void initView() {
        findViewById(R.id.ltt_back).setOnClickListener(this);
        TextView title = findViewById(R.id.ltt_title);
        title.setText(R.string.car_condition);


        // These views are looked up by ids taken from the R class of the PassengerCarCarNet
        // package, not the app's own R.
        TextView textView = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.homepage_fragment_padding_bottom);
        String str = "90";
        textView.setText(str + "km/h");


        TextView odotxt = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.get_verification_code_margin_right);
        String odo = "120000";
        odotxt.setText(odo + "km");

        TextView economytxt = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.index_margin_right);
        String economy = "12.5";
        economytxt.setText(economy + "L/100km");
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ltt_back) {
            finish();
        }
    }
}
