/*
 * Runs the user registration screen: it validates the phone, SMS code, username and password
 * fields, sends a registration request, and on success logs in with the same credentials. Network
 * replies come back as Messages on three Handlers. The first handles register results and
 * resend-countdown ticks, the second handles login results, and the third handles image uploads. A
 * separate photo flow lets the user take or pick a picture, crop it, and upload it. That flow's
 * shared state is mType, which holds the tapped image view and must stay unchanged from the tap
 * until the upload reply arrives. An InputFilter rejects any typed or pasted chunk that contains a
 * listed special character.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.http.CheckcodeResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.LoginResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.RegiesterResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.UpdateImgResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.CheckPhoneNumberUtil;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Contants;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.view.SelectPicPopupWindow;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Distinct request codes that onActivityResult uses to route camera, gallery and crop results.
     */
    private static final int PHOTO_REQUEST_CAMERA = 0x1001;
    private static final int PHOTO_REQUEST_GALLERY = 0x1002;
    private static final int PHOTO_REQUEST_CUT = 0x1003;
    /**
     * Camera output, crop output and the file decoded after cropping all use this one name under
     * Contants.IMAGE_PATH, so a new photo overwrites the previous one.
     */
    private static final String PHOTO_FILE_NAME = "card_photo.jpg";
    private SelectPicPopupWindow mPicSelectWindow;
    private File mImgTempFile;
    /**
     * Holds the most recently decoded crop result, which is then shown in the chosen image view
     * and uploaded.
     */
    private Bitmap mHeadrImg;

    private ImageView mIDPhoto1;
    private TextView mIdTips1;

    private ImageView mIDPhoto2;
    private TextView mIdTips2;

    private ImageView mDrivingLicensePhoto1;
    private TextView mLicenseTips1;

    private ImageView mDrivingLicensePhoto2;
    private TextView mLicenseTips2;

    /**
     * Filled from successful upload replies in mUpdateImageHandler, keyed by mType at the moment
     * each reply arrives.
     */
    private String mIcpUUID;
    private String mIcpUUID1;
    private String mDlpUUID;
    private String mDlpUUID1;

    private LinearLayout mIdentityCardLayout;
    private EditText mIdentityCardEt;

    private LinearLayout mPhoneLayout;
    private EditText mPhoneNumberEt;
    private EditText mCheckCodeTv;
    private TextView mResendTv;
    private TextView mCountDownTv;
    /**
     * Starting value of the resend countdown; ticks run from this number down to 0 inclusive, so
     * 59 gives 60 ticks.
     */
    private static int RESEND_COUNT_TIME = 59;

    private EditText mUserNameEt;
    private EditText mPasswordEt;
    private EditText mConfirmEt;
    private CheckBox mGestureCb;
    private CheckBox mTouchCb;

    private String mPhone;
    /**
     * Set in onClick before the picture window opens and read again when the crop result and the
     * upload reply arrive; a later tap changes it for any reply still pending.
     */
    private int mType;

    private Dialog mWaitDialog;

    private String mSmsCode;
    private List<String> mHistoryUsers;
    /**
     * A regex character class of ASCII and full-width punctuation plus the space; mFilter rejects
     * input that contains any one of them.
     */
    private static final String SPE_CHAT="[\" \"`~!@#$%^&*()-+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
    private Pattern pattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initView runs first because it compiles pattern and attaches mFilter, which reads
        // pattern on every edit.
        initView();
        AppConfigSP sp = AppConfigSP.getInstance(this);
        mHistoryUsers = sp.getHistoryUsers();
    }

    private void initView() {
        pattern = Pattern.compile(SPE_CHAT);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.ltt_title);
        textView.setText(R.string.user_register);
        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.seatheating_textsize)
                .setOnClickListener(this);

        mIDPhoto1 = (ImageView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.wifi_item_padding);
        mIDPhoto1.setOnClickListener(this);
        mIdTips1 = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.othersetting_hint_textsize);

        mIDPhoto2 = (ImageView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.wifi_button_text_size);
        mIDPhoto2.setOnClickListener(this);
        mIdTips2 = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.trackhistory_layout_margin);

        mDrivingLicensePhoto1 = (ImageView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.othersetting_item_margin);
        mDrivingLicensePhoto1.setOnClickListener(this);
        mLicenseTips1 = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.trackhistory_detail_layout_margin);

        mDrivingLicensePhoto2 = (ImageView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.othersetting_item_padding);
        mDrivingLicensePhoto2.setOnClickListener(this);
        mLicenseTips2 = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.trackhistory_detail_text_size);

        mIdentityCardLayout = (LinearLayout) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.trackhistory_item_padding);
        mIdentityCardEt = (EditText) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.trackhistory_item_margin);

        mPhoneLayout = (LinearLayout) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.seatheating_bottomview_margin);
        mPhoneNumberEt = (EditText) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.seatheating_confirm_btn_padding);
        // setFilters replaces the field's whole filter array, so this field keeps only mFilter.
        mPhoneNumberEt.setFilters(new InputFilter[]{mFilter});
        mCheckCodeTv = (EditText) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.text_size_16sp);

        mResendTv = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.notification_layout_padding);
        // Initial state: the resend link is shown and the countdown is hidden; startCountDown
        // swaps them, and the tick carrying 0 swaps them back.
        mResendTv.setVisibility(View.VISIBLE);
        mResendTv.setOnClickListener(this);

        mCountDownTv = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.wifi_text_size);
        mCountDownTv.setVisibility(View.INVISIBLE);

        mUserNameEt = (EditText) findViewById(R.id.asp_username);
        mPasswordEt = (EditText) findViewById(R.id.asp_password);
        mConfirmEt = (EditText) findViewById(R.id.asp_confirm_password);
        mUserNameEt.setFilters(new InputFilter[]{mFilter});
        mPasswordEt.setFilters(new InputFilter[]{mFilter});
        // Disabling long click on both password fields removes the copy/paste menu there.
        mPasswordEt.setLongClickable(false);
        mConfirmEt.setFilters(new InputFilter[]{mFilter});
        mConfirmEt.setLongClickable(false);

        mGestureCb = (CheckBox) findViewById(R.id.asp_gesture_lock);
        // Taps do not toggle this box; the register click handler refuses to proceed unless it is
        // checked.
        mGestureCb.setClickable(false);
        // Checking gesture lock unchecks touch lock, and on API 23 and above the reverse also
        // holds, so at most one of them ends up checked.
        mGestureCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mTouchCb.setChecked(false);
                }
            }
        });
        mTouchCb = (CheckBox) findViewById(R.id.asp_touch_lock);
        // Below API 23 the touch-lock box is hidden and gets no listener.
        if (Build.VERSION.SDK_INT >= 23){
            mTouchCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        mGestureCb.setChecked(false);
                    }
                }
            });
        }else{
            mTouchCb.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.wifi_item_padding:
                // mType records the tapped image view: 0 and 1 are the driving-license photos, 2
                // and 3 the ID photos.
                mType = 0;
                showSelectPicPopWindow();
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.wifi_button_text_size:
                mType = 1;
                showSelectPicPopWindow();
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.othersetting_item_margin:
                mType = 2;
                showSelectPicPopWindow();
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.othersetting_item_padding:
                mType = 3;
                showSelectPicPopWindow();
                break;
            // Checks run in a fixed order and stop at the first failure with a toast: phone, SMS
            // code, gesture box, username, password, confirmation.
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.seatheating_textsize:
            {
                String phoneNumber = mPhoneNumberEt.getText().toString();
                String smscode = mCheckCodeTv.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(RegisterActivity.this, R.string.phone_is_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A malformed number also turns the phone row red; the resend click resets it.
                if(!CheckPhoneNumberUtil.getInstance().CheckPhoneNumber(phoneNumber)){
                    Toast.makeText(RegisterActivity.this, R.string.phone_format_error, Toast.LENGTH_SHORT).show();
                    mPhoneLayout.setBackgroundResource(R.drawable.bg_rect_fillet_red);
                    return;
                }
                if (TextUtils.isEmpty(smscode)) {
                    Toast.makeText(RegisterActivity.this, R.string.please_input_smscode, Toast.LENGTH_SHORT).show();
                    return;
                } else if (smscode.length() != 4) {
                    Toast.makeText(RegisterActivity.this, R.string.smscode_size_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!mGestureCb.isChecked()) {
                    Toast.makeText(RegisterActivity.this, R.string.please_on_gesture_lock, Toast.LENGTH_SHORT).show();
                    return;
                }

                String password = mPasswordEt.getText().toString();
                String confirmPassword = mConfirmEt.getText().toString();
                String username = mUserNameEt.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(RegisterActivity.this, R.string.user_is_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The bounds are inclusive: a 5-character name fails, while 6 and 15 characters
                // pass.
                if (username.length() < 6 || username.length() > 15) {
                    Toast.makeText(RegisterActivity.this, R.string.user_size_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(RegisterActivity.this, R.string.please_input_password, Toast.LENGTH_SHORT).show();
                    return;
                } else if (password.length() < 6 || password.length() > 15) {
                    Toast.makeText(RegisterActivity.this, R.string.password_size_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(confirmPassword)) {
                    Toast.makeText(RegisterActivity.this, R.string.please_confrim_password, Toast.LENGTH_SHORT).show();
                    return;
                } else if (!password.equals(confirmPassword)) {
                    Toast.makeText(RegisterActivity.this, R.string.password_not_same, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog cannot be cancelled; the request's handler posts its result to
                // handler, whose callback hides the dialog.
                showWaitDialog("上传数据中");
                HttpClient.getInstance().register2(this, username, phoneNumber, password, smscode,new RegiesterResponseHandler(handler));
            }
            break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.notification_layout_padding:
            {
                // Clears any red error background left by an earlier failed check.
                mPhoneLayout.setBackgroundResource(R.drawable.bg_rect_fillet);
                String phoneNumber = mPhoneNumberEt.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(RegisterActivity.this, R.string.phone_is_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!CheckPhoneNumberUtil.getInstance().CheckPhoneNumber(phoneNumber)){
                    Toast.makeText(RegisterActivity.this, R.string.phone_format_error, Toast.LENGTH_SHORT).show();
                    mPhoneLayout.setBackgroundResource(R.drawable.bg_rect_fillet_red);
                    return;
                }
                // The countdown starts before the request is sent and runs whatever the request's
                // outcome.
                startCountDown();
                HttpClient.getInstance().getCheckCode(this, phoneNumber, new CheckcodeResponseHandler(handler));
            }
            break;
            case R.id.ltt_back:
                finish();
                break;
        }

    }

    /**
     * Builds a new popup on each tap and anchors it bottom-centre over the view found by that id.
     */
    private void showSelectPicPopWindow() {
        mPicSelectWindow = new SelectPicPopupWindow(this, mHeaderSelectListener);
        View view = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.trackhistory_text_size);
        mPicSelectWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    private View.OnClickListener mHeaderSelectListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Dismisses the popup first, so it closes whichever option was tapped.
            mPicSelectWindow.dismiss();
            switch (v.getId()) {
                case R.id.dbc_take_photo:
                    // The camera writes to this file only when external storage is mounted;
                    // otherwise no output URI is passed.
                    mImgTempFile = new File(new File(Contants.IMAGE_PATH), PHOTO_FILE_NAME);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (hasSdcard()) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(mImgTempFile));
                    }
                    startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                    break;
                case R.id.dbc_pick_photo:
                    Intent intent1 = new Intent(Intent.ACTION_PICK);
                    intent1.setType("image/*");
                    startActivityForResult(intent1, PHOTO_REQUEST_GALLERY);
                    break;
            }
        }
    };

    /**
     * Photo flow: the camera or gallery result goes to crop(), and the crop result is decoded,
     * shown and uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 0x101 && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            // Only the intent is checked here, not resultCode; a null intent skips cropping.
            if (intent != null) {
                Uri mImageCaptureUri = intent.getData();
                mImgTempFile = new File(new File(Contants.IMAGE_PATH), PHOTO_FILE_NAME);
                crop(mImageCaptureUri);
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            // Crops the file the camera wrote, checking the same storage state that decided
            // whether an output URI was passed.
            if (hasSdcard()) {
                crop(Uri.fromFile(mImgTempFile));
            } else {
                Toast.makeText(RegisterActivity.this, "手机没有SDCard!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK) {
            try {
                // This path is built the same way as the crop output URI in crop(), so it reads
                // the file the crop step wrote.
                mHeadrImg = BitmapFactory.decodeFile(Uri.parse("file:///" + Contants.IMAGE_PATH + PHOTO_FILE_NAME).getPath());
                // Hiding first drops any dialog still held before showWaitDialog overwrites
                // mWaitDialog.
                hideWaitDialog();
                showWaitDialog();
                // mType 0 to 3 picks which image view gets the bitmap and which tip text is
                // hidden; any other value updates no view.
                switch (mType) {
                    case 0:
                        mIDPhoto1.setImageBitmap(mHeadrImg);
                        mIdTips1.setVisibility(View.GONE);
                        break;
                    case 1:
                        mIDPhoto2.setImageBitmap(mHeadrImg);
                        mIdTips2.setVisibility(View.GONE);
                        break;
                    case 2:
                        mDrivingLicensePhoto1.setImageBitmap(mHeadrImg);
                        mLicenseTips1.setVisibility(View.GONE);
                        break;
                    case 3:
                        mDrivingLicensePhoto2.setImageBitmap(mHeadrImg);
                        mLicenseTips2.setVisibility(View.GONE);
                        break;
                }
                mImgTempFile = new File(Contants.IMAGE_PATH, PHOTO_FILE_NAME);
                // Every upload uses the same file name; the reply goes to mUpdateImageHandler,
                // whose callback hides the wait dialog.
                HttpClient.getInstance().uploadFile(mHeadrImg, "IDPhoto1.jpg", new UpdateImgResponseHandler(mUpdateImageHandler, mType));
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts one tick per second from a background thread; with 59 the first tick carries 59 right
     * away and the last carries 0 about 59 seconds later.
     */
    private void startCountDown(){
        mResendTv.setVisibility(View.INVISIBLE);
        mCountDownTv.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int counttime = RESEND_COUNT_TIME;
                while(true) {
                    Message message = Message.obtain();
                    // -9 marks countdown ticks; handler treats them apart from network results.
                    message.what = -9;
                    message.arg1 = counttime;
                    handler.sendMessage(message);
                    // The check comes after sending, so the 0 tick is still delivered and restores
                    // the resend link.
                    if(counttime <= 0){
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    counttime--;
                }
            }
        }).start();

    }


    /**
     * Asks a crop activity for a square 300x300 JPEG written to the shared photo path; the result
     * comes back as PHOTO_REQUEST_CUT.
     */
    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///" + Contants.IMAGE_PATH + PHOTO_FILE_NAME));
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Returns true only when the state equals MEDIA_MOUNTED; any other state, such as a read-only
     * mount, counts as no storage.
     */
    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Unlike the overload with a message, this dialog keeps its default cancel behaviour. It
     * overwrites mWaitDialog without dismissing a dialog already held there.
     */
    private void showWaitDialog() {
        mWaitDialog = new DialogHelper().showProgressbar(RegisterActivity.this);
        MisarelViewHelper.show(mWaitDialog);
    }

    /**
     * Safe to call repeatedly: it dismisses only a showing dialog and always clears the reference
     * when one is held.
     */
    private void hideWaitDialog() {
        if (mWaitDialog != null) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            mWaitDialog = null;
        }
    }

    /**
     * Blocks back-press and outside-touch cancel, so the dialog stays up until a handler hides it.
     */
    private void showWaitDialog(String messge) {
        mWaitDialog = mDialogHelper.showProgressbar(RegisterActivity.this, messge);
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        MisarelViewHelper.show(mWaitDialog);
    }

    /**
     * Handles register replies (200 success, 400 failure), countdown ticks (-9), and any other
     * code by only dismissing.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            RegisterActivity act = RegisterActivity.this;
            if (act == null) {
                return false;
            }
            // Runs for every message except countdown ticks, so a tick leaves any open wait
            // dialog in place.
            if (msg.what != -9) {
                act.hideWaitDialog();
            }
            switch (msg.what) {
                // Registration succeeded, so it logs in with the username and password still in
                // the fields; loginHandler takes the result.
                case 200:
                    dismissDialog();
                    String psw = mPasswordEt.getText().toString();
                    String user = mUserNameEt.getText().toString();
                    HttpClient.getInstance().login(RegisterActivity.this, user, psw, new LoginResponseHandler(RegisterActivity.this, loginHandler));
                    showWaitDialog("登录中");
                    break;
                case 400:
                    dismissDialog();
                    // Shows the server's message when msg.obj is present, otherwise the
                    // register_fail string.
                    String reasonResid = msg.what != 0 ? (msg.obj != null ?
                            ((String) msg.obj) : getString(R.string.register_fail))
                            : getString(R.string.register_timeout);
                    Toast.makeText(RegisterActivity.this, reasonResid, Toast.LENGTH_SHORT).show();
                    break;
                case -9:
                {
                    // Fills the countdown text with the remaining seconds, e.g. arg1 30 inserts
                    // "30".
                    mCountDownTv.setText(String.format(getString(R.string.count_down_check_code),""+msg.arg1));
                    if(msg.arg1 == 0){
                        mCountDownTv.setVisibility(View.INVISIBLE);
                        mResendTv.setVisibility(View.VISIBLE);
                        mResendTv.setText(R.string.retrieve_verification_code);
                    }
                }
                break;
                default:
                    dismissDialog();
                    break;
            }
            return false;
        }
    });

    /**
     * Handles login replies: 200 saves the user and closes the screen, 400 shows the server error,
     * 500 a generic error, and any other code is ignored after the dismiss.
     */
    private Handler loginHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            RegisterActivity act = RegisterActivity.this;
            if (act == null) {
                return false;
            }
            act.dismissDialog();
            switch (msg.what) {
                case 200:
                    // Moves the user to the front of the saved history: ["bob","amy"] with "amy"
                    // becomes ["amy","bob"]. Only the first match is removed, so a name appears
                    // once in front.
                    AppConfigSP sp = new AppConfigSP(RegisterActivity.this);
                    List<String> users = sp.getHistoryUsers();
                    String user = mUserNameEt.getText().toString();
                    ((PassengerCarApplication) getApplication()).setLoginName(mUserNameEt.getText().toString());
                    for (int i = 0; i < users.size(); i++) {
                        if (user.equals(users.get(i))) {
                            users.remove(i);
                            break;
                        }
                    }
                    users.add(0, user);
                    sp.setHistoryUsers(users);
                    // The gesture box is required for registration, so the gesture-password setup
                    // screen opens before this one finishes.
                    if(mGestureCb.isChecked()){
                        Intent intent = new Intent(RegisterActivity.this, SetGesturePasswordActivity.class);
                        startActivity(intent);
                    }
                    // RESULT_OK tells the caller that registration and login both succeeded.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 400:
                    // An empty error string falls back to the generic login_exception message.
                    String error = msg.obj.toString();
                    if (!TextUtils.isEmpty(error)) {
                        Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegisterActivity.this, R.string.login_exception, Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 500:
                    Toast.makeText(RegisterActivity.this, R.string.login_exception, Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

    /**
     * Stores the id returned by an upload into one of four fields, using the current mType; an
     * upload is never retried.
     */
    private Handler mUpdateImageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Skips all work once the activity is finishing, including hiding the dialog.
            if (isFinishing()) {
                return false;
            }

            hideWaitDialog();
            if (msg.what != 200) {
                Toast.makeText(RegisterActivity.this, "上传失败!", Toast.LENGTH_SHORT).show();
            } else {
                // 0 and 1 fill the mDlp fields and 2 fills mIcpUUID; 3, or any other value, falls
                // to mIcpUUID1.
                if (mType == 0) {
                    mDlpUUID = (String) msg.obj;
                } else if (mType == 1) {
                    mDlpUUID1 = (String) msg.obj;
                } else if (mType == 2) {
                    mIcpUUID = (String) msg.obj;
                } else {
                    mIcpUUID1 = (String) msg.obj;
                }

            }
            return false;
        }
    });


    /**
     * Each insertion is accepted or dropped whole: returning "" discards the chunk, returning
     * source keeps it unchanged.
     */
    private InputFilter mFilter = new InputFilter(){

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if(source.length() > 0){
                // Logs only the length of the inserted text; for example, "a" logs 1.
                Logger.d("dev_user","len="+ source.length());
            }
            // find() matches anywhere in the chunk, so pasting "ab c" is dropped whole because of
            // the space, while "abc123" is kept.
            Matcher matcher = pattern.matcher(source.toString());
            if(matcher.find()){
                return "";
            }
            return source;
        }
    };
}
