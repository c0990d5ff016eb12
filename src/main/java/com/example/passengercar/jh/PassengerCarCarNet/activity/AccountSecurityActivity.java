/*
 * Account and security screen: shows the user's phone number and routes taps to changing the
 * phone, changing the login password through an SMS code, setting a gesture password or setting a
 * security password. The phone is refreshed in onResume from the application's user info, so it
 * reflects changes made on screens opened from here. Setting the security password requires a
 * connected user; otherwise a one-button dialog is shown.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.UserInfo;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    private UserInfo mUserInfo;

    private TextView mPhoneTv;
    private Dialog mConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate. When it is null, the phone view keeps
        // whatever text it already had.
        mUserInfo = ((PassengerCarApplication) this.getApplication()).getUserInfo();
        if (mUserInfo != null) {
            mPhoneTv.setText(mUserInfo.mPhone);
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.ltt_title)).setText(R.string.account_and_security);
        findViewById(R.id.ltt_back).setOnClickListener(this);

        // Every tappable row routes through onClick, which switches on the view id.
        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.gesture_tips_text_size).setOnClickListener(this);
        mPhoneTv = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.retrieve_password_margin);
        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.retrieve_password_next_margin_top).setOnClickListener(this);
        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.gesture_tips_margin_top).setOnClickListener(this);
        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.get_verification_code_text_size).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ltt_back:
                finish();
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.gesture_tips_text_size:
                startModifyTelephone();
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.gesture_tips_margin_top:
                startModifyPassword();
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.retrieve_password_next_margin_top:
                // Passes type 1 to SetGesturePasswordActivity; that activity gives the value its
                // meaning.
                startSetGesturePasswordActivity(1);
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.get_verification_code_text_size:
                // Only a connected user may open the security-password screen. Otherwise the
                // dialog shows the explanation string instead.
                if (PassengerCarApplication.getInstance().isUserConnected()) {
                    startSetSecurityPassword();
                } else {
                    showConfirmDialog(getString(R.string.userisnoT));
                }
                break;
        }
    }

    /**
     * Opens PromptAcitivty with type 1 in the "type" extra.
     */
    private void startModifyTelephone() {
        Intent intent = new Intent(this, PromptAcitivty.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    private void startValidationGesturePassword(int type) {
        Intent intent = new Intent(this, ValidationGesturePasswordActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void startSetGesturePasswordActivity(int type) {
        Intent intent = new Intent(this, SetGesturePasswordActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * The SMS flow needs a phone number, so both the user info and its mPhone must be present.
     * Otherwise a toast is shown and nothing is launched.
     */
    private void startModifyPassword() {
        if (PassengerCarApplication.getInstance().getUserInfo() != null
                && !TextUtils.isEmpty(PassengerCarApplication.getInstance().getUserInfo().mPhone)) {
            Intent intent = new Intent(this, SmsCodeActivity.class);
            // The number goes in the "mobile" extra together with type 1 for SmsCodeActivity.
            intent.putExtra("mobile", PassengerCarApplication.getInstance().getUserInfo().mPhone);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            Toast.makeText(this, "未获取到手机号！", Toast.LENGTH_SHORT).show();
        }
    }

    private void startSetSecurityPassword() {
        Intent intent = new Intent(this, SecurityPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Any earlier dialog is dismissed if showing and its reference dropped before a new one is
     * built, so at most one dialog stays referenced.
     */
    private void showConfirmDialog(String msg) {
        if (mConfirmDialog != null) {
            if (mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = null;
        }
        mConfirmDialog = mDialogHelper.showConfirmDialog(this, msg, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field after dismissing lets the next call start from an empty
                // state.
                mConfirmDialog.dismiss();
                mConfirmDialog = null;
            }
        });
        MisarelViewHelper.show(mConfirmDialog);

    }
}
