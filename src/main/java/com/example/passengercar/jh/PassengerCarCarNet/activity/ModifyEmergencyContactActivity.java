/*
 * Shows and edits the user's emergency contact name and phone, taken from the UserInfo held by the
 * application object. The screen switches between a current-contact view and an edit form: the
 * title-bar commit button opens the form, and Back closes the form before it leaves the screen.
 * Submitting posts the name and phone through HttpClient with a PatchUrgentContactResponseHandler
 * that wraps mHandler, and shows a progress dialog. mHandler later receives the outcome as a
 * message code, and on success it writes the new values into UserInfo, stores it back on the
 * application and refreshes the labels.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.UserInfo;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.PatchUrgentContactResponseHandler;

public class ModifyEmergencyContactActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private Button mModifyBtn;
    private View mCurrentLayout;
    private View mModifyLayout;
    private View mModifyTitleLayout;
    private EditText mNewNameEt;
    private EditText mNewPhoneEt;
    private TextView mNameTv;
    private TextView mPhone;
    private TextView mCurName;
    private TextView mCurTelephone;
    /**
     * The shared user record from the application; when it is null, initView leaves the contact
     * labels untouched.
     */
    private UserInfo mUserInfo;
    /**
     * Hold the last submitted name and phone so that the success handler can copy them into
     * mUserInfo once the server confirms.
     */
    private String tmpName;
    private String tmpPhone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contact);
        mUserInfo = ((PassengerCarApplication) getApplication()).getUserInfo();
        initView();
    }

    private void initView() {
        findViewById(R.id.ltt_back).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.ltt_title);
        mTitle.setText(R.string.emergency_contact);
        mModifyBtn = (Button) findViewById(R.id.ltt_commit);
        mModifyBtn.setOnClickListener(this);
        mCurrentLayout = findViewById(R.id.sec_current_layout);
        mModifyLayout = findViewById(R.id.sec_modify_layout);
        mModifyTitleLayout = findViewById(R.id.sec_modify_title_layout);
        findViewById(R.id.sec_set_btn).setOnClickListener(this);
        findViewById(R.id.sec_call_btn).setOnClickListener(this);
        mNameTv = (TextView) findViewById(R.id.sec_contact_name);
        mPhone = (TextView) findViewById(R.id.sec_contact_phone);
        mCurName = (TextView) findViewById(R.id.sec_contact_name_1);
        mCurTelephone = (TextView) findViewById(R.id.sec_contact_phone_1);
        if (mUserInfo != null) {
            // A value counts as set only when it is non-empty and is not the literal text "null".
            if (!TextUtils.isEmpty(mUserInfo.mUrgentContactName)&&!"null".equals(mUserInfo.mUrgentContactName)) {
                mNameTv.setText(mUserInfo.mUrgentContactName);
                mCurName.setText(mUserInfo.mUrgentContactName);
            }
            if (!TextUtils.isEmpty(mUserInfo.mUrgentContacts)&&!"null".equals(mUserInfo.mUrgentContacts)) {
                // A stored phone decides the mode: the title row is shown and the button reads
                // modify; without a phone the button offers to create a new contact.
                mModifyTitleLayout.setVisibility(View.VISIBLE);
                mPhone.setText(mUserInfo.mUrgentContacts);
                mCurTelephone.setText(mUserInfo.mUrgentContacts);
                mModifyBtn.setText(R.string.modify);
            } else {
                mModifyBtn.setText(R.string.new_contact);
            }
        }
        mNewNameEt = (EditText) findViewById(R.id.sec_new_name_et);
        mNewPhoneEt = (EditText) findViewById(R.id.sec_new_phone_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ltt_back:
                onBackPressed();
                break;
            case R.id.ltt_commit:
                // The button stays hidden while the form is open and becomes visible again on Back
                // or on a successful save.
                mModifyBtn.setVisibility(View.INVISIBLE);
                mModifyLayout.setVisibility(View.VISIBLE);
                mCurrentLayout.setVisibility(View.GONE);
                // The form title uses the same set-or-unset test as initView, choosing between
                // modify and new.
                if (!TextUtils.isEmpty(mUserInfo.mUrgentContacts)&&!"null".equals(mUserInfo.mUrgentContacts)) {
                    mTitle.setText(R.string.modify_emergency_contact);
                } else {
                    mTitle.setText(R.string.new_emergency_contact);
                }
                break;
            case R.id.sec_set_btn: {
                String name = mNewNameEt.getText().toString();
                tmpName = name;
                String phone = mNewPhoneEt.getText().toString();
                tmpPhone = phone;
                // The phone is accepted only when it is exactly 11 characters long, and its
                // characters are not checked; a 10-character entry gets the format toast. The
                // phone is checked before the name, so a bad phone with an empty name shows only
                // the phone message.
                if (phone.length() == 11) {
                    if (name.length() > 0) {
                        HttpClient.getInstance().postUrgentContacts(this, name, phone
                                , new PatchUrgentContactResponseHandler(mHandler));
                        // Any previous dialog is dismissed before a new progress dialog is shown;
                        // mHandler dismisses this one when the reply arrives.
                        dismissDialog();
                        mWaitDialog = mDialogHelper.showProgressbar(this);
                        MisarelViewHelper.show(mWaitDialog);
                    } else {
                        Toast.makeText(this, "请输入联系人名称", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请检查手机号格式", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.sec_call_btn:
                if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.mUrgentContacts)&&!"null".equals(mUserInfo.mUrgentContacts)) {
                    // ACTION_CALL dials the stored number directly, without the dialer
                    // confirmation step; without the CALL_PHONE permission the dialer opens instead.
                    try {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mUserInfo.mUrgentContacts)));
                    } catch (SecurityException e) {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mUserInfo.mUrgentContacts)));
                    }
                } else {
                    Toast.makeText(this, "请先设置紧急联系人", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the edit form and restores the current view and title; only when the
        // form is hidden does it leave the screen.
        if (mModifyLayout.getVisibility() == View.VISIBLE) {
            mModifyBtn.setVisibility(View.VISIBLE);
            mModifyLayout.setVisibility(View.GONE);
            mCurrentLayout.setVisibility(View.VISIBLE);
            mTitle.setText(R.string.emergency_contact);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Receives the request outcome, with msg.what as a status code: 200 is success, 600 shows a
     * data-error toast, 500 and 400 show a failure toast, and any other code only dismisses the
     * dialog.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (ModifyEmergencyContactActivity.this != null) {
                // The progress dialog is dismissed for every reply, before the code is checked.
                dismissDialog();
                switch (msg.what) {
                    case 200:
                        Toast.makeText(ModifyEmergencyContactActivity.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                        mModifyBtn.setVisibility(View.VISIBLE);
                        mModifyLayout.setVisibility(View.GONE);
                        mCurrentLayout.setVisibility(View.VISIBLE);
                        mModifyTitleLayout.setVisibility(View.VISIBLE);
                        mModifyBtn.setText(R.string.modify);
                        mTitle.setText(R.string.emergency_contact);
                        // The submitted values are applied only on success, so a failed request
                        // leaves both the shown contact and the stored UserInfo unchanged.
                        mUserInfo.mUrgentContactName = tmpName;
                        mUserInfo.mUrgentContacts = tmpPhone;
                        ((PassengerCarApplication) ModifyEmergencyContactActivity.this.getApplication()).setUserInfo(mUserInfo);
                        if (!TextUtils.isEmpty(mUserInfo.mUrgentContactName)&&!"null".equals(mUserInfo.mUrgentContactName)) {
                            mNameTv.setText(mUserInfo.mUrgentContactName);
                            mCurName.setText(mUserInfo.mUrgentContactName);
                        }else {
                            // An empty name clears both name labels and sets the name label's text
                            // colour to the divider colour.
                            mNameTv.setText("");
                            mCurName.setText("");
                            mNameTv.setTextColor(getResources().getColor(R.color.divider_color));
                        }
                        // The phone labels change only when the number counts as set; a number
                        // that passed the 11-character check always does.
                        if (!TextUtils.isEmpty(mUserInfo.mUrgentContacts)&&!"null".equals(mUserInfo.mUrgentContacts)) {
                            mPhone.setText(mUserInfo.mUrgentContacts);
                            mCurTelephone.setText(mUserInfo.mUrgentContacts);
                        }
                        break;
                    case 600:
                        Toast.makeText(ModifyEmergencyContactActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        Toast.makeText(ModifyEmergencyContactActivity.this, R.string.modify_fail, Toast.LENGTH_SHORT).show();
                        break;
                    case 400:
                        Toast.makeText(ModifyEmergencyContactActivity.this, R.string.modify_fail, Toast.LENGTH_SHORT).show();
                    default:
                        break;
                }
            }
            // Returning false makes the Handler also run its own handleMessage, which the plain
            // Handler leaves empty.
            return false;
        }
    });
}
