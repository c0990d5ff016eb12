/*
 * Has the user draw a gesture password twice and saves it for the logged-in user. A first draw of
 * four or more nodes is copied into mGesturePassword and input is disabled. One second later
 * mHandler gives that draw to the lock view as the answer and switches to the confirm state. In
 * that state onGestureEvent acts on the match result: a match saves the digits and, after another
 * second, opens HomeActivity or finishes; a mismatch goes back to the set state.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.view.GestureDisplayView;
import com.example.passengercar.jh.PassengerCarCarNet.view.GestureLockViewGroup;

import java.util.List;

/**
 * 设置手势密码activity
 */
public class SetGesturePasswordActivity extends BaseActivity {

    private static final int STATE_SET_GESTURE = 0;//设置手势密码
    private static final int STATE_CONFIRM_GESTURE = 1;//二次确认
    private int mState = STATE_SET_GESTURE;
    /**
     * Read from the type extra: 0 opens HomeActivity after success, and any other value just
     * finishes; only 1 picks its own tip texts, so for example 2 shows the tips of 0 but finishes
     * like 1.
     */
    private int mType = 0;
    private TextView mTipsTv;
    private GestureLockViewGroup mGestureLockViewGroup;
    private GestureDisplayView mGestureDisplayView;
    /**
     * Node ids of the first draw, in drawing order; the confirm step compares the second draw
     * against them and saves them on success.
     */
    private int[] mGesturePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_gesture);

        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra("type", 0);
        }

        initView();
    }

    private void initView() {
        mTipsTv = (TextView) findViewById(R.id.asg_tips);
        if (mType == 1) {
            mTipsTv.setText(R.string.input_new_gesture_password);
        }
        mGestureDisplayView = (GestureDisplayView) findViewById(R.id.asg_gesturedisplay);
        mGestureLockViewGroup = (GestureLockViewGroup) findViewById(R.id.asg_gesture_lock);
        mGestureLockViewGroup.setOnGestureLockViewListener(mOnGestureLockViewListener);
    }

    /**
     * Every message sent here runs this; it is sent once per accepted first draw, one second
     * later, so the drawn path stays visible for that long.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mGestureLockViewGroup.resetAndRefresh();
            // Gives the lock view the first draw to compare the second draw against.
            mGestureLockViewGroup.setAnswer(mGesturePassword);
            mGestureDisplayView.reset();
            mGestureLockViewGroup.setEnabled(true);
            mState = STATE_CONFIRM_GESTURE;
            mTipsTv.setTextColor(getResources().getColor(R.color.gesture_choose_color));
            mTipsTv.setText(R.string.gesture_password_confirm);
            return false;
        }
    });

    private GestureLockViewGroup.OnGestureLockViewListener mOnGestureLockViewListener = new GestureLockViewGroup
            .OnGestureLockViewListener() {
        @Override
        public void onBlockSelected(int cId) {
            mGestureDisplayView.addChoose(cId);
        }

        @Override
        public void onDrawFinish(List<Integer> chooses) {
            // Fewer than 4 nodes is rejected in either state; for example, a 3-node draw shows the
            // toast and resets, while 4 or more is accepted.
            if (chooses.size() >= 4) {
                if (mState == STATE_SET_GESTURE) {
                    int size = chooses.size();
                    mGesturePassword = new int[size];
                    for (int i = 0; i < size; i++) {
                        mGesturePassword[i] = chooses.get(i);
                    }
                    // Input stays disabled during the one-second wait, so no new draw can start
                    // before the switch to confirm.
                    mHandler.sendEmptyMessageDelayed(-1, 1000);
                    mGestureLockViewGroup.setEnabled(false);
                } else if (mState == STATE_CONFIRM_GESTURE) {
                    // In the confirm state the match outcome is handled in onGestureEvent; here
                    // only the display view is closed.
                    mGestureDisplayView.setInputOver(true);
                }
            } else {
                Toast.makeText(SetGesturePasswordActivity.this, "手势密码不能少于4位", Toast.LENGTH_SHORT).show();
                mGestureDisplayView.setError(true);
                mGestureLockViewGroup.resetAndRefresh();
                mGestureLockViewGroup.setEnabled(true);
                mGestureDisplayView.setInputOver(true);
            }
        }

        @Override
        public void onUnmatchedExceedBoundary() {

        }

        @Override
        public void onGestureEvent(boolean matched) {
            // Match results that arrive during the set state are ignored.
            if (mState == STATE_CONFIRM_GESTURE) {
                mGestureLockViewGroup.validationResults(matched);
                if (matched) {
                    mTipsTv.setText(R.string.set_gesture_password_success);
                    mTipsTv.setTextColor(getResources().getColor(R.color.gesture_choose_color));
                    AppConfigSP sp = new AppConfigSP(SetGesturePasswordActivity.this);
                    // Ids are joined without separators; for example, nodes 1, 5, 9 and 6 are
                    // saved as 1596.
                    StringBuilder pwd = new StringBuilder();
                    for (int i = 0; i < mGesturePassword.length; i++) {
                        pwd.append(mGesturePassword[i]);
                    }
                    // The password is stored under the current login name, so each user keeps
                    // their own.
                    sp.setGesturePassword(PassengerCarApplication.getInstance().getLoginName(), pwd.toString());
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mType == 0) {
                                startHomeActivity();
                            } else {
                                finish();
                            }
                        }
                    }, 1000);
                } else {
                    if (mType == 1) {
                        mTipsTv.setText(R.string.gesture_password_not_same);
                    } else {
                        mTipsTv.setText(R.string.gesture_password_confirm_fail);
                    }
                    // Going back to the set state makes the next draw a new first draw, so both
                    // steps start over.
                    mState = STATE_SET_GESTURE;
                    mTipsTv.setTextColor(getResources().getColor(R.color.gesture_error_color));
                    mGestureDisplayView.setError(true);
                }
            }
        }
    };

    private void startHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
