/*
 * Collects the user's phone number, an SMS verification code and four cropped identity photos,
 * then asks the server to reset the security password. Each photo tap records a slot in mType and
 * opens a picker; the gallery or camera result goes to the system crop screen, and the crop is
 * decoded, shown in its slot and uploaded. The upload reply stores a server UUID for that slot,
 * and submit sends all four UUIDs with the phone and code. Three Handlers take the network replies
 * on the UI thread: one for the code countdown, one for uploads and one for the reset request.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.UserInfo;
import com.example.passengercar.jh.PassengerCarCarNet.http.CheckcodeResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.ResetSafeKeyResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.UpdateImgResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Contants;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.PermissionsChecker;
import com.example.passengercar.jh.PassengerCarCarNet.view.SelectPicPopupWindow;

import java.io.File;
import java.io.InputStream;

public class ForgetSecurityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The camera output, the crop output and the decode step all use this one file name, so each
     * new photo overwrites the last.
     */
    private static final String PHOTO_FILE_NAME = "photo.jpg";
    private ImageView mIDPhoto1, mIDPhoto2;
    private ImageView mDrivingLicensePhoto1, mDrivingLicensePhoto2;
    private TextView mIdTips1, mIdTips2, mLicenseTips1, mLicenseTips2;
    private Bitmap mHeadrImg;
    private EditText mPhoneNumberEt;
    private EditText mCheckCodeTv;
    private Dialog mConfirmDialog;
    private TextView mResendTv, mCountDownTv;
    private File mImgTempFile;
    private Dialog mTipsDialog;
    private PermissionsChecker checker;
    /**
     * Each is set only by a successful upload reply, and submit refuses to send until all four
     * hold text.
     */
    private String mIcpUUID, mDlpUUID, mIcpUUID1, mDlpUUID1;
    private static final int RESEND_COUNT_TIME = 59;
    /**
     * The countdown value shown to the user, reset to 59 each time a code is requested.
     */
    private int countNum = RESEND_COUNT_TIME;
    /**
     * Cleared when the code request fails, so any tick message still queued stops the countdown.
     */
    private boolean continueCountDown = true;
    private static final int PHOTO_REQUEST_CAMERA = 0x1001;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 0x1002;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 0x1003;// 结果
    /**
     * Slot 0 to 3 of the photo being picked; it stays set through picking, cropping and the upload
     * reply.
     */
    private int mType;
    private SelectPicPopupWindow mPicSelectWindow;
    /**
     * The popup is dismissed first, then the gallery opens directly, while the camera waits for
     * the runtime permission check.
     */
    private final View.OnClickListener mHeaderSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPicSelectWindow.dismiss();
            switch (v.getId()) {
                case R.id.dbc_pick_photo:
                    Intent intent = new Intent(
                            Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent,
                            PHOTO_REQUEST_GALLERY);
                    break;
                case R.id.dbc_take_photo:
                    checker = new PermissionsChecker(ForgetSecurityActivity.this);
                    checker.setPermissionHandler(permissionHandler);
                    checker.handlePermissionEvent(ForgetSecurityActivity.this, Manifest.permission.CAMERA, R.string.permission_title_camera,
                            R.string.permission_msg_camera);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Called back by the PermissionsChecker only after the camera permission is granted.
     */
    private final PermissionsChecker.PermissionHandler permissionHandler = this::permissionGranted;

    /**
     * The full-size picture is written to the image path only when external storage is mounted;
     * otherwise the camera intent gets no output file.
     */
    private void permissionGranted() {
        // 此处处理权限授权通过后的业务逻辑
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储拍照图片
        if (hasSdcard()) {
            intentFromCapture.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Contants.IMAGE_PATH,
                            PHOTO_FILE_NAME)));
        }
        startActivityForResult(intentFromCapture, PHOTO_REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant result so the checker can decide whether to call permissionGranted.
        checker.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_security);
        initView();
    }

    /**
     * The resend button starts visible and the countdown text hidden; startCountDown and the
     * countdown handler swap the two later.
     */
    private void initView() {
        findViewById(R.id.ltt_back).setOnClickListener(this);
        TextView mTitleView = (TextView) findViewById(R.id.ltt_title);
        mTitleView.setText(R.string.retrieve_security_password);
        findViewById(R.id.seatheating_textsize).setOnClickListener(this);
        findViewById(R.id.seatheating_item_margin).setOnClickListener(this);
        mIDPhoto1 = (ImageView) findViewById(R.id.wifi_item_padding);
        mIDPhoto1.setOnClickListener(this);
        mIdTips1 = (TextView) findViewById(R.id.othersetting_hint_textsize);
        mIDPhoto2 = (ImageView) findViewById(R.id.wifi_button_text_size);
        mIDPhoto2.setOnClickListener(this);
        mIdTips2 = (TextView) findViewById(R.id.trackhistory_layout_margin);
        mDrivingLicensePhoto1 = (ImageView) findViewById(R.id.othersetting_item_margin);
        mLicenseTips1 = (TextView) findViewById(R.id.trackhistory_detail_layout_margin);
        mDrivingLicensePhoto1.setOnClickListener(this);
        mDrivingLicensePhoto2 = (ImageView) findViewById(R.id.othersetting_item_padding);
        mLicenseTips2 = (TextView) findViewById(R.id.trackhistory_detail_text_size);
        mDrivingLicensePhoto2.setOnClickListener(this);
        mPhoneNumberEt = (EditText) findViewById(R.id.seatheating_confirm_btn_padding);
        UserInfo mUserInfo = PassengerCarApplication.getInstance().getUserInfo();
        // Fills in the phone number from the saved user profile when one is present, so the user
        // usually needs to type only the code.
        if (mUserInfo != null && mUserInfo.mPhone != null) {
            mPhoneNumberEt.setText(mUserInfo.mPhone);
        }
        mCheckCodeTv = (EditText) findViewById(R.id.text_size_16sp);
        mResendTv = (TextView) findViewById(R.id.notification_layout_padding);
        mResendTv.setVisibility(View.VISIBLE);
        mResendTv.setOnClickListener(this);
        mCountDownTv = (TextView) findViewById(R.id.wifi_text_size);
        mCountDownTv.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        String phoneNum;
        switch (v.getId()) {
            case R.id.ltt_back:
                finish();
                break;
            case R.id.wifi_item_padding:
                // Slots map 0 and 1 to the two licence photos and 2 and 3 to the two ID photos;
                // onActivityResult and the upload handler both switch on this value.
                mType = 0;
                // The popup's photo choice leads to onActivityResult, which reads mType to pick
                // the target ImageView.
                showSelectPicPopWindow();
                break;
            case R.id.wifi_button_text_size:
                mType = 1;
                showSelectPicPopWindow();
                break;
            case R.id.othersetting_item_margin:
                mType = 2;
                showSelectPicPopWindow();
                break;
            case R.id.othersetting_item_padding:
                mType = 3;
                showSelectPicPopWindow();
                break;
            case R.id.seatheating_textsize:
                phoneNum = mPhoneNumberEt.getText().toString();
                String code = mCheckCodeTv.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    Toast.makeText(ForgetSecurityActivity.this, R.string.phone_is_empty,
                            Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(code)) {
                    Toast.makeText(ForgetSecurityActivity.this, R.string.please_input_smscode,
                            Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mDlpUUID) || TextUtils.isEmpty(mDlpUUID1) || TextUtils.isEmpty(mIcpUUID)
                        || TextUtils.isEmpty(mIcpUUID1)) {
                    Toast.makeText(ForgetSecurityActivity.this, R.string.please_update_identity,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Each pair is sent as one comma-joined string, for example "a1,a2".
                    String dpUUID = mDlpUUID + "," + mDlpUUID1;
                    String ipUUID = mIcpUUID + "," + mIcpUUID1;
                    HttpClient.getInstance().applySafeKey(ForgetSecurityActivity.this, dpUUID, ipUUID,
                            phoneNum, code, new ResetSafeKeyResponseHandler(mRestHandler));
                }
                break;
            case R.id.seatheating_item_margin:
                showTipsDialog(R.string.call_tips);
                break;
            case R.id.notification_layout_padding:
                phoneNum = mPhoneNumberEt.getText().toString();
                // The countdown starts before the request goes out, and the code handler stops it
                // again if the request fails.
                if (!TextUtils.isEmpty(phoneNum)) {
                    startCountDown();
                    HttpClient.getInstance().getCheckCode(ForgetSecurityActivity.this, phoneNum, new CheckcodeResponseHandler(handler));
                } else {
                    Toast.makeText(ForgetSecurityActivity.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A new popup is built on every tap and anchored to the bottom centre of the given view.
     */
    private void showSelectPicPopWindow() {
        mPicSelectWindow = new SelectPicPopupWindow(
                ForgetSecurityActivity.this, mHeaderSelectListener);
        mPicSelectWindow.showAtLocation(
                (View) findViewById(R.id.trackhistory_text_size),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery results carry the chosen image's Uri in the intent, and it is passed straight to
        // the crop screen.
        if (requestCode == PHOTO_REQUEST_GALLERY
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                crop(data.getData());
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA
                && resultCode == Activity.RESULT_OK) {
            // The camera wrote its picture to the fixed file, so the crop reads from that file
            // rather than from the returned intent.
            if (hasSdcard()) {
                mImgTempFile = new File(Contants.IMAGE_PATH, PHOTO_FILE_NAME);
                crop(Uri.fromFile(mImgTempFile));
            } else {
                Toast.makeText(ForgetSecurityActivity.this, "手机没有SDCard!",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT
                && resultCode == Activity.RESULT_OK) {// 剪切回来的内容
            try {
                Logger.d("cropdebug", "剪切图片完成");
                // The crop writes its output to the same fixed path that crop() passes as
                // EXTRA_OUTPUT, so the result is read back from there.
                final Uri uri3 = Uri.parse("file:///" + Contants.IMAGE_PATH
                        + PHOTO_FILE_NAME);
                Logger.d("cropdebug", "uri3=" + uri3.getPath());
                // try-with-resources closes the stream even if decoding throws; the outer catch
                // then only prints the error.
                try (InputStream in = getContentResolver().openInputStream(uri3)) {
                    mHeadrImg = BitmapFactory.decodeStream(in);
                }
                // Slots 0 and 1 fill the two ID photo views and slots 2 and 3 the two licence
                // photo views; their hint texts are hidden once an image shows.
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
                    default:
                        break;
                }
                // The wait dialog cannot be cancelled and stays up until mUpdateImageHandler
                // receives the upload reply.
                HttpClient.getInstance().uploadFile(mHeadrImg, "IDPhoto.jpg", new UpdateImgResponseHandler(mUpdateImageHandler, mType));
                showWaitDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Drives the resend countdown with what = -9 ticks and also takes the verification code reply;
     * 200 means success and any other code is a failure.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (ForgetSecurityActivity.this != null) {
                if (msg.what == -9) {
                    if (!continueCountDown) {
                        return false;
                    }
                    // Reached one second after 1 is shown and countNum drops to 0, so 59 through 1
                    // are shown before the resend button returns.
                    if (countNum == 0) {
                        mCountDownTv.setVisibility(View.INVISIBLE);
                        mResendTv.setVisibility(View.VISIBLE);
                        mResendTv.setText(R.string.retrieve_verification_code);
                    }
                    // Each tick shows the current value, decrements it and reschedules itself one
                    // second later; once the value is 0 no further tick is posted.
                    if (countNum > 0) {
                        mCountDownTv.setText(String.format(getString(
                                R.string.count_down_check_code), countNum + ""));
                        countNum--;
                        handler.sendEmptyMessageDelayed(-9, 1000);
                    }
                } else if (msg.what == 200) {
                    // 验证码发送成功，继续倒计时
                } else {
                    // A failed code request resets the counter and swaps the buttons back at once
                    // so the user can retry.
                    countNum = RESEND_COUNT_TIME;
                    continueCountDown = false;
                    mCountDownTv.setVisibility(View.INVISIBLE);
                    mResendTv.setVisibility(View.VISIBLE);
                    mResendTv.setText(R.string.retrieve_verification_code);
                    Toast.makeText(ForgetSecurityActivity.this, "获取验证码失败！", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }
    });

    /**
     * Takes the upload reply: on 200, msg.obj is the server's UUID for the slot in mType when the
     * reply arrives.
     */
    private Handler mUpdateImageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A finishing activity skips the reply, so no dialog or view is touched after
            // finish().
            if (isFinishing()) {
                return false;
            }
            hideWaitDialog();
            // Slots 0 and 1 store into the mDlpUUID pair and 2 and 3 into the mIcpUUID pair; any
            // other value falls through to mIcpUUID1.
            if (msg.what == 200) {
                if (mType == 0) {
                    mDlpUUID = (String) msg.obj;
                } else if (mType == 1) {
                    mDlpUUID1 = (String) msg.obj;
                } else if (mType == 2) {
                    mIcpUUID = (String) msg.obj;
                } else {
                    mIcpUUID1 = (String) msg.obj;
                }
            } else {
                // A failed upload clears that slot's image and shows its hint again, and its UUID
                // stays as it was.
                Toast.makeText(ForgetSecurityActivity.this, "上传失败!",
                        Toast.LENGTH_SHORT).show();
                switch (mType) {
                    case 0:
                        mIDPhoto1.setImageBitmap(null);
                        mIdTips1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mIDPhoto2.setImageBitmap(null);
                        mIdTips2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mDrivingLicensePhoto1.setImageBitmap(null);
                        mLicenseTips1.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        mDrivingLicensePhoto2.setImageBitmap(null);
                        mLicenseTips2.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    });

    /**
     * On 200 the confirm dialog is shown, and its button closes this screen; otherwise msg.obj,
     * when set, is shown as the server's error text.
     */
    private Handler mRestHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isFinishing()) {
                if (msg.what == 200) {
                    showConfirmDialog("温馨提示", "资料提交成功，请耐心等待后台审核结果");
                } else {
                    if (msg.obj != null) {
                        Toast.makeText(ForgetSecurityActivity.this, (String) msg.obj,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ForgetSecurityActivity.this, "重置安防密码失败！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
            return false;
        }
    });
    /**
     * Sends the first tick immediately, so 59 shows at once instead of after a one-second delay.
     */
    private void startCountDown() {
        continueCountDown = true;
        countNum = RESEND_COUNT_TIME;
        mResendTv.setVisibility(View.INVISIBLE);
        mCountDownTv.setVisibility(View.VISIBLE);
        mCountDownTv.setTextColor(getResources().getColor(R.color.gray_text_color));
        handler.sendEmptyMessage(-9);
    }

    /**
     * The crop screen is given the source Uri and writes its result to the fixed photo file.
     */
    private void crop(Uri uri) {
        Log.d("cropdebug", "cropping");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // An 8:5 aspect ratio with a 256 by 160 output gives every photo the same size before
        // upload.
        intent.putExtra("aspectX", 8);
        intent.putExtra("aspectY", 5);
        intent.putExtra("outputX", 256);
        intent.putExtra("outputY", 160);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);// 去除人脸识别

        intent.putExtra("return-data", true);
        // onActivityResult decodes from this same path, so the two must stay identical.
        Uri uri2 = Uri.parse("file:///" + Contants.IMAGE_PATH + PHOTO_FILE_NAME);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
        Logger.d("cropdebug", "uri1=" + uri.getPath());
        Logger.d("cropdebug", "uri2=" + uri2.getPath());
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 检查是否存在SDCard
     */
    private boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; read-only or removed storage returns false.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);

    }


    /**
     * Cancel only closes the dialog, and confirm opens the dialer with the support number from
     * resources.
     */
    private void showTipsDialog(int contentResID) {
        mTipsDialog = mDialogHelper.showRectDialog(ForgetSecurityActivity.this, contentResID, R.string.cancel, R.string.confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTipsDialog.dismiss();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTipsDialog.dismiss();
                // ACTION_DIAL fills in the number in the dialer but leaves the call for the user
                // to place.
                Intent phone = new Intent(Intent.ACTION_DIAL);
                String phoneNumber = getString(R.string.cs_phone_call);
                phone.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(phone);
            }
        });
        MisarelViewHelper.show(mTipsDialog);
    }

    private void showConfirmDialog(String title, String msg) {
        // Any earlier confirm dialog is closed and dropped first, so at most one is on screen.
        if (mConfirmDialog != null) {
            if (mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = null;
        }
        mConfirmDialog = mDialogHelper.showTitledConfirmDialog(ForgetSecurityActivity.this, title, msg, "确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
                // The reference is cleared before finish() so a later call to showConfirmDialog
                // starts fresh.
                mConfirmDialog = null;
                finish();
            }
        });
        MisarelViewHelper.show(mConfirmDialog);
    }

    private void showWaitDialog() {
        mWaitDialog = new DialogHelper().showProgressbar(this);
        mWaitDialog.setCanceledOnTouchOutside(false);
        mWaitDialog.setCancelable(false);
        MisarelViewHelper.show(mWaitDialog);
    }

    /**
     * Safe to call when no wait dialog exists; clearing the reference lets the next upload create
     * a new one.
     */
    private void hideWaitDialog() {
        if (mWaitDialog != null) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            mWaitDialog = null;
        }
    }
}
