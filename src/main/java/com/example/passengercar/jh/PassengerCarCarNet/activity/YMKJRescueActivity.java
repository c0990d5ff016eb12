/*
 * Shows the roadside rescue service page and, before dialing the rescue line, asks for the car's
 * security password and submits it with a rescue request. The call button opens the password
 * dialog. A non-empty entry is posted through HttpClient.postRoadRescueMsg, and its response
 * handler feeds mSecurityPasswordhandler. That handler then places the call, offers a retry dialog
 * or reopens the password dialog. Each of the two dialog fields holds at most one instance created
 * here, replaced on every show, and the activityIsAlive flag decides whether the handler acts on a
 * reply at all.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.VerificationPasswordResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.view.ListViewForScrollView;

import cz.msebera.android.httpclient.util.TextUtils;

/**
 * 道路救援 界面
 */
public class YMKJRescueActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "JACRescueActivity";

    ImageView imageView;
    private ListViewForScrollView listViewService;

    /**
     * Current password dialog; showSecurityPasswordDialog dismisses a showing one before creating
     * the next, so repeated taps do not stack two password dialogs.
     */
    private Dialog mSucrityPasswordDialog;
    /**
     * Current retry dialog; each of its buttons dismisses it and sets this field back to null.
     */
    private Dialog mConfirmDialog;
    /**
     * Held per instance of this screen. Set in onResume and cleared in
     * onDestroy; while it is false the handler drops replies, so a late network result cannot open
     * dialogs or start a call on a destroyed screen.
     */
    private boolean activityIsAlive;
    private static final String YMKJ_SERVICE_PHONE = "010-55550100";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ymkj_rescue);
        init();
    }

    /**
     * Runs once from onCreate after setContentView, since findViewById needs the inflated layout;
     * it binds the header title and routes the back button, detail image, call button and price
     * row to onClick.
     */
    private void init() {
        TextView tvTltle = (TextView) findViewById(R.id.ltt_title);
        tvTltle.setText(R.string.service_details);
        findViewById(R.id.ltt_back).setOnClickListener(this);

        imageView = (ImageView)findViewById(R.id.iv_ymkj_service_detail);
        imageView.setOnClickListener(this);
        findViewById(R.id.btn_ymkj_rescue_call).setOnClickListener(this);
        findViewById(R.id.ll_ymkj_service_price).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ltt_back) {
            finish();
        } else if (v.getId() == R.id.iv_ymkj_service_detail) {
            Intent it = new Intent(this,PreviewImageActivity.class);
            it.putExtra("IMAGE_ID_INTENT", R.drawable.ymkj_rescue_service_datail);
            startActivity(it);
        } else if(v.getId() == R.id.btn_ymkj_rescue_call) {
            showSecurityPasswordDialog("");
        } else if(v.getId() == R.id.ll_ymkj_service_price) {
            Intent it = new Intent(this,PreviewImageActivity.class);
            it.putExtra("IMAGE_ID_INTENT", R.drawable.ymkj_rescue_service_datail);
            startActivity(it);
        }
    }

    /**
     * ACTION_CALL places the call directly instead of opening the dialer, so the CALL_PHONE
     * permission must be granted or startActivity throws a SecurityException, and the dialer
     * opens instead.
     */
    private void call() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + YMKJ_SERVICE_PHONE));
        try {
            startActivity(intent);
        } catch (SecurityException e) {
            startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()));
        }
    }

    /**
     * Receives the outcome of the rescue request as what codes 200, 400 and 500, with an optional
     * String in obj. It is created without a Looper while the activity is being built, so it runs
     * on the main thread, where dialogs can be shown and activities started.
     */
    private Handler mSecurityPasswordhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(!activityIsAlive)
                return;
            switch (msg.what) {
                // Password accepted: dial at once.
                case 200: {
                    Logger.e(TAG, "mSecurityPasswordhandler  SUCCESS");
                    call();
                    break;
                }
                // Only obj equal to the exact wrong-password text stops the call and asks whether
                // to try again; any other text, or a null obj, still dials the rescue line.
                case 400: {
                    Logger.i(TAG, "mSecurityPasswordhandler  FAIL");
                    if(msg.obj != null) {
                        String errorInfo = (String)msg.obj;
                        if("安防密码错误".equals(errorInfo)) {
                            showConfirmDialog("安防密码错误!");
                        } else {
                            call();
                        }
                    } else {
                        call();
                    }
                    break;
                }
                // Differs from 400 only in that a wrong-password text reopens the password dialog
                // directly with a retry prompt instead of asking first; other or missing text
                // dials.
                case 500: {
                    Logger.e(TAG, "mSecurityPasswordhandler  EXCEPTION " + msg.obj);
                    if(msg.obj != null) {
                        String errorInfo = (String)msg.obj;
                        if("安防密码错误".equals(errorInfo)) {
                            showSecurityPasswordDialog("安防密码输入错误，请重新输入");
                        } else {
                            call();
                        }
                    } else {
                        call();
                    }
                }
            }
        }
    };

    /**
     * The message is passed on to the new dialog: the call button passes an empty one and the 500
     * path passes a retry prompt. An empty entry leaves this dialog open and shows the retry
     * dialog over it. A non-empty entry closes it and posts the rescue request for the default car
     * with the entered password and the fixed argument "2", and the reply comes back through
     * mSecurityPasswordhandler.
     */
    private void showSecurityPasswordDialog(String message) {
        if(mSucrityPasswordDialog != null && mSucrityPasswordDialog.isShowing())
            mSucrityPasswordDialog.dismiss();
        mSucrityPasswordDialog = mDialogHelper.showSecurityPasswordInputDialog(this, R.string.input_security_password_tips, R.string.cancel,
                R.string.confirm, message, new DialogHelper.DialogInputListener() {
            @Override
            public void onResult(String value) {
                Log.e(TAG, "value entered");
                if(TextUtils.isEmpty(value)) {
                    showConfirmDialog("请输入安防密码");
                } else {
                    mSucrityPasswordDialog.dismiss();
                    HttpClient.getInstance().postRoadRescueMsg(getApplicationContext(),
                            PassengerCarApplication.getInstance().getDefaultCarId(),
                            value,
                            "2",
                            new VerificationPasswordResponseHandler(mSecurityPasswordhandler));
                }
            }
        });
        MisarelViewHelper.show(mSucrityPasswordDialog);
    }


    /**
     * The message argument is not read; the dialog is always built from try_input_again. Yes also
     * reopens an empty password dialog, which is how both the 400 path and an empty entry loop
     * back to another attempt.
     */
    private void showConfirmDialog(String message) {
        if(mConfirmDialog != null) {
            if(mConfirmDialog.isShowing())
                mConfirmDialog.dismiss();
            mConfirmDialog = null;
        }

        mConfirmDialog = mDialogHelper.showDialog(this, R.string.try_input_again,
                R.string.no, R.string.yes,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmDialog.dismiss();
                        mConfirmDialog = null;
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmDialog.dismiss();
                        mConfirmDialog = null;
                        showSecurityPasswordDialog("");
                    }
                });
        MisarelViewHelper.show(mConfirmDialog);
    }


    /**
     * Set on every resume, not only the first, so the handler acts on replies again once the
     * screen is back in front.
     */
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


}
