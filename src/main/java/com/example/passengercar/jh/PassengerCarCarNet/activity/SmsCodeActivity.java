/*
 * Changes either the login password or the security password, confirmed by an SMS code, with the
 * mode taken from the "type" extra. The prompt shows the phone masked. If the phone is shorter
 * than 11 characters, user info is fetched, and handler updates the prompt and mPhone when the
 * reply is 200. The resend control asks for an SMS code and starts a background countdown that
 * posts ticks to the same handler. Submit checks the old, new and confirm passwords and the code
 * locally, then calls modifyPassword (result in mHandler) or updateSafeKey (result in
 * mSecurityHandler). initView must compile pattern before the fields can run mFilter.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.http.CheckcodeResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetUserInfoResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.ModifyPasswordResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.SetSafeKeyResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeActivity extends BaseActivity implements View.OnClickListener {
    private EditText mOldPwdEt;
    private EditText mNewPwdEt;
    private EditText mConfirmPwdEt;
    private String newPwd;
    private EditText mCheckCodeTv;
    private TextView mResendTv;
    private String mPhone;
    /**
     * The countdown starts here and counts down to 0, giving 60 ticks about one second apart.
     */
    private static int RESEND_COUNT_TIME = 59; // 重发验证码时间间隔
    /**
     * Defaults to TYPE_MODIFY_PASSWORD when the extra is absent. On submit, any value other than
     * TYPE_MODIFY_PASSWORD takes the updateSafeKey path, while the title is set only for the two
     * known values.
     */
    private int mType; // 修改密码和修改安全密码标识
    private AppConfigSP mSp;
    private TextView mCountDownTv;
    public static final int TYPE_MODIFY_PASSWORD = 1; // 修改密码
    public static final int TYEP_SECURITY_PASSWORD = 2; // 修改安全密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password_sms);
        Intent intent = getIntent();
        if (intent != null) {
            mPhone = intent.getStringExtra("mobile");
            mType = intent.getIntExtra("type", TYPE_MODIFY_PASSWORD);
        }
        initView();
    }

    TextView prompt;

    private void initView() {
        // Compiled before any filter is attached, because mFilter reads pattern on every edit.
        pattern = Pattern.compile(SPE_CHAT);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.ltt_title);
        switch (mType) {
            case TYPE_MODIFY_PASSWORD:
                titleText.setText(R.string.modify_password);
                break;
            case TYEP_SECURITY_PASSWORD:
                titleText.setText(R.string.modify_security_password);
                break;
            default:
                break;
        }
        findViewById(R.id.ltt_back).setOnClickListener(this);
        // The view with this id acts as the submit button; onClick matches the same id to run the
        // password checks.
        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.margin_40dp).setOnClickListener(this);
        prompt = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.maintenance_appointment_detail_text_size);
        // A null phone becomes empty so the length and substring calls below can run.
        if (mPhone == null) {
            mPhone = "";
        }
        int index = mPhone.length();
        // Masked phone number shown in the prompt; mPhone itself stays unmasked
        String phoneText = mPhone;
        // Keeps the first index-8 and last 4 characters around "****"; for example, "12345678901"
        // (length 11) shows as "123****8901".
        if (index >= 11) {
            phoneText = mPhone.substring(0, index - 8) + "****" + mPhone.substring(index - 4, index);
        } else {
            // For a short or empty phone the unmasked value is shown first. The user-info reply to
            // handler may then replace both mPhone and the prompt.
            HttpClient.getInstance().getUserInfo(getApplicationContext(), new GetUserInfoResponseHandler(handler));
        }
        prompt.setText(String.format(getString(R.string.input_mobile_checkcode), phoneText));
        mCheckCodeTv = (EditText) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.text_size_16sp);
        mResendTv = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.margin_50dp);
        mResendTv.setVisibility(View.VISIBLE);
        mResendTv.setOnClickListener(this);
        mCountDownTv = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.fencesetting_detail_radiobuttonsize);
        // Hidden until a resend starts the countdown.
        mCountDownTv.setVisibility(View.INVISIBLE);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        mOldPwdEt = (EditText) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.maintenance_appointment_detail_barheight);
        mOldPwdEt.setFilters(new InputFilter[]{mFilter});
        mNewPwdEt = (EditText) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.maintenance_appointment_detail_item_margin_small);
        mNewPwdEt.setFilters(new InputFilter[]{mFilter});
        mConfirmPwdEt = (EditText) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.maintenance_appointment_detail_item_margin);
        mConfirmPwdEt.setFilters(new InputFilter[]{mFilter});
        // A fresh helper is assigned to the inherited mDialogHelper before any wait dialog is
        // shown.
        mDialogHelper = new DialogHelper();
    }

    private String oldPwd;
    private Dialog mWaitDailog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ltt_back:
                finish();
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.margin_40dp:
                oldPwd = mOldPwdEt.getText().toString();
                newPwd = mNewPwdEt.getText().toString();
                // Only the SMS code is trimmed; the password filter already rejects inserts that
                // contain a space.
                String smsCode = mCheckCodeTv.getText().toString().trim();
                // Checks run in order and the first failure shows a toast and returns. The old and
                // new passwords must each be 6 to 15 characters, the confirm field must equal the
                // new password, and the code must not be empty.
                if (TextUtils.isEmpty(oldPwd)) {
                    Toast.makeText(this, R.string.input_old_password, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (oldPwd.length() < 6 || oldPwd.length() > 15) {
                    Toast.makeText(this, R.string.password_size_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(newPwd)) {
                    Toast.makeText(this, R.string.input_new_password, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (newPwd.length() < 6 || newPwd.length() > 15) {
                    Toast.makeText(this, R.string.password_size_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mConfirmPwdEt.getText().toString())) {
                    Toast.makeText(this, R.string.input_confirm_password2, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!newPwd.equals(mConfirmPwdEt.getText().toString())) {
                    Toast.makeText(this, R.string.password_is_not_same, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(smsCode)) {
                    Toast.makeText(this, R.string.please_input_smscode, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any earlier dialog is closed first so only one progress dialog is on screen.
                dismissDialog();
                mWaitDialog = mDialogHelper.showProgressbar(this);
                MisarelViewHelper.show(mWaitDialog);
                mSp = new AppConfigSP(this);
                // Only the login-password change sends the stored client id.
                if (TYPE_MODIFY_PASSWORD == mType) {
                    HttpClient.getInstance().modifyPassword(this, oldPwd, newPwd, smsCode, mSp.getClientId(), new ModifyPasswordResponseHandler(mHandler));
                } else {
                    HttpClient.getInstance().updateSafeKey(this, oldPwd, newPwd, smsCode, new SetSafeKeyResponseHandler(mSecurityHandler));
                }
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.margin_50dp:
                // A resend needs exactly 11 characters. A phone loaded through the user-info reply
                // updates mPhone, so resend also works after that reply.
                if (TextUtils.isEmpty(mPhone)) {
                    Toast.makeText(this, R.string.phone_is_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mPhone.length() != 11) {
                    Toast.makeText(this, R.string.phone_size_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                HttpClient.getInstance().getCheckCode(this, mPhone, new CheckcodeResponseHandler(mSmsCodeHandler));
                // The countdown starts right after the request is issued, without waiting for its
                // result.
                startCountDown();
                break;
        }
    }

    private void startCountDown() {
        mResendTv.setVisibility(View.INVISIBLE);
        mCountDownTv.setVisibility(View.VISIBLE);
        // The background thread only sleeps and posts messages; handler updates the views on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = RESEND_COUNT_TIME; i >= 0; i--) {
                    Message msg = Message.obtain();
                    // The value -9 marks a countdown tick, keeping it apart from the 200 user-info
                    // reply that uses the same handler.
                    msg.what = -9;
                    msg.arg1 = i;
                    handler.sendMessage(msg);
                    // Stops after posting 0, so there is no sleep after the last tick.
                    if (i <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (SmsCodeActivity.this == null) {
                return false;
            }
            // Each tick rewrites the countdown text. At 0 the countdown is hidden and the resend
            // control comes back with its retry label.
            if (msg.what == -9) {
                mCountDownTv.setText(String.format(getString(R.string.count_down_check_code), msg.arg1 + ""));
                if (msg.arg1 == 0) {
                    mCountDownTv.setVisibility(View.INVISIBLE);
                    mResendTv.setVisibility(View.VISIBLE);
                    mResendTv.setText(R.string.retrieve_verification_code);
                }
            } else if (msg.what == 200) {
                mPhone = PassengerCarApplication.getInstance().getUserInfo().mPhone;
                int index = mPhone.length();
                if (index < 11) {
                    return false;
                }
                String str = mPhone.substring(0, index - 8) + "****" + mPhone.substring(index - 4, index);
                prompt.setText(String.format(getString(R.string.input_mobile_checkcode), str));
            }
            return false;
        }
    });
    /**
     * Handles the modifyPassword reply: success toasts and closes the screen, while 400 and 500
     * toast and keep it open for another try. A 400 reply needs msg.obj to be set.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            dismissDialog();
            String msgString;
            switch (msg.what) {
                case 200:
                    Toast.makeText(SmsCodeActivity.this, R.string.modify_password_success, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 400:
                    msgString = msg.obj.toString();
                    if (TextUtils.isEmpty(msgString)) {
                        msgString = getString(R.string.unkown_error);
                    }
                    // 修改密码时，如果oauth2修改失败返回值为Oauth2 修改密码失败，此时设置文字
                    if (msgString.equals("Oauth2 修改密码失败")) {
                        // The matched server text is replaced by a local string; other 400 texts
                        // are shown as received.
                        msgString = getResources().getString(R.string.oauth2failure);
                    }
                    Toast.makeText(SmsCodeActivity.this, msgString, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(SmsCodeActivity.this, R.string.unkown_error, Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });
    /**
     * Handles the updateSafeKey reply. A 400 reply without msg.obj shows a fixed message instead
     * of server text.
     */
    private Handler mSecurityHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            dismissDialog();
            switch (msg.what) {
                case 200:
                    Toast.makeText(SmsCodeActivity.this, R.string.modify_password_success, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 400:
                    if (msg.obj != null) {
                        Toast.makeText(SmsCodeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SmsCodeActivity.this, "原安防密码不正确", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 500:
                    Toast.makeText(SmsCodeActivity.this, R.string.unkown_error, Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });
    private Pattern pattern;
    /**
     * A character class of ASCII and full-width punctuation, plus the space and quote characters.
     * One matching character is enough for find to succeed.
     */
    private static final String SPE_CHAT = "[\" \"`~!@#$%^&*()-+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
    // Rejects input containing special characters
    private InputFilter mFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source.toString());
            if (matcher.find()) {
                return "";
            } else {
                return source;
            }
        }
    };
    /**
     * Handles the SMS-code request reply. It shows the server text on 200, or on 400 if not empty,
     * and the get_checkcode_fail string otherwise. It does not stop the countdown already started.
     */
    private Handler mSmsCodeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (SmsCodeActivity.this == null) {
                return false;
            }
            String msgStr;
            switch (msg.what) {
                case 200:
                    msgStr = (String) msg.obj;
                    Toast.makeText(SmsCodeActivity.this, msgStr, Toast.LENGTH_SHORT).show();
                    break;
                case 400:
                    msgStr = msg.obj.toString();
                    if (TextUtils.isEmpty(msgStr)) {
                        msgStr = getString(R.string.get_checkcode_fail);
                    }
                    Toast.makeText(SmsCodeActivity.this, msgStr, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(SmsCodeActivity.this, R.string.get_checkcode_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });
}
