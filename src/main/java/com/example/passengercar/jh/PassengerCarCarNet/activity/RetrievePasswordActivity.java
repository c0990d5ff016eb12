/*
 * Collects identity details and an SMS verification code, then submits the phone number and code
 * to reset the password. Tapping resend requests a code, with the reply going to mSmsCodeHandler,
 * and starts a background countdown that posts ticks to handler. Tapping next checks the phone and
 * code lengths, calls forgetPassword with handler as the reply target, and shows a wait dialog.
 * handler therefore serves both countdown ticks (what -9) and the reset result. A help control
 * opens a dialog that can open the dialer with a support number.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.http.CheckcodeResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.ResetPasswordResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {
    //请输入您的姓名，车辆的VIN码，证件号码及手机号码，完成后续操作
    private Dialog mWaitDailog;
    private EditText mNameEt;
    private EditText mVinEt;
    private EditText mIdentityCardEt;
    private EditText mPhoneEt;
    private EditText mCheckCodeTv;
    private TextView mCountDownTv;
    private TextView mResendTv;
    /**
     * First countdown value in seconds. Counting 59 down to 0 posts 60 ticks over about 59
     * seconds.
     */
    private static int RESEND_COUNT_TIME = 59;
    private Dialog mTipsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);
        initView();
    }

    /**
     * Resend starts visible and the countdown hidden. startCountDown swaps them, and the
     * countdown's final tick swaps them back.
     */
    private void initView() {
        findViewById(R.id.ltt_back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.ltt_title);
        titleView.setText(R.string.authentication);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.margin_40dp).setOnClickListener(this);
        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.margin_15dp).setOnClickListener(this);

        mNameEt = (EditText) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.margin_25dp);
        mVinEt = (EditText) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.fencesetting_item_margin);
        mIdentityCardEt = (EditText) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.margin_5dp);
        mPhoneEt = (EditText) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.margin_80dp);
        mCheckCodeTv = (EditText) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.text_size_16sp);
        mResendTv = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.margin_50dp);
        mResendTv.setVisibility(View.VISIBLE);
        mResendTv.setOnClickListener(this);
        mCountDownTv = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.fencesetting_detail_radiobuttonsize);
        mCountDownTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ltt_back:
                finish();
                break;
            // Only emptiness is checked here; the 11-character rule applies at the next step. The
            // code request and the countdown start together, so resend stays hidden until the
            // countdown ends, whatever the reply.
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.margin_50dp://重新获取
                String phone = mPhoneEt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, R.string.phone_is_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                HttpClient.getInstance().getCheckCode(this, phone, new CheckcodeResponseHandler(mSmsCodeHandler));
                startCountDown();
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.margin_15dp://遇到问题
                showTipsDialog(R.string.call_tips);
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.margin_40dp://下一步
                String name = mNameEt.getText().toString();
                String vin = mVinEt.getText().toString();
                String identityNum = mIdentityCardEt.getText().toString();
                String phoneNumber = mPhoneEt.getText().toString();
                String checkCode = mCheckCodeTv.getText().toString();

                // Checks run in order and stop at the first failure with its own toast. For
                // example, "1380013800" has 10 characters and gets phone_size_error. Only the
                // phone and code go into the request below.
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(this, R.string.phone_is_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (phoneNumber.length() != 11) {
                    Toast.makeText(this, R.string.phone_size_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(checkCode)) {
                    Toast.makeText(this, R.string.please_input_smscode, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (checkCode.length() != 4) {
                    Toast.makeText(this, R.string.smscode_size_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The request goes out first, then any old wait dialog is cleared and a new one is
                // shown until handler gets the reply.
                HttpClient.getInstance().forgetPassword(this, phoneNumber, checkCode, new ResetPasswordResponseHandler(handler));
                DialogHelper dialogHelper = new DialogHelper();
                hideWaitDialog();
                mWaitDailog = dialogHelper.showProgressbar(RetrievePasswordActivity.this);
                mWaitDailog.show();
                break;
            default:
                break;
        }
    }

    private void hideWaitDialog() {
        if (mWaitDailog != null) {
            if (mWaitDailog.isShowing()) {
                mWaitDailog.dismiss();
            }
            mWaitDailog = null;
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (null == RetrievePasswordActivity.this) {
                return false;
            }
            // arg1 is the seconds left. Every tick rewrites the text; for example, arg1 59 formats
            // count_down_check_code with "59". At 0, the countdown hides and resend returns with
            // its retry label.
            if (msg.what == -9) {
                mCountDownTv.setText(String.format(getString(R.string.count_down_check_code), msg.arg1 + ""));
                if (msg.arg1 == 0) {
                    mCountDownTv.setVisibility(View.INVISIBLE);
                    mResendTv.setVisibility(View.VISIBLE);
                    mResendTv.setText(R.string.retrieve_verification_code);
                }
            } else if (msg.what == 200) {
                Toast.makeText(RetrievePasswordActivity.this,R.string.reset_password_success,Toast.LENGTH_SHORT).show();

                hideWaitDialog();
                finish();
            } else {
                   // Any other code shows the text in msg.obj when one is given, and otherwise a
                   // generic failure message. Either way the dialog closes and the form stays for
                   // another try.
                   if (msg.obj!=null) {
                	String tipText=msg.obj.toString();
                    Toast.makeText(RetrievePasswordActivity.this, tipText, Toast.LENGTH_SHORT).show();
                    }
                   else {
                       Toast.makeText(RetrievePasswordActivity.this, R.string.reset_password_fail, Toast.LENGTH_SHORT).show();

                   }
                hideWaitDialog();
            }
            return false;
        }
    });

    private void startResetPasswordActivity() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * The thread only posts Messages; all view changes happen in handler, which was created on the
     * main thread. It sleeps one second between ticks but not after the last, where i is 0 and the
     * loop breaks.
     */
    private void startCountDown() {
        mResendTv.setVisibility(View.INVISIBLE);
        mCountDownTv.setVisibility(View.VISIBLE);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = RESEND_COUNT_TIME; i >= 0; i--) {
                    Message message = Message.obtain();
                    message.what = -9;
                    message.arg1 = i;
                    handler.sendMessage(message);
                    if (i > 0) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Replies are ignored once finishing. A 200 toasts msg.obj as a string. A 400 shows the server
     * text, or get_checkcode_fail when that text is empty. A 500 always shows get_checkcode_fail.
     */
    private Handler mSmsCodeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case 200:
                    final String verifyCode = (String) msg.obj;
                    Toast.makeText(RetrievePasswordActivity.this, verifyCode, Toast.LENGTH_SHORT).show();
                    break;
                case 400:
                    final String text = msg.obj.toString();
                    String showText = TextUtils.isEmpty(text) ? RetrievePasswordActivity.this.getString(R.string.get_checkcode_fail) : text;
                    Toast.makeText(RetrievePasswordActivity.this,showText, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(RetrievePasswordActivity.this, R.string.get_checkcode_fail, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Cancel only dismisses. Confirm dismisses, then opens the dialer with the support number
     * filled in; ACTION_DIAL does not place the call itself. Both listeners read mTipsDialog,
     * which is assigned from showRectDialog's return before any click can happen.
     */
    private void showTipsDialog(int stringId) {
        mTipsDialog = mDialogHelper.showRectDialog(this, stringId, R.string.cancel,
                R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTipsDialog.dismiss();
                    }
                }, new View.OnClickListener() {
					@Override
                    public void onClick(View v) {
                        mTipsDialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + getString(R.string.cs_phone_call)));
                        startActivity(intent);
                    }
                });
        MisarelViewHelper.show(mTipsDialog);
    }
}
