/*
 * Shows the reset-password layout with its title set, and closes the screen when the back button
 * is tapped.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.passengercar.R;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initView();
    }

    private void initView() {
        findViewById(R.id.ltt_back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.ltt_title);
        titleView.setText(R.string.reset_password);
    }

    /**
     * Back is the only id handled; any other view falls through to default and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ltt_back:
                finish();
                break;
            default:
                break;
        }
    }
}
