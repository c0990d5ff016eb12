/*
 * Lets the signed-in user replace the stored phone number. A resend tap asks for a check code for
 * the new number and starts a 59-second count-down. A submit tap sends that code with the current
 * and new numbers. Both requests report back through the one Handler, which also receives
 * count-down ticks from a worker thread, so every view update runs on the main thread. A change
 * reply updates the shared UserInfo and opens the result screen with 0 for success or 1 for
 * failure, finishing this screen.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.UserInfo;
import com.example.passengercar.jh.PassengerCarCarNet.http.CheckcodeResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.ModifypPhoneResponseHandler;

public class ModifyPhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starting value of the count-down: the worker posts 59, 58, … 0, sixty ticks about a second
     * apart, so the resend link returns after roughly 59 seconds.
     */
    private static int RESEND_COUNT_TIME = 59;
    
    /**
     * Created during construction on the main thread, so messages are handled there. what is -9
     * for ticks, or 200, 400 or 500 for replies; arg1 of 1 takes the check-code branch and any
     * other value the phone-change branch.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after finish(), such as late ticks or a slow reply, are
            // dropped, so no view change or activity start happens on a closing screen.
            if (isFinishing()) {
                return false;
            }
            // Every message except a count-down tick closes the progress dialog before it is
            // handled.
            if (msg.what != -9) {
                dismissDialog();
            }
            switch (msg.what) {
            case -9:
                // arg1 carries the seconds left, which is formatted into the count-down text.
                mCountDownTv.setText(String.format(getString(R.string.count_down_check_code), "" + msg.arg1));
                // At zero the count-down hides and the resend link shows again; this is the only
                // path that makes it clickable again after a request.
                if (msg.arg1 == 0) {
                    mCountDownTv.setVisibility(View.INVISIBLE);
                    mResendTv.setVisibility(View.VISIBLE);
                    mResendTv.setText(R.string.retrieve_verification_code);
                }
                break;
            case 200:
                // Check-code success: obj is shown as the toast text.
                if (msg.arg1 == 1) {
                    Toast.makeText(ModifyPhoneNumberActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                } else {
                    // A change reply that carries a number in obj counts as success; a null obj is
                    // reported as a failure.
                    if (msg.obj != null) {
                        String mobile = (String) msg.obj;
                        // Updates the shared UserInfo instance and stores it back on the
                        // application, so later screens read the new number.
                        mUserInfo.mPhone = mobile;
                        ((PassengerCarApplication) getApplication()).setUserInfo(mUserInfo);
                        startModifyResultActivity(0);
                    } else {
                        Toast.makeText(ModifyPhoneNumberActivity.this, R.string.modify_phone_fail, Toast.LENGTH_SHORT).show();
                        startModifyResultActivity(1);
                    }
                }
                break;
            case 400:
                // A non-empty message is only toasted and leaves this screen open. An empty one
                // falls back to a stock text and, for a phone change, also opens the failure
                // screen.
                String error = msg.obj.toString();
                if (TextUtils.isEmpty(error)) {
                    if (msg.arg1 == 1) {
                        error = getString(R.string.get_checkcode_fail);
                    } else {
                        error = getString(R.string.modify_phone_fail);
                        startModifyResultActivity(1);
                    }
                }
                Toast.makeText(ModifyPhoneNumberActivity.this, error, Toast.LENGTH_SHORT).show();
                break;
            case 500:
                if (msg.arg1 == 1) {
                    Toast.makeText(ModifyPhoneNumberActivity.this, R.string.get_checkcode_fail, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ModifyPhoneNumberActivity.this, R.string.modify_phone_fail, Toast.LENGTH_SHORT).show();
                    startModifyResultActivity(1);
                }
                break;
            }
            return false;
        }
    });
    
    private UserInfo mUserInfo;
    private EditText mPhoneEt;
    private EditText mCheckCodeTv;
    private TextView mResendTv;
    private TextView mCountDownTv;
    private String mPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a signed-in user the screen closes before any layout is set; initView reads
        // mUserInfo.mPhone, so it needs a non-null user.
        mUserInfo = ((PassengerCarApplication) getApplication()).getUserInfo();
        if (mUserInfo != null) {
            setContentView(R.layout.activity_modify_telephone);
            initView();
        } else {
            finish();
        }
    }

    private void initView() {
        TextView titleTv = (TextView) findViewById(R.id.ltt_title);
        titleTv.setText(R.string.modify_telephone);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.reminder_newnumb_margin_left).setOnClickListener(this);
        TextView currentPhone = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.reminder_item_width_out);
        currentPhone.setText(mUserInfo.mPhone);
        mPhoneEt = (EditText) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.lowpower_layout_padding_horizontal);
        mCheckCodeTv = (EditText) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.lowpower_layout_textsize1);
        mResendTv = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.lowpower_layout_padding_vertical);
        // Starting state: the resend link is shown and the count-down is hidden; startCountDown
        // and the final tick swap the two.
        mResendTv.setVisibility(View.VISIBLE);
        mResendTv.setOnClickListener(this);
        mCountDownTv = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.reminder_icon_size);
        mCountDownTv.setVisibility(View.INVISIBLE);
    }

    public void onClick(View view) {
        switch (view.getId()) {
        case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.reminder_newnumb_margin_left:
            String newPhoneNumber = mPhoneEt.getText().toString();
            String checkCode = mCheckCodeTv.getText().toString();
            // The new number is checked before the code, so only one toast shows at a time.
            if (TextUtils.isEmpty(newPhoneNumber)) {
                Toast.makeText(this, R.string.phone_is_empty, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(checkCode)) {
                Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
            } else {
                // Sends the code, the current number and the new number; the handler closes the
                // progress dialog when any reply arrives.
                HttpClient.getInstance().modifyPhone(this, checkCode, mUserInfo.mPhone, newPhoneNumber, new ModifypPhoneResponseHandler(mHandler));
                // Any dialog still open is dismissed first, so mWaitDialog refers to just one
                // dialog.
                dismissDialog();
                mWaitDialog = mDialogHelper.showProgressbar(this);
                MisarelViewHelper.show(mWaitDialog);
            }
            break;
        case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.lowpower_layout_padding_vertical:
            newPhoneNumber = mPhoneEt.getText().toString();
            if (TextUtils.isEmpty(newPhoneNumber)) {
                Toast.makeText(this, R.string.phone_is_empty, Toast.LENGTH_SHORT).show();
            } else {
                // The count-down starts at once, without waiting for the reply; hiding the resend
                // link blocks repeat requests until the count reaches zero.
                HttpClient.getInstance().getCheckCode(this, newPhoneNumber, new CheckcodeResponseHandler(mHandler));
                startCountDown();
            }
            break;
        case R.id.ltt_back:
            finish();
            break;
        default:
            break;
        }
    }
    
    /**
     * result 0 means success and 1 failure; this screen finishes, so back does not return to the
     * edit form.
     */
    private void startModifyResultActivity(int result) {
        Intent intent = new Intent(this, ModifyTelephoneResultActivity.class);
        intent.putExtra("result", result);
        startActivity(intent);
        finish();
    }

    private void startCountDown() {
        mResendTv.setVisibility(View.INVISIBLE);
        mCountDownTv.setVisibility(View.VISIBLE);
        // Ticks come from a plain thread and reach the views only by way of mHandler.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                int count = RESEND_COUNT_TIME;
                for (int i = count; i >= 0; i--) {
                    Message msg = Message.obtain();
                    msg.what = -9;
                    msg.arg1 = i;
                    mHandler.sendMessage(msg);
                    // Stops right after posting 0, so the last tick has no extra sleep.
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
}
