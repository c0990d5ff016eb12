/*
 * Lets the user write a repair appointment note for a serving station handed over in the launching
 * intent. A live character count updates as the note is typed. Submit sends the default car id,
 * the user's phone, the note and the station's mUuid through HttpClient, then shows a progress
 * dialog. The reply reaches mHandler, which closes the dialog. On success it toasts and closes the
 * screen; on failure it toasts and stays, so the note can be resent.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.RepairAppointmentResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;

public class RepairAppointmentActivity extends BaseActivity {

    /**
     * Same key is written by startRepairAppointmentActivity and read in onCreate, so both must
     * agree.
     */
    private static final String PARAM_STATION = "serving_station";
    private EditText mEditText;
    private TextView mCountTV;
    private ServingStation mServingStation;
    private Dialog mWaitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mServingStation = intent.getParcelableExtra(PARAM_STATION);
        setContentView(R.layout.activity_repair_appointment);
        initView();
    }

    private void initView() {
        TextView titleView = (TextView) findViewById(R.id.ltt_title);
        titleView.setText(R.string.repair_title);
        findViewById(R.id.ltt_back).setOnClickListener(mOnClickListener);
        findViewById(R.id.ltt_submit).setOnClickListener(mOnClickListener);
        mCountTV = (TextView) findViewById(R.id.countTV);
        // Starts at 0 because the listener below fires only on edits.
        mCountTV.setText(getString(R.string.repair_count, "0"));
        mEditText = (EditText) findViewById(R.id.contentET);
        mEditText.addTextChangedListener(mTextWatcher);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The count is the full text length after each edit. For example, typing "abc" formats
            // repair_count with "3".
            mCountTV.setText(getString(R.string.repair_count, "" + s.length()));
        }
    };


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ltt_back:
                    finish();
                    break;
                case R.id.ltt_submit:
                    // Clearing any earlier dialog before showing a new one keeps a second tap on
                    // submit from leaving an orphaned dialog open.
                    HttpClient.getInstance().postCarReservationList(RepairAppointmentActivity.this, PassengerCarApplication.getInstance().getDefaultCarId(),
                            PassengerCarApplication.getInstance().getUserInfo().mPhone, mEditText.getText().toString(), mServingStation.mUuid,
                            new RepairAppointmentResponseHandler(mHandler));
                    hideDialog();
                    DialogHelper dialogHelper = new DialogHelper();
                    mWaitDialog = dialogHelper.showProgressbar(RepairAppointmentActivity.this);
                    MisarelViewHelper.show(mWaitDialog);
                    break;
                default:
                    break;
            }
        }
    };

    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A reply that arrives while the screen is finishing is dropped, so no toast or dialog
            // work runs on a closing screen.
            if (isFinishing()) {
                return false;
            }
            hideDialog();
            if (200 == msg.what) {
                Toast.makeText(RepairAppointmentActivity.this, R.string.repair_appoint_success, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(RepairAppointmentActivity.this, R.string.repair_appoint_failure, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });


    /**
     * Nulling the reference after dismissing makes repeated calls harmless and lets submit create
     * a fresh dialog.
     */
    private void hideDialog() {
        if (mWaitDialog != null) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            mWaitDialog = null;
        }
    }

    /**
     * Preferred entry point, since onCreate expects the station under PARAM_STATION.
     */
    public static void startRepairAppointmentActivity(Context context, ServingStation station) {
        Intent intent = new Intent(context, RepairAppointmentActivity.class);
        intent.putExtra(PARAM_STATION, station);
        context.startActivity(intent);
    }

}
