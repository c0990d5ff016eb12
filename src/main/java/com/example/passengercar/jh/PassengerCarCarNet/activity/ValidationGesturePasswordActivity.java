/*
 * Asks the signed-in user to draw their stored gesture password and routes onward on success.
 * onCreate looks up the password by login name. When it is missing or can't be converted to
 * numbers, the user is sent to SetGesturePasswordActivity with the same type, and this screen
 * finishes without a layout. Otherwise the lock view gets the numbers as its answer and reports
 * each drawn gesture to mOnGestureLockViewListener. That listener picks the next screen from mType
 * or counts a failure, and every start method finishes this activity.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Contants;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.example.passengercar.jh.PassengerCarCarNet.view.GestureLockViewGroup;

import java.util.List;

/**
 * 手势校验
 */
public class ValidationGesturePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Expected gesture as numbers, set as the lock view's answer.
     */
    private int[] mGesturePasswords;
    private GestureLockViewGroup mGestureLockViewGroup;
    private TextView mTipsTv;
    /**
     * Mode from the launching intent, 0 if the extra is absent; 1 means changing the password. The
     * value picks the tip text, whether the reset link is shown and where a match leads.
     */
    private int mType = 0;
    /**
     * Avatar bitmap on screen, kept so it can be recycled when it is replaced or on destroy.
     */
    private Bitmap headerImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            mType = intent.getIntExtra("type", 0);
        }

        AppConfigSP config = new AppConfigSP(this);
        // Each login name has its own stored password.
        String gesturePassword = config.getGesturePassword(PassengerCarApplication.getInstance().getLoginName());
        if (TextUtils.isEmpty(gesturePassword)) {
            startSetGesturePasswordActivity(mType);
        } else {
            mGesturePasswords = ToolsUtils.convertStrToNumber(gesturePassword);
            if (null == mGesturePasswords) {
                startSetGesturePasswordActivity(mType);
            } else {
                setContentView(R.layout.activity_gesture_password);
                initView();
            }
        }
    }

    private void initView() {
        mTipsTv = (TextView) findViewById(R.id.lg_set_tips);
        // When changing the password, the prompt asks for the old gesture and the reset link is
        // hidden.
        if (mType == 1) {
            mTipsTv.setText(R.string.input_old_gesture_password);
            findViewById(R.id.lgc_resetting).setVisibility(View.INVISIBLE);
        }
        mGestureLockViewGroup = (GestureLockViewGroup) findViewById(R.id.ags_gesture_view);
        mGestureLockViewGroup.setOnGestureLockViewListener(mOnGestureLockViewListener);
        mGestureLockViewGroup.setAnswer(mGesturePasswords);
        findViewById(R.id.lgc_resetting).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImageView header_img = (ImageView) findViewById(R.id.avg_header_img);
        try {
            // The previous bitmap is recycled once a new one is shown, so each resume holds at most
            // one avatar bitmap. A missing file decodes to null and leaves the current image in
            // place.
            Bitmap decoded = BitmapFactory.decodeFile(Contants.IMAGE_PATH + PassengerCarApplication.getInstance().getLoginName() + "header_img.jpg");
            if (decoded != null) {
                header_img.setImageBitmap(decoded);
                if (headerImg != null) {
                    headerImg.recycle();
                }
                headerImg = decoded;
            }
        } catch (Exception e) {
            Log.e("ValidationGesturePasswordActivity", e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lgc_resetting:
                startLoginActivity();
                finish();
                break;
        }
    }

    /**
     * Failure counter, decremented after every gesture whether it matched or not.
     */
    private int mCount = 3;
    private GestureLockViewGroup.OnGestureLockViewListener mOnGestureLockViewListener = new GestureLockViewGroup.OnGestureLockViewListener() {
        @Override
        public void onBlockSelected(int cId) {

        }

        @Override
        public void onGestureEvent(boolean matched) {
            // The view shows its match feedback before any navigation.
            mGestureLockViewGroup.validationResults(matched);
            if (matched) {
                if (mType == 0) {
                    startHomeActivity();
                } else if (mType == 1) {
                    startSetGesturePasswordActivity(mType);
                } else if(mType==300){
                    startCarStateActivity();
                }else if (mType == 200) {
                    startLowPowerActivity();
                }else if (mType == 400) {
                    // Types 400 and 500 both open the url extra of the launching intent in a web
                    // view.
                    WebViewActivity.startWebViewActivity(ValidationGesturePasswordActivity.this, getIntent().getStringExtra("url"));
                }else if (mType == 500) {
                    WebViewActivity.startWebViewActivity(ValidationGesturePasswordActivity.this, getIntent().getStringExtra("url"));
                }
            } else {
                // 输入错误
                mTipsTv.setText(getString(R.string.password_error_retry));
                // Checked before the decrement: failures see 3, 2, 1 and then 0, so the fourth
                // wrong gesture in a row sends the user to login.
                if (mCount <= 0) {
                    startLoginActivity();
                    Toast.makeText(ValidationGesturePasswordActivity.this, R.string.error_many_times,
                            Toast.LENGTH_SHORT).show();
                }
            }
            mCount--;
        }

        @Override
        public void onUnmatchedExceedBoundary() {

        }

        @Override
        public void onDrawFinish(List<Integer> lgvs) {

        }
    };

    /**
     * The isLoginFail extra tells the login screen why it was reached, and finish removes this
     * screen.
     */
    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        if (mType == 1) {
            intent.putExtra("isLoginFail", false); // 更改手势密码失败，退出返回到登录
        } else {
            intent.putExtra("isLoginFail", true); // 输入错误次数过多，跳转到登录
        }
        startActivity(intent); // 跳转到登录
        finish();
    }

    /**
     * Forwards the type so the setting screen runs in the same mode.
     */
    private void startSetGesturePasswordActivity(int type) {
        Intent intent = new Intent(this, SetGesturePasswordActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
        finish();
    }

    private void startHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    private void startCarStateActivity() {
        Intent intent = new Intent(this, FireStatusActivity.class);
        startActivity(intent);
        finish();
    }

    private void startLowPowerActivity() {
        Intent intent = new Intent(this, LowPowerAlarmsActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the last avatar bitmap held.
        super.onDestroy();
        if (headerImg != null) {
            headerImg.recycle();
            headerImg = null;
        }
    }

}
