/*
 * Tells the user how to change their password or phone number, chosen by the "type" extra. It also
 * offers a button that calls a customer service number. The number is requested in onCreate and
 * stored in mPhone by mHandler. Until it arrives, the call button does nothing.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetPhoneResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;

/**
 * 修改密码提示
 */
public class PromptAcitivty extends BaseActivity implements View.OnClickListener {

    /**
     * Service number from the server; stays null until a 200 response arrives.
     */
    private String mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        int type = 0;
        if (intent != null) {
            // 修改密码和修改手机号使用同一界面
            type = intent.getIntExtra("type", 0);
        }

        setContentView(R.layout.activity_prompt);

        TextView titleTV = (TextView) findViewById(R.id.ltt_title);
        TextView promptText = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.aircondition_confirm_btn_padding);

        // Type 0, which is also the value when the extra is missing, shows the password texts; any
        // other value shows the phone-number texts.
        if (type == 0) {
            titleTV.setText(R.string.modify_password);
            promptText.setText(R.string.modify_password_prompt);
        } else {
            titleTV.setText(R.string.modify_telephone);
            promptText.setText(R.string.modify_phone_prompt);
        }

        // 控件初始化
        findViewById(R.id.ltt_back).setOnClickListener(this);
        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.aircondition_item_padding).setOnClickListener(this);

        // 获取客服电话
        HttpClient.getInstance().getPhone(new GetPhoneResponseHandler(mHandler));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ltt_back:
                this.finish();
                break;

            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.aircondition_item_padding:
                // Ignored until the number has been received.
                if (TextUtils.isEmpty(mPhone)) {
                    return;
                }

                Uri uri = Uri.parse("tel:" + mPhone);
                Intent myIntentDial = new Intent();
                // Tries to place the call directly. Without the CALL_PHONE permission,
                // startActivity throws SecurityException, and the catch switches to ACTION_DIAL,
                // which only opens the dialer with the number filled in.
                myIntentDial.setAction("android.intent.action.CALL");
                myIntentDial.setData(uri);
                try {
                    startActivity(myIntentDial);
                } catch (SecurityException e) {
                    myIntentDial.setAction(Intent.ACTION_DIAL);
                    startActivity(myIntentDial);
                }
                break;

            default:
                break;
        }
    }

    /**
     * On 200, msg.obj is the number as a String; any other code shows a failure toast. Returning
     * true marks the message as handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (PromptAcitivty.this != null) {
                int what = msg.what;
                if (what == 200) {
                    mPhone = (String) msg.obj;
                } else {
                    Toast.makeText(PromptAcitivty.this, "获取号码失败！", Toast.LENGTH_SHORT).show();
                }
            }

            return true;
        }
    });

}
