/*
 * Shows the security password screen and sends the user either to SMS verification to change the
 * password or to the forgotten-password flow, while the back button closes it. It also holds a
 * handler that shows a success toast and closes the screen when it gets a message with what 200.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;

public class SecurityPasswordActivity extends BaseActivity implements View.OnClickListener{

    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_password);
        initView();
    }

    /**
     * Each button is wired to this activity's own onClick, so the switch there needs a case for
     * every id registered here.
     */
    private void initView(){
        TextView textView = findViewById(R.id.ltt_title);
        textView.setText(R.string.security_passowrd);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        findViewById(R.id.asp_modify).setOnClickListener(this);
        findViewById(R.id.asp_forget).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ltt_back:
                finish();
                break;
            case R.id.asp_modify:
                // The modify path reuses the SMS code screen. It passes the signed-in user's phone
                // from the application's user info, and type 2 selects the mode.
                Intent intent = new Intent(this, SmsCodeActivity.class);
                intent.putExtra("mobile", PassengerCarApplication.getInstance().getUserInfo().mPhone);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.asp_forget:
                startActivity(new Intent(this, ForgetSecurityActivity.class));
                break;
        }
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only what 200 counts as success and every other message is ignored. Returning false
            // lets the Handler's own handleMessage run as well.
            if(200 == message.what){
                Toast.makeText(SecurityPasswordActivity.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                finish();
            }
            return false;
        }
    });

}
