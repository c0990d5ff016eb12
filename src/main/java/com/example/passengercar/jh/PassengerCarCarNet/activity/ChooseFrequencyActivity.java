/*
 * Shows a frequency value received as the int extra "frequency" and lets the user change it with a
 * pop-up window anchored at the bottom of the screen. The pop-up reports a choice through
 * onResult, which updates the label and keeps a parsed int copy used to preselect the pop-up next
 * time. Both ways out, ltt_back and the back key, return RESULT_CANCELED with the label text under
 * "frequency".
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.example.passengercar.jh.PassengerCarCarNet.view.ChooseFrequencyPopWIndow;

public class ChooseFrequencyActivity extends BaseActivity implements View.OnClickListener, ChooseFrequencyPopWIndow.FrequencyChooseListener {

    View mMainLayout;
    ChooseFrequencyPopWIndow window;
    TextView time;
    int frequency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_frequency);
        initView();

    }

    private void initView() {
        mMainLayout = findViewById(R.id.choose_frequency_main_layout);
        findViewById(R.id.choose_frequency_layout).setOnClickListener(this);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.ltt_title)).setText("时间设置");
        // If the caller passes no extra, the screen starts at 0.
        frequency = getIntent().getIntExtra("frequency", 0);
        time = (TextView) findViewById(R.id.choose_frequency_time);
        time.setText(String.valueOf(frequency));
        window = new ChooseFrequencyPopWIndow(this);
        window.setFrequencyListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ltt_back:
                Intent intent = new Intent();
                // The label text is stored as a CharSequence, not an int, so the caller must read
                // it back as text.
                intent.putExtra("frequency", time.getText());
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            case R.id.choose_frequency_layout:
                window.showAtLocation(mMainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The selection is set after showing, from the value last parsed in onResult, or
                // from the starting extra if no choice has been made yet.
                window.setSelection(frequency);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("frequency", time.getText());
            setResult(RESULT_CANCELED, intent);
            finish();
        }
        // The key event still goes to the superclass after finish() has been called.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResult(String item) {
        // The label holds the item text exactly as the pop-up gave it; only the frequency field is
        // converted to a number.
        time.setText(item);
        frequency = ToolsUtils.parseInt(item);
    }
}
