/*
 * Runs the account screen: it shows the user's phone, licence plate and avatar, and sends each tap
 * to another screen, a dialog or an action. onCreateView restores the HTTP token if none is set,
 * loads the cached user and requests fresh user info. The reply lands on mHandler, which copies
 * fields into mUserInfo, updates the views and starts two more requests: car info, answered on
 * mHttpHandler, and reminder counts, answered on reminderHandler. An avatar change runs camera or
 * gallery, then a crop activity, then an upload answered on mAvatarHandler. The dontmodifyavatar
 * flag, cleared by mTask 3 s later, stops a user-info reply from replacing the freshly cropped
 * image.
 */
package com.example.passengercar.jh.PassengerCarCarNet.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.activity.AboutActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.AccountSecurityActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.FeedBackActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.LoginActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.MaintenanceStationInformationActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.ModifyEmergencyContactActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.OtherSettingsActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.RefreshService;
import com.example.passengercar.jh.PassengerCarCarNet.activity.ReminderActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.VehicleManagementActivity;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarInfo;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ReminderRefreshTime;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ReminderTips;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.jh.PassengerCarCarNet.entity.UserInfo;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarInfoResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetReminderTipsResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetUserInfoResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.ModifyAvatarResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.ModifypPhoneResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Contants;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DataCleanManager;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.PermissionsChecker;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.example.passengercar.jh.PassengerCarCarNet.utils.UserSp;
import com.example.passengercar.jh.PassengerCarCarNet.view.CircleImageView;
import com.example.passengercar.jh.PassengerCarCarNet.view.SelectPicPopupWindow;
import com.qihoo.appstore.common.updatesdk.lib.UpdateHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyFragment extends Fragment implements OnClickListener {

    /*是否是可视状态*/
    private boolean mVisible = false;

    /**
     * Loaded from UserSp in onCreateView and then changed in place: mHandler copies server fields
     * into it and mHttpHandler replaces mCar. Account cancellation reads mPhone from it.
     */
    private UserInfo mUserInfo;
    private TextView mLicensePlateTv;
    private TextView mMyPhoneTv;
    private TextView mPhoneTv;
    private CircleImageView mHeaderCiv;
    /**
     * Captured in onAttach so the permission callbacks and the delayed cancellation toast can
     * reach the activity without calling getActivity().
     */
    private Activity mActivity;
    private SelectPicPopupWindow mHeaderSelectPicPopoWindow;
    /**
     * Points at the fixed camera output file when the camera result arrives; that file is then
     * handed to crop.
     */
    private File mImgTempFile;
    /**
     * Holds the bitmap returned by the crop activity; it is encoded with ToolsUtils.bitmaptoString
     * and uploaded. If the crop result has no extras, the previous value is uploaded again.
     */
    private Bitmap mHeadrImg;

    private TextView mCacheSizeTv;
    private UserSp mUserSp;
    private ServingStation mDefaultStation;
    private Dialog mTipsDialog;
    private Dialog mLoginOutDialog;
    private Dialog cancelAccountDialog;

    /**
     * True from the moment a cropped avatar is uploaded until mTask runs 3000 ms later. While
     * true, mHandler neither shows nor saves the server's header bitmap, so the new local image is
     * not overwritten by a stale copy.
     */
    private boolean dontmodifyavatar;

    private LinearLayout otherSettingsLayout;
    private ImageView reminder;
    /**
     * Shared helper used only for the account-cancel dialog; the logout dialog builds its own
     * DialogHelper.
     */
    private DialogHelper mDialogHelper = new DialogHelper();

    private static final String PHOTO_FILE_NAME = "header_img.jpg";
    private static final String CROP_PHOTO_FILE_NAME = "crop_header_img.jpg";

    /**
     * Request codes passed to startActivityForResult. onActivityResult tells the camera, gallery
     * and crop results apart by these three values.
     */
    private static final int PHOTO_REQUEST_CAMERA = 0x1001;
    private static final int PHOTO_REQUEST_GALLERY = 0x1002;
    private static final int PHOTO_REQUEST_CUT = 0x1003;

    /**
     * Builds a new checker on each request and keeps it in a field, so onRequestPermissionsResult
     * can forward the system's answer to it. The checker reports back through permissionHandler,
     * which leads to permissionGranted or permissionDenied. Without an attached activity nothing
     * is requested.
     */
    private void permissionCheckAndRequest() {
        if (mActivity == null) {
            return;
        }

        checker = new PermissionsChecker(mActivity);
        checker.setPermissionHandler(permissionHandler);
        checker.handleFragmentPermissionEvent(mActivity, this, Manifest.permission.CAMERA,
                R.string.permission_title_camera,
                R.string.permission_msg_camera);
    }

    private Uri getNewUri(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return FileProvider.getUriForFile(getContext(), "com.example.passengercar.fileprovider",
                    new File(uri.getPath()));
        }

        return uri;
    }

    /**
     * Opens the camera. When external storage is mounted, it asks for the photo to be written to
     * IMAGE_PATH/header_img.jpg, the same path the camera branch of onActivityResult reads back.
     * Without mounted storage no output is set, and that branch shows the "no SD card" toast
     * instead of cropping.
     */
    private void permissionGranted() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            // 传递路径
            intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    getNewUri(Uri.fromFile(new File(Contants.IMAGE_PATH,
                            PHOTO_FILE_NAME))));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    private void permissionDenied () {
        if (mActivity == null) {
            return;
        }
        Toast.makeText(mActivity, R.string.camera_permission_deny_toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Null until permissionCheckAndRequest first runs; it is the object onRequestPermissionsResult
     * forwards to.
     */
    private PermissionsChecker checker;
    /**
     * Bridges the checker's verdict to this fragment's camera launch or denial toast.
     */
    private final PermissionsChecker.PermissionHandler permissionHandler = new PermissionsChecker.PermissionHandler() {
        @Override
        public void handlePermissionGranted() {
            permissionGranted();
        }

        @Override
        public void handlePermissionDenied() {
            permissionDenied();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Passes only the request code and results on; the checker decides whether CAMERA was
        // granted and calls permissionHandler.
        checker.onRequestPermissionsResult(requestCode, grantResults);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the token saved in AppConfigSP before any request below is sent, since
        // getUserInfo and later calls go through the same HttpClient singleton.
        if (HttpClient.getInstance().getToken() == null) {
            AppConfigSP appConfigSP = AppConfigSP.getInstance(getActivity());
            HttpClient.getInstance().setToken(appConfigSP.getToken());
        }
        mUserSp = new UserSp(getActivity());
        mUserInfo = mUserSp.getUserInfo();
        // Inflated with no parent; the returned view is attached by the fragment machinery.
        View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_my, null);
        initView(view);
        // First user-info fetch; the result goes to mHandler, which also chains the car-info and
        // reminder requests.
        HttpClient.getInstance().getUserInfo(getActivity(), new GetUserInfoResponseHandler(
                mHandler));
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    private void initView(View view) {
        view.findViewById(R.id.fm_feedback).setOnClickListener(this);
        view.findViewById(R.id.fm_account_and_security).setOnClickListener(this);
        view.findViewById(R.id.fm_login_out).setOnClickListener(this);
        view.findViewById(R.id.fm_about).setOnClickListener(this);
        view.findViewById(R.id.fm_account_cancel).setOnClickListener(this);
        mHeaderCiv = (CircleImageView) view.findViewById(R.id.fm_header_iv);
        mHeaderCiv.setOnClickListener(this);
        // Needed because mAvatarHandler saves mHeaderCiv.getDrawingCache() to disk after a
        // successful upload.
        mHeaderCiv.setDrawingCacheEnabled(true);
        mMyPhoneTv = (TextView) view.findViewById(R.id.fm_telehpne);
        mPhoneTv = (TextView) view.findViewById(R.id.fm_phone);
        view.findViewById(R.id.fm_clear_cache).setOnClickListener(this);
        mCacheSizeTv = (TextView) view.findViewById(R.id.fm_cache_size);
        view.findViewById(R.id.fm_emergency_contact).setOnClickListener(this);
        view.findViewById(R.id.fm_fleet_management).setOnClickListener(this);
        view.findViewById(R.id.fm_service_station).setOnClickListener(this);
        view.findViewById(R.id.fm_message).setOnClickListener(this);
        view.findViewById(R.id.fm_version_check).setOnClickListener(this);
        view.findViewById(R.id.fm_other_settings).setOnClickListener(this);
        otherSettingsLayout = (LinearLayout) view.findViewById(R.id.fm_other_settings);
        reminder = (ImageView) view.findViewById(R.id.fm_message);
        mLicensePlateTv = (TextView) view.findViewById(R.id.fm_license_plate);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVisible) {
            HttpClient.getInstance().getUserInfo(getActivity(), new GetUserInfoResponseHandler(
                    mHandler));
        }
        // The phone shown here comes from the application-wide user info, not from mUserInfo, so
        // it reflects changes made in other screens.
        UserInfo userinfo = ((PassengerCarApplication) getActivity().getApplication())
                .getUserInfo();
        if (userinfo != null) {
            mPhoneTv.setText(userinfo.mPhone);
        }
        // 设置其他
        CarInfo car = PassengerCarApplication.getInstance().getDefaultCar();
        // "Other settings" appears for series S7, S2, S4 and T6 with any model, and for S3 only
        // with model code "S3_2017_808". Example: an S3 with any other model code, a missing car
        // or a null series all hide the row. setUserVisibleHint applies the same rule.
        if (car != null && car.getDemio() != null) {
            if ("S7".equals(car.getDemio())  ||
                    "S2".equals(car.getDemio()) ||
                    ("S3".equals(car.getDemio()) && "S3_2017_808".equals(car.getModelCode())) ||
                    "S4".equals(car.getDemio()) || "T6".equals(car.getDemio())) {
                otherSettingsLayout.setVisibility(View.VISIBLE);
            }
            else {
                otherSettingsLayout.setVisibility(View.GONE);
            }
        }
        else otherSettingsLayout.setVisibility(View.GONE);

        // If measuring the cache fails, the old size text stays on screen.
        try {
            mCacheSizeTv.setText(DataCleanManager.getTotalCacheSize(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks the page visible or hidden for onResume and, on becoming visible, refreshes the plate
     * through car info and reapplies the "other settings" rule.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            mVisible = true;
            String defaultUser = AppConfigSP.getInstance(getActivity())
                    .getDefaultCar();
            // Car info is requested only when a default car id is stored; mHandler writes that id
            // after each successful user-info reply.
            if (!TextUtils.isEmpty(defaultUser)) {
                HttpClient.getInstance().getCarInfo(defaultUser,
                        new CarInfoResponseHandler(mHttpHandler));
            }

            CarInfo car = PassengerCarApplication.getInstance().getDefaultCar();
            if (car != null && car.getDemio() != null) {
                if ("S7".equals(car.getDemio())  ||
                        "S2".equals(car.getDemio()) ||
                    ("S3".equals(car.getDemio()) && "S3_2017_808".equals(car.getModelCode())) ||
                        "S4".equals(car.getDemio()) || "T6".equals(car.getDemio())) {
                    otherSettingsLayout.setVisibility(View.VISIBLE);
                }
                else {
                    otherSettingsLayout.setVisibility(View.GONE);
                }
            } else otherSettingsLayout.setVisibility(View.GONE);
        } else {
            mVisible = false;
        }
    }
    /**
     * Handles user-info replies. Code 200 with a body copies each field into the existing
     * mUserInfo, stores the car id as the default car, updates the plate and both phone views,
     * caches the avatar under loginName + "header_img.jpg" unless dontmodifyavatar is set, and
     * requests car info. After a 200, with or without a body, reminder counts are requested. Code
     * 400 shows the server message or a default text.
     */
    private Handler mHandler = new Handler(
            new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    // Replies that arrive after the host activity is gone or finishing are
                    // dropped, so no view or getString call runs without a live activity.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return false;
                    }
                    switch (msg.what) {
                        case 200:
                            if (msg.obj != null) {
                                UserInfo info = (UserInfo) msg.obj;
                                mUserInfo.mName = info.mName;
                                mUserInfo.mPhone = info.mPhone;
                                mUserInfo.mHeaderBitmap = info.mHeaderBitmap;
                                mUserInfo.mUrgentContactName = info.mUrgentContactName;
                                mUserInfo.mUrgentContacts = info.mUrgentContacts;
                                mUserInfo.mCar = info.mCar;
                                mUserInfo.mCarId = info.mCarId;
                                mUserInfo.userid = info.userid;
                                // Persists the car id so setUserVisibleHint can later fetch car
                                // info without a user-info round trip.
                                AppConfigSP.getInstance(getActivity())
                                        .setDefaultCar(mUserInfo.mCarId);
                                mLicensePlateTv.setText(mUserInfo.mCar);
                                mMyPhoneTv.setText(mUserInfo.mPhone);
                                mPhoneTv.setText(mUserInfo.mPhone);
                                // The server image is skipped while a just-uploaded avatar is
                                // still protected by dontmodifyavatar.
                                if (mUserInfo.mHeaderBitmap != null && !dontmodifyavatar){
                                    mHeaderCiv.setImageBitmap(mUserInfo.mHeaderBitmap);
                                    String headerImgName = PassengerCarApplication.getInstance()
                                            .getLoginName() + PHOTO_FILE_NAME;
                                    saveBitmap(mUserInfo.mHeaderBitmap, headerImgName);
                                }

                                //获取车辆信息
                                HttpClient.getInstance().getCarInfo(info.mCarId,
                                        new CarInfoResponseHandler(mHttpHandler));
                            }

                            //获取提醒信息
                            UserInfo u = PassengerCarApplication.getInstance().getUserInfo();
                            // The reminder query needs both the application-level user id and car
                            // id; without either the badge is left as it is.
                            if (u.userid != null && u.mCarId != null) {
                                ReminderRefreshTime result = AppConfigSP.getInstance(getContext()).getRefreshTime();
                                Long startTime = System.currentTimeMillis();
                                // Each of the four category timestamps that is still 0 becomes the
                                // current time before it is saved and sent. Example: stored
                                // activity = 0 and alarm = T give activity = now and alarm = T, so
                                // a first query counts only from now.
                                if (result.activity == 0) {
                                    result.activity = startTime;
                                }
                                if (result.alarm == 0) {
                                    result.alarm = startTime;
                                }
                                if (result.firestate == 0) {
                                    result.firestate = startTime;
                                }
                                if (result.ques == 0) {
                                    result.ques = startTime;
                                }
                                AppConfigSP.getInstance(getActivity())
                                        .PutRefreshTime(result);
                                HttpClient.getInstance().getReminderTips(getContext(), u.userid, u.mCarId
                                        , result, new GetReminderTipsResponseHandler(reminderHandler));
                            }
                            break;
                        case 400:
                            String errmsg = msg.obj != null ? msg.obj.toString() : null;
                            if (TextUtils.isEmpty(errmsg)) {
                                errmsg = getString(R.string.get_userinfo_fail);
                            }
                            Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
                            break;

                        default:
                            break;
                    }
                    return false;
                }
            });

    /**
     * Handles car-info replies. On 200 with a body it replaces the plate in mUserInfo and on
     * screen; any other code is ignored.
     */
    private Handler mHttpHandler = new Handler(
            new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return false;
                    }
                    switch (msg.what) {
                        case 200:
                            if (msg.obj != null) {
                                CarInfo carInfo = (CarInfo) msg.obj;
                                mUserInfo.mCar = carInfo.getPlateNumber();
                                mLicensePlateTv.setText(mUserInfo.mCar);
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

    @Override
    public void onClick(View v) {
        // Routes each registered row or image id to its screen, dialog or action.
        switch (v.getId()) {
            case R.id.fm_feedback: {
                startFeedBackActivity();
            }
            break;
            case R.id.fm_account_and_security: {
                startAccountSecurityActivity();
            }
            break;
            case R.id.fm_header_iv: {
                showSelectPicPopWindow();
            }
            break;
            case R.id.fm_login_out: {
                showLoginOutDialog();
            }
            break;
            case R.id.fm_about: {
                startAboutActivity();
            }
            break;
            // The cache is cleared first and then measured again, so the label shows the size left
            // after cleaning.
            case R.id.fm_clear_cache: {
                DataCleanManager.clearAllCache(getActivity());
                try {
                    mCacheSizeTv.setText(DataCleanManager.getTotalCacheSize(getActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast toast = Toast.makeText(getActivity(), "已清除缓存！", Toast.LENGTH_SHORT);
                toast.show();
            }
            break;
            case R.id.fm_emergency_contact: {
                // Emergency contacts and fleet management open only when the application reports
                // the user as connected; otherwise a toast explains why.
                if (PassengerCarApplication.getInstance().isUserConnected()) {
                    startEmergencyContantActivity();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.userisnoT), Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.fm_service_station: {
                // The default station is read at tap time and passed as the "station" extra.
                mDefaultStation = PassengerCarApplication.getInstance().getDefaultStation();
                startMaintenanceStationInformationActivity();
                break;
            }
            case R.id.fm_fleet_management: {
                if (PassengerCarApplication.getInstance().isUserConnected()) {
                    startFleetManageActivity();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.userisnoT), Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.fm_message: {
                startReminderActivity();
            }
            break;
            case R.id.fm_version_check: {
                checkUpdateManual();
            }
            break;
            case R.id.fm_other_settings: {
                startOtherSettingsActivity();
            }
            break;
            case R.id.fm_account_cancel: {
                // Account cancellation sends modifyPhone with "0" and the current phone twice. Its
                // reply carries no user info, so it goes to a handler that only checks for success.
                cancelAccountDialog = mDialogHelper.showAccountCancelDialog(getContext(), v1 -> {
                    cancelAccountDialog.dismiss();
                }, v1 -> {
                    // The dialog is dismissed right after the request is sent, without waiting for
                    // the reply.
                    HttpClient.getInstance().modifyPhone(getContext(), "0", mUserInfo.mPhone,
                            mUserInfo.mPhone, new ModifypPhoneResponseHandler(new Handler(msg -> {
                        // The confirmation toast is scheduled 1000 ms after a successful reply.
                        if (msg.what == 200) {
                            mHandler.postDelayed(() -> {
                                // The fragment may be detached by the time the delayed task runs;
                                // then no toast is shown.
                                if (getActivity() == null) {
                                    return;
                                }
                                // The toast uses mActivity, captured in onAttach, as its context.
                                getActivity().runOnUiThread(() ->
                                        Toast.makeText(mActivity, "账号注销操作成功，七日内将注销您的账号！", Toast.LENGTH_SHORT).show());
                            }, 1000);
                        }
                        return false;
                    })));
                    cancelAccountDialog.dismiss();
                });
                // The dialog is displayed through the view helper rather than by calling show()
                // directly.
                MisarelViewHelper.show(cancelAccountDialog);

            }
            break;
            default:
                break;

        }
    }

    private void startEmergencyContantActivity() {
        Intent intent = new Intent(getActivity(), ModifyEmergencyContactActivity.class);
        startActivity(intent);
    }

    private void startMaintenanceStationInformationActivity() {
        Intent intent = new Intent(getActivity(), MaintenanceStationInformationActivity.class);
        intent.putExtra("station", mDefaultStation);
        intent.putExtra("default", true);
        intent.putExtra("start", true);
        startActivityForResult(intent, 0x0101);
    }

    private void startFleetManageActivity() {
        Intent intent = new Intent(getActivity(), VehicleManagementActivity.class);
        startActivity(intent);
    }

    private void startOtherSettingsActivity() {
        Intent intent = new Intent(getActivity(), OtherSettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Cancel only closes the dialog. Confirm stops RefreshService, clears the application's user
     * info, car list and logged-in flag, calls logout, and opens the login screen, in that order,
     * so the next screen starts with no session data.
     */
    private void showLoginOutDialog() {
        mLoginOutDialog = new DialogHelper().showDialog(getActivity(),
                R.string.sure_quit_current_account,
                R.string.cancel, R.string.confirm,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mLoginOutDialog.cancel();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoginOutDialog.dismiss();
                        Intent intent = new Intent(getActivity(), RefreshService.class);
                        getActivity().stopService(intent);
                        PassengerCarApplication.getInstance().setUserInfo(null);
                        PassengerCarApplication.getInstance().setMyCarList(null);
                        PassengerCarApplication.getInstance().setLoggedIn(false);
                        PassengerCarApplication.getInstance().logout();
                        startLoginActivity();

                    }
                });
        MisarelViewHelper.show(mLoginOutDialog);

    }

    /**
     * jump to login Activity
     */
    private void startLoginActivity() {
        // The "logout" extra tells LoginActivity it was reached by signing out; the host activity
        // is finished so Back cannot return to the signed-in screen.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("logout", true);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * jump to reminder Activity
     */
    private void startReminderActivity() {
        // Without application-level user info the tap does nothing.
        UserInfo userInfo = PassengerCarApplication.getInstance().getUserInfo();
        if (userInfo != null)
        {
            Intent intent = new Intent(getActivity(), ReminderActivity.class);
            startActivity(intent);
        }

    }

    /**
     * jump to Account And Security Activity
     */
    private void startAccountSecurityActivity() {
        Intent intent = new Intent(getActivity(), AccountSecurityActivity.class);
        startActivity(intent);
    }

    /**
     * jump to feedbackActivity
     */
    private void startFeedBackActivity() {
        Intent intent = new Intent(getActivity(), FeedBackActivity.class);
        startActivity(intent);
    }

    private void showSelectPicPopWindow() {
        // A new popup is built on each tap and anchored at the bottom centre of fm_my_layout in
        // the activity's view tree; its buttons report to mHeaderSelectListener.
        mHeaderSelectPicPopoWindow = new SelectPicPopupWindow(getActivity(), mHeaderSelectListener);
        mHeaderSelectPicPopoWindow.showAtLocation((View) getActivity().findViewById(R.id.fm_my_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Dismisses the popup first, then either goes through the camera permission check or opens an
     * image picker. Both paths end in onActivityResult and then crop.
     */
    private OnClickListener mHeaderSelectListener = new OnClickListener() {
        public void onClick(View v) {
            mHeaderSelectPicPopoWindow.dismiss();
            switch (v.getId()) {
                case R.id.dbc_take_photo:
                    permissionCheckAndRequest();
                    break;
                case R.id.dbc_pick_photo:
                    Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                    intentFromGallery.setType("image/*"); // 设置文件类型
                    startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
                    break;
            }
        }

    };

    private void startAboutActivity() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
    }

    /**
     * Camera and gallery results both feed crop; the crop result is shown and uploaded. Results
     * that are not RESULT_OK, or that carry other request codes, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_REQUEST_GALLERY
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A gallery pick with no data intent does not start cropping.
                crop(data.getData());

            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA
                && resultCode == Activity.RESULT_OK) {
            if (hasSdcard()) {
                // Reads the fixed file that permissionGranted asked the camera to write.
                mImgTempFile = new File(Contants.IMAGE_PATH
                        ,PHOTO_FILE_NAME);
                crop(Uri.fromFile(mImgTempFile));
            } else {
                Toast.makeText(getActivity(), "手机没有SDCard!", Toast.LENGTH_SHORT)
                        .show();
            }

        } else if (requestCode == PHOTO_REQUEST_CUT
                && resultCode == Activity.RESULT_OK) {
            // The outer catch also covers a crop result with a null data intent.
            try {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The cropped image comes back inline under "data" because crop sets return-data
                // to true.
                Bitmap bit = extras.getParcelable("data");
                mHeadrImg = bit;
                mHeaderCiv.setImageBitmap(bit);

            }
            try {
                // The flag is set and its reset scheduled before the upload starts, so a user-info
                // reply arriving during the next 3000 ms cannot replace the new avatar.
                dontmodifyavatar = true;
                mHandler.postDelayed(mTask, 3000);

                HttpClient.getInstance().modifyHeaderPic(getActivity(),
                        ToolsUtils.bitmaptoString(mHeadrImg),
                        new ModifyAvatarResponseHandler(mAvatarHandler));
            } catch (Exception e) {
                e.printStackTrace();
            }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Asks a crop activity for a square 1:1 image scaled to 250 x 250 and returned inside the
     * result intent. File URIs are turned into content URIs, and read permission is granted so the
     * crop app can open them.
     */
    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(getNewUri(uri), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Handles the avatar upload reply. Code 200 saves what the avatar view now shows under the
     * same file name mHandler uses; 400 shows the server message or a fallback; 500 and 600 show
     * fixed error texts.
     */
    private Handler mAvatarHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case 200:
                    String headerImgName = PassengerCarApplication.getInstance()
                            .getLoginName() + PHOTO_FILE_NAME;
                    // The drawing cache is the displayed, cropped image, so the saved file matches
                    // the new avatar.
                    saveBitmap(mHeaderCiv.getDrawingCache(), headerImgName);
                    break;

                case 400:
                    String errmsg = msg.obj.toString();
                    if (TextUtils.isEmpty(errmsg)) {
                        errmsg = getString(R.string.modify_avatar_fail);
                    }
                    Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(getActivity(), R.string.modify_avatar_fail,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 600:
                    Toast.makeText(getActivity(), R.string.data_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Posted 3000 ms after an upload starts; it lets later user-info replies update the avatar
     * again.
     */
    private Runnable mTask = new Runnable() {
        public void run() {
            dontmodifyavatar = false;
        }
    };

    /**
     * True only when the state is exactly MEDIA_MOUNTED; read-only or removed storage gives false.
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
     * Writes the bitmap as JPEG at quality 100 to IMAGE_PATH with the name appended directly. Each
     * step catches its own error and goes on: if the file cannot be opened the stream stays null,
     * the following NullPointerExceptions are caught, and close runs in finally only for an opened
     * stream.
     */
    public void saveBitmap(Bitmap bitmap, String strFileName) {
        File file = new File(Contants.IMAGE_PATH + strFileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets up the update helper with the theme colour and debug mode, then starts a user-triggered
     * update check for the given package name.
     */
    private void checkUpdateManual() {
        UpdateHelper.getInstance().init(getContext(), Color.parseColor("#F64A4A"));//自定义主题色
        UpdateHelper.getInstance().setDebugMode(true);
        UpdateHelper.getInstance().manualUpdate("com.example.passengercar.jh.PassengerCarCarNet");
    }

    /**
     * Same setup as checkUpdateManual, but calls autoUpdate instead of manualUpdate.
     */
    private void checkUpdateSilent() {
        UpdateHelper.getInstance().init(getContext(), Color.parseColor("#F64A4A"));//自定义主题色
        UpdateHelper.getInstance().setDebugMode(true);
        UpdateHelper.getInstance().autoUpdate("com.example.passengercar.jh.PassengerCarCarNet", false, 10000l);
    }

    /**
     * Switches the reminder icon by the total of the four counts in a 200 reply. Example: 0
     * activity + 2 alarms + 0 fire-state + 0 questions = 2, so ic_reminder2 is shown; a total of 0
     * gives ic_reminder. Other codes are ignored, and so are replies once the fragment is
     * detached.
     */
    private Handler reminderHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (MyFragment.this != null && !MyFragment.this.isDetached() && msg.what == 200) {
                ReminderTips reminderTips = (ReminderTips) msg.obj;
                int count = 0;
                count += reminderTips.getActivityCount();
                count += reminderTips.getAlarmsCount();
                count += reminderTips.getFireStateCount();
                count += reminderTips.getQuesCount();
                if (count > 0) reminder.setImageResource(R.drawable.ic_reminder2);
                else reminder.setImageResource(R.drawable.ic_reminder);
            }
            return false;
        }
    });
}
