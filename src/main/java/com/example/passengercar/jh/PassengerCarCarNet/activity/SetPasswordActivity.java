/*
 * Registers a new account, then signs straight in with the same credentials. The identity card,
 * mobile and SMS code arrive as Intent extras, and a username and password are checked locally.
 * The "complete" click sends register2 with the mobile and SMS code, and its reply reaches
 * mHandler. On a 200 reply mHandler starts a login with the text still in the fields, and that
 * reply reaches loginHandler. On login success the username goes to the front of the stored
 * history, the gesture-lock screen opens if it was ticked, and RESULT_OK goes back to the caller.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.LoginResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.RegiesterResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;

import java.util.List;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private String identityCard;
    private String mPhone;
    private String mSmsCode;
    private EditText mUserNameEt;
    private EditText mPasswordEt;
    private EditText mConfirmEt;
    private CheckBox mGestureCb;
    private CheckBox mTouchCb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is set; a missing extra leaves the field null, and
        // mPhone and mSmsCode are passed as-is to register2 on submit.
        Intent intent = getIntent();
        if (intent != null) {
            identityCard = intent.getStringExtra("identityCard");
            mPhone = intent.getStringExtra("mobile");
            mSmsCode = intent.getStringExtra("smsCode");
        }
        setContentView(R.layout.activity_set_password);
        initView();
    }
    private void initView() {
        ((TextView) findViewById(R.id.ltt_title)).setText(R.string.set_password);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        mUserNameEt = (EditText) findViewById(R.id.asp_username);
        mPasswordEt = (EditText) findViewById(R.id.asp_password);
        mConfirmEt = (EditText) findViewById(R.id.asp_confirm_password);
        // The same space-stripping filter is shared by all three fields.
        mUserNameEt.setFilters(new InputFilter[]{mFilter});
        mPasswordEt.setFilters(new InputFilter[]{mFilter});
        // Turning off long click on both password fields removes the long-press text menu there.
        mPasswordEt.setLongClickable(false);
        mConfirmEt.setFilters(new InputFilter[]{mFilter});
        mConfirmEt.setLongClickable(false);
        findViewById(R.id.asp_complete).setOnClickListener(this);
        mGestureCb = (CheckBox)findViewById(R.id.asp_gesture_lock);
        // The two lock options exclude each other: ticking one unticks the other, while unticking
        // leaves the other as it was.
        mGestureCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mTouchCb.setChecked(false);
                }
            }
        });
        mTouchCb = (CheckBox)findViewById(R.id.asp_touch_lock);
        // Below API 23 the touch option is hidden and gets no listener, so only the gesture option
        // can be chosen there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTouchCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mGestureCb.setChecked(false);
                    }
                }
            });
        }else {
            mTouchCb.setVisibility(View.GONE);
        }
    }
    /**
     * The dialog can't be cancelled by back or an outside tap. It is kept in the inherited
     * mWaitDialog so the response handlers can close it through dismissDialog.
     */
    private void showWaitDialog(String msg){
        mWaitDialog = mDialogHelper.showProgressbar(this,msg);
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        MisarelViewHelper.show(mWaitDialog);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ltt_back:
                finish();
                break;
            // Checks run in order and the first failure shows a toast and returns. Both username
            // and password must be 6 to 15 characters inclusive; for example, a 5-character name
            // stops at user_size_error before the password is checked.
            case R.id.asp_complete:
                String mPassword = mPasswordEt.getText().toString();
                String confirmPassword = mConfirmEt.getText().toString();
                String userName = mUserNameEt.getText().toString();
                if (TextUtils.isEmpty(userName)){
                    Toast.makeText(this, R.string.user_is_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (userName.length() < 6 || userName.length() > 15){
                    Toast.makeText(this, R.string.user_size_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mPassword)){
                    Toast.makeText(this, R.string.please_input_password, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mPassword.length() < 6 || mPassword.length() > 15){
                    Toast.makeText(this, R.string.password_size_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(confirmPassword)){
                    Toast.makeText(this, R.string.please_confrim_password, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!mPassword.equals(confirmPassword)){
                    Toast.makeText(this, R.string.password_not_same, Toast.LENGTH_SHORT).show();
                    return;
                }
                showWaitDialog("上传数据中");
                HttpClient.getInstance().register2(this,userName,mPhone,mPassword,mSmsCode,new RegiesterResponseHandler(mHandler));
                break;
        }
    }
    /**
     * Handles the register2 reply on the main thread and does nothing once the activity is
     * finishing. Any code other than 200 or 400 only closes the dialog.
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
                    // The login reuses the field contents, which must still match what was
                    // registered.
                    final String pass = mPasswordEt.getText().toString();
                    final String income = mUserNameEt.getText().toString();
                    HttpClient.getInstance().login(SetPasswordActivity.this, income, pass, new LoginResponseHandler(SetPasswordActivity.this, loginHandler));
                    showWaitDialog("登录中");
                    break;
                // A 400 reply shows the server text in msg.obj if present, or register_fail.
                case 400:
                    if (msg.obj != null) {
                        msgString = (String) msg.obj;
                    } else {
                        msgString = getString(R.string.register_fail);
                    }
                    Toast.makeText(SetPasswordActivity.this, msgString, Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });
    /**
     * Handles the login reply: it always closes the wait dialog, then acts on 200, 400 or 500.
     */
    private Handler loginHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String msgString;
            if (SetPasswordActivity.this == null) {
                return false;
            }
            dismissDialog();
            switch (msg.what) {
                case 200:
                    AppConfigSP sp = new AppConfigSP(SetPasswordActivity.this);
                    List<String> historyUserList = sp.getHistoryUsers();
                    String loginName = mUserNameEt.getText().toString();
                    ((PassengerCarApplication) getApplication()).setLoginName(mUserNameEt.getText().toString());
                    // Removes the first entry equal to the new name, then inserts the name at
                    // index 0, so it appears once and first; for example, history [a, b, c] after
                    // logging in as b becomes [b, a, c].
                    for (int i = 0; i < historyUserList.size(); i++){
                        String user = historyUserList.get(i);
                        if (loginName.equals(user)){
                            historyUserList.remove(i);
                            break;
                        }
                    }
                    historyUserList.add(0,loginName);
                    sp.setHistoryUsers(historyUserList);
                    // The gesture-password screen is started before finish, so it stays on screen
                    // after this activity closes.
                    if (mGestureCb.isChecked()){
                        Intent intent = new Intent(SetPasswordActivity.this,SetGesturePasswordActivity.class);
                        startActivity(intent);
                    }
                    // RESULT_OK is sent whether or not the gesture screen was opened.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 400:
                    // A 400 reply needs msg.obj to be set; an empty text falls back to
                    // login_exception.
                    msgString = msg.obj.toString();
                    if (TextUtils.isEmpty(msgString)){
                        msgString = getString(R.string.login_exception);
                    }
                    Toast.makeText(SetPasswordActivity.this, msgString, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(SetPasswordActivity.this, R.string.login_exception, Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });
    // Strips spaces from the input
    private InputFilter mFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            String stringBlank = source.toString().replace(" ","");

            return stringBlank;
        }
    };
}
