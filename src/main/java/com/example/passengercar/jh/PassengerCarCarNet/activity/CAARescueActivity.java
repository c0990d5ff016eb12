/*
 * Shows a table of rescue service types, contents and prices built from string arrays, and places
 * a rescue call after the user confirms with the security password. The call button opens a
 * password dialog; a non-empty entry is posted with the default car id through postRoadRescueMsg.
 * The VerificationPasswordResponseHandler passed with it reports back to mSecurityPasswordhandler.
 * That handler dials the service number on every outcome except a wrong-password reply, which
 * leads back to a retry prompt or to the password dialog. Tapping any table row opens
 * PreviewImageActivity with a detail image, and replies are handled only while activityIsAlive is
 * true.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.YmkjRescueListAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.RoadRescueServiceBean;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.VerificationPasswordResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.view.ListViewForScrollView;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CAARescueActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private static final String TAG = "JACRescueActivity";
    private ListViewForScrollView listViewService;

    /**
     * Kept so showConfirmDialog can close an earlier prompt before building a new one.
     */
    private Dialog mConfirmDialog;
    ImageView imageView;
    private Dialog mSucrityPasswordDialog;
    private static final String CAA_SERVICE_PHONE="02155550100";

    /**
     * Guards mSecurityPasswordhandler. It is false until the first onResume and false again after
     * onDestroy, so replies arriving outside that window are dropped.
     */
    private boolean activityIsAlive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caa_rescue);
        init();
    }

    private void init() {
        TextView title = findViewById(R.id.ltt_title);
        title.setText(R.string.service_details);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        findViewById(R.id.btn_caa_rescue_call).setOnClickListener(this);
        listViewService = findViewById(R.id.lv_caa_service_detail);
        List<RoadRescueServiceBean> beanList = new ArrayList<>();
        // The price and content arrays are read at the name array's indexes, so each needs at
        // least as many entries as caa_rescue_service_name.
        String[] rescueNames = getResources().getStringArray(R.array.caa_rescue_service_name);
        String[] rescueService = getResources().getStringArray(R.array.caa_rescue_service_content);
        String[] rescueServicePrice = getResources().getStringArray(R.array.caa_rescue_service_price);

        // Index 0 of the adapter data is this column-title row, so service i from the arrays lands
        // at index i + 1.
        RoadRescueServiceBean titleBean = new RoadRescueServiceBean();
        titleBean.setName("服务类型");
        titleBean.setPrice("价格");
        titleBean.setService("服务内容");
        beanList.add(titleBean);
        for (int i = 0; i < rescueNames.length ; i ++) {
            RoadRescueServiceBean bean = new RoadRescueServiceBean();
            Logger.e(TAG, "rescueNames " + rescueNames[i]);
            bean.setName(rescueNames[i]);
            bean.setPrice(rescueServicePrice[i]);
            bean.setService(rescueService[i]);
            beanList.add(bean);

        }
        // Empty header and footer views are added before setAdapter. They shift list positions by
        // one, which onItemClick does not use.
        listViewService.addHeaderView(new View(this));
        listViewService.addFooterView(new View(this));
        listViewService.setAdapter(new YmkjRescueListAdapter(beanList,getApplicationContext()));
        listViewService.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ltt_back) {
            finish();
        } else if(v.getId() == R.id.lv_caa_service_detail){
            Intent intent=new Intent(this,PreviewImageActivity.class);
            intent.putExtra("IMAGE_ID_INTENT",R.drawable.caa_rescue_service_datail);
            startActivity(intent);
        }else if(v.getId() == R.id.btn_caa_rescue_call){
            showSecurityPasswordDialog("");
        }
    }
    private void call() {
        // ACTION_CALL dials directly when the app holds call permission. Without it, startActivity
        // throws SecurityException and the catch opens the dialer with the same tel: number
        // instead.
        Intent dialIntent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + CAA_SERVICE_PHONE));
        try {
            startActivity(dialIntent);
        } catch (SecurityException e) {
            startActivity(new Intent(Intent.ACTION_DIAL, dialIntent.getData()));
        }
    }

    private void showSecurityPasswordDialog(String msg){
        mSucrityPasswordDialog = mDialogHelper.showSecurityPasswordInputDialog(this, R.string.input_security_password_tips, R.string.cancel,
                R.string.confirm,
                "", new DialogHelper.DialogInputListener() {
                    @Override
                    public void onResult(String value) {
                        // the entered password itself is never logged
                        Log.e(TAG, "value " + (TextUtils.isEmpty(value) ? "" : "***"));
                        // An empty entry is not sent; the user gets the retry prompt instead. The
                        // input dialog is dismissed first in both branches.
                        if (TextUtils.isEmpty(value)) {
                            mSucrityPasswordDialog.dismiss();
                            showConfirmDialog("请输入安防密码");
                        } else {
                            mSucrityPasswordDialog.dismiss();
                            // The car id, the entered password and the literal "1" are posted
                            // together, and the reply comes back on mSecurityPasswordhandler.
                            HttpClient.getInstance().postRoadRescueMsg(getApplicationContext(), PassengerCarApplication.getInstance().getDefaultCarId(), value, "1", new VerificationPasswordResponseHandler(mSecurityPasswordhandler));
                        }
                    }
                });
        MisarelViewHelper.show(mSucrityPasswordDialog);
    }
    private void showConfirmDialog(String msg) {
        // Any earlier prompt is dismissed and dropped first, so at most one confirm dialog is
        // referenced at a time.
        if (mConfirmDialog != null) {
            if (mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
            }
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
                        // Only the yes button reopens the password input for another try; the no
                        // button just closes the prompt.
                        showSecurityPasswordDialog("");
                    }
                });
        MisarelViewHelper.show(mConfirmDialog);
    }
/**
 * Built with no Looper argument while the activity's fields are set up, so it runs on the thread
 * that creates the activity.
 */
private Handler mSecurityPasswordhandler = new Handler(){

    @Override
    public void handleMessage(Message msg){
        if (!activityIsAlive) {
            return;
        }
        switch (msg.what) {
            // 200 means the password was accepted, and the service number is dialed at once.
            case 200: {
                Logger.e(TAG, "mSecurityPasswordhandler  SUCCESS");
                call();
            } break;
            // For 400, the call is stopped and the retry prompt shown only when the reply text
            // equals the wrong-password message. Any other text, or a null obj, still dials.
            case 400: {
                Logger.i(TAG, "mSecurityPasswordhandler  FAIL");
                if(msg.obj != null) {
                    if ("安防密码错误".equals(String.valueOf(msg.obj))) {
                        showConfirmDialog("安防密码错误!");
                    } else {
                        call();
                    }
                }else {
                    call();
                }
            } break;
            // 500 follows the same rule but reopens the password input directly instead of the
            // retry prompt. Here msg.obj is cast to String, while the 400 branch uses
            // String.valueOf.
            case 500: {
                Logger.e(TAG, "mSecurityPasswordhandler  EXCEPTION " + msg.obj);
                if(msg.obj != null) {
                    if ("安防密码错误".equals((String)msg.obj)) {
                        showSecurityPasswordDialog("安防密码输入错误，请重新输入");
                    } else {
                        call();
                    }
                }else {
                    call();
                }
            } break;
        }
    }
};

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is ignored, so every row, including the title row, opens the same
        // detail image.
        Intent intent=new Intent(this,PreviewImageActivity.class);
        intent.putExtra("IMAGE_ID_INTENT",R.drawable.caa_rescue_service_datail);
        startActivity(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This is set on every resume, so a reply that arrives while the screen is paused but not
        // destroyed is still handled.
        activityIsAlive = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityIsAlive = false;
    }
}
