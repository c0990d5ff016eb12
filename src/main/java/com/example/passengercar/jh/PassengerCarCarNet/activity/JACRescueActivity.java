/*
 * Handles road-rescue requests. Tapping the call button asks for the security password, which is
 * posted with the default car's id as a road-rescue message. A handler then routes the server
 * reply. A 200 reply, or any failure whose text is not the wrong-password message, calls the fixed
 * rescue number, while the wrong-password text brings back a prompt instead. The dialogs are kept
 * in fields so their own callbacks can dismiss them. activityIsAlive, set in onResume and cleared
 * in onDestroy, stops the handler from acting once the screen is gone.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.VerificationPasswordResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;

import cz.msebera.android.httpclient.util.TextUtils;

public class JACRescueActivity extends BaseActivity implements View.OnClickListener {
    private static final String JAC_RESCUE_PHONE = "4001234567";
    private Dialog mConfirmDialog;
    private Dialog mSucrityPasswordDialog;

    private static final String TAG = "JACRescueActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jac_rescue);
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.ltt_title)).setText(R.string.service_details);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_jac_rescue_call)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ltt_back) {
            finish();
        } else if (v.getId() == R.id.btn_jac_rescue_call) {
            showSecurityPasswordDialog("");
        }
    }

    private void showSecurityPasswordDialog(String initContent) {
        // The listener below reads mSucrityPasswordDialog, so it depends on this assignment being
        // done before the user can press confirm.
        mSucrityPasswordDialog = mDialogHelper.showSecurityPasswordInputDialog(
                JACRescueActivity.this, R.string.input_security_password_tips, R.string.cancel, R.string.confirm, "", new DialogHelper.DialogInputListener() {
                    @Override
                    public void onResult(String value) {
                        Log.e(TAG, "value " + value);
                        // An empty entry leaves the input dialog open and shows the retry prompt
                        // over it. A non-empty entry dismisses the input dialog first, then posts
                        // the password with "0" as the fourth argument.
                        if (TextUtils.isEmpty(value)) {
                            showConfirmDialog("请输入安防密码");
                        } else {
                            mSucrityPasswordDialog.dismiss();
                            // The server reply comes back through
                            // VerificationPasswordResponseHandler to mSecurityPasswordhandler,
                            // which switches on what values 200, 400 and 500.
                            HttpClient.getInstance().postRoadRescueMsg(getApplicationContext(), PassengerCarApplication.getInstance().getDefaultCarId(), value, "0", new VerificationPasswordResponseHandler(mSecurityPasswordhandler));
                        }
                    }
                });

        MisarelViewHelper.show(mSucrityPasswordDialog);
    }

    private void showConfirmDialog(String message) {
        // Any earlier retry prompt is dismissed and dropped first, so the field tracks only one
        // prompt at a time.
        if (null != mConfirmDialog) {
            if (mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
            }

            mConfirmDialog = null;
        }

        // "No" only closes the prompt. "Yes" closes it and opens the password input again.
        mConfirmDialog = mDialogHelper.showDialog(JACRescueActivity.this, R.string.try_input_again, R.string.no, R.string.yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
                mConfirmDialog = null;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
                mConfirmDialog = null;
                showSecurityPasswordDialog("");
            }
        });

        MisarelViewHelper.show(mConfirmDialog);
    }

    private void call() {
        // ACTION_CALL needs the phone-call permission. If startActivity throws SecurityException,
        // the same tel: URI is sent with ACTION_DIAL, which opens the dialer with the number
        // filled in instead of calling.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + JAC_RESCUE_PHONE));
        try {
            startActivity(intent);
        } catch (SecurityException e) {
            startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()));
        }
    }

    private Handler mSecurityPasswordhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignores replies that arrive after onDestroy. Because the flag starts false, it also
            // ignores any reply that arrives before the first onResume.
            if (!activityIsAlive) return;
            switch (msg.what) {
                case 200:
                    Logger.e(TAG, "mSecurityPasswordhandler  SUCCESS");
                    call();

                    break;
                // For 400, only the exact wrong-password text leads to the yes/no retry prompt.
                // Any other text, or a null obj, still places the rescue call.
                case 400:
                    Logger.i(TAG, "mSecurityPasswordhandler  FAIL");
                    if (msg.obj != null) {
                        if ("安防密码错误".equals((String) msg.obj)) {
                            showConfirmDialog("安防密码错误!");
                        } else {
                            call();
                        }
                    } else {
                        call();
                    }
                    break;
                // For 500, the wrong-password text reopens the password input directly rather than
                // the yes/no prompt. Any other text, or null, places the call.
                case 500:
                    Logger.e(TAG, "mSecurityPasswordhandler  EXCEPTION " + msg.obj);
                    if (msg.obj != null) {
                        if ("安防密码错误".equals((String) msg.obj)){
                            showSecurityPasswordDialog("安防密码输入错误，请重新输入");
                        } else {
                            call();
                        }
                    } else {
                        call();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        activityIsAlive = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityIsAlive = false;
    }

    /**
     * Stays false until the first onResume and becomes false again after onDestroy. The handler
     * checks it before it shows a dialog or places a call.
     */
    private boolean activityIsAlive;
}
