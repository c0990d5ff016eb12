/*
 * Shows the privacy text and a confirmation line whose highlighted part opens the privacy policy
 * page. Agreeing is allowed only when the read checkbox is ticked. Agreeing clears the first-time
 * flag in AppConfigSP and forwards the incoming "type" and "url" extras to LoginActivity.
 * Declining simply closes the screen.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;

/**
 * 隐私协议
 */

public class PrivacyActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contract);

        // The leading spaces indent the first line of the privacy text.
        String textContract =  "       " + getResources().getString(R.string.privacy_content);

        ((TextView) findViewById(R.id.privacy_content_tv)).setText(textContract);
        String textRead = getResources().getString(R.string.privacy_read_finish);

        SpannableString spannableString = new SpannableString(textRead);
        // The underline, bold-italic style and click span all cover characters 4 to 17 of
        // privacy_read_finish (end index 18 is exclusive), so that text must be at least 18
        // characters long or setSpan throws.
        spannableString.setSpan(new UnderlineSpan(), 4, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 4, 18,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Tapping the highlighted range opens the privacy policy page in WebViewActivity.
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        WebViewActivity.startWebViewActivity(PrivacyActivity.this, "https://app.example/pdf/privacy-policy.html");
                                    }
                                },
                4, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        TextView textView = ((TextView) findViewById(R.id.privacy_read_tv));
        // LinkMovementMethod routes touches on the TextView to the ClickableSpan; without it the
        // highlighted range would not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
        // onClick treats this first id as the agree action; the next id and not_agree_btn both
        // close the screen.
        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.vehicle_manage_min_text_size).setOnClickListener(this);
        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.get_verification_code_margin_left).setOnClickListener(this);
        findViewById(R.id.not_agree_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.vehicle_manage_min_text_size:

                CheckBox checkBox = (CheckBox)findViewById(R.id.privacy_read_checked_box);

                // Proceeds only when the read box exists and is ticked; otherwise a toast asks the
                // user to tick it first.
                if (null != checkBox && checkBox.isChecked()) {
                    AppConfigSP.getInstance(this).setFirstTime(false);
                    Intent intent = new Intent(this, LoginActivity.class);
                    // The "type" (default 0) and "url" extras are passed through unchanged so
                    // LoginActivity receives what this screen was started with.
                    intent.putExtra("type", this.getIntent().getIntExtra("type", 0));
                    intent.putExtra("url", this.getIntent().getStringExtra("url"));
                    startActivity(intent);
                    finish();
                }else {
                    Toast.makeText(this, getResources().getString(R.string.privacy_read_not_check_toast), Toast.LENGTH_SHORT).show();
                }
                return;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.get_verification_code_margin_left:
            case R.id.not_agree_btn:
                finish();
                return;

        }
    }
}
