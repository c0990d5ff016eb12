package com.example.passengercar.jh.PassengerCarCarNet.activity;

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
import com.example.passengercar.jh.PassengerCarCarNet.http.FeedBackResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText mContentEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ((TextView) findViewById(R.id.ltt_title)).setText(R.string.feedback);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        findViewById(R.id.fb_submit).setOnClickListener(this);
        mContentEt = (EditText) findViewById(R.id.fb_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ltt_back:
                finish();
                break;
            case R.id.fb_submit:
                String content = mContentEt.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, R.string.please_input_feedback, Toast.LENGTH_SHORT).show();
                    return;
                }
                dismissDialog();
                mWaitDialog = mDialogHelper.showProgressbar(this);
                MisarelViewHelper.show(mWaitDialog);
                HttpClient.getInstance().feedback(this, content, new FeedBackResponseHandler(mHandler));
                break;
        }
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismissDialog();
            switch (msg.what) {
                case 200:
                    Toast.makeText(FeedBackActivity.this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 400:
                    Toast.makeText(FeedBackActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(FeedBackActivity.this, R.string.feedback_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });
}
