/*
 * Shows the user's vehicles in a list, each row with plate, model label, a model picture, the
 * linked service station and a radio button for the default car. The constructor starts one
 * picture request per known model, and mHandler swaps in any returned URL and redraws the list.
 * Station names are fetched lazily per row from getView and cached in repairstation, with loading
 * guarding against repeated requests. Choosing a new default updates the UI and local storage
 * before the server call, and mInstructionHandler confirms or rolls back once the reply arrives.
 * All handlers are built on the creating thread's looper, so replies update adapter state on that
 * thread.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.activity.ServingStationActivity;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarInfo;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarPicUrl;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;
import com.example.passengercar.jh.PassengerCarCarNet.http.AppointRepairsStationResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetCarPicResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.SetDefaultCarResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.HttpContants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;

public class VehicleManageListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CarInfo> mCarInfos;
    private String mDefaultCarUUID;
    private AppConfigSP mAppConfigSP;
    private DialogHelper mDialogHelper;
    private Dialog mWaitDialog;
    /**
     * Optional callback for a row's edit icon; it receives only the row position, with null views
     * and id 0.
     */
    private AdapterView.OnItemClickListener oneditclick;
    /**
     * Default car id from just before the last switch, kept so a failed server reply can restore
     * it.
     */
    private String mPreviousDefaultCarUUID;

    /**
     * Reports the outcome of setDefaultCar. The wait dialog is hidden first for every message
     * code. The local default was already switched before the request, and a 400 reply switches
     * it back to the previous car.
     */
    private Handler mInstructionHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            hideWaitDialog();
            switch (message.what) {
                case 200://服务器返回正确时
                    PassengerCarApplication.getInstance().setCarplateChanged(true);
                    Toast.makeText(mContext, R.string.has_set_default_vehicle, Toast.LENGTH_SHORT).show();
                    break;
                case 400://服务器返回错误时
                    if (mPreviousDefaultCarUUID != null) {
                        mDefaultCarUUID = mPreviousDefaultCarUUID;
                        mAppConfigSP.setDefaultCar(mPreviousDefaultCarUUID);
                        notifyDataSetChanged();
                    }
                    Toast.makeText(mContext, R.string.set_defualt_vehcicle_failure, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Receives picture lookups started in the constructor; only the first element of the returned
     * array is read, and its name selects which model URL to replace.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    CarPicUrl[] model = (CarPicUrl[]) msg.obj;
                    if (model.length > 0) {
                        CarPicUrl carPicUrl = model[0];
                        if ("M4".equals(carPicUrl.getName())) {
                            if (!TextUtils.isEmpty(carPicUrl.getUrl())) {
                                // Redraws only when the URL really changed, so repeated identical
                                // replies do not rebind every row; for S2 and M6 the start value
                                // is "", so any non-empty reply counts as a change.
                                if (!M4Url.equals(carPicUrl.getUrl())) {
                                    M4Url = carPicUrl.getUrl();
                                    notifyDataSetChanged();
                                }
                            }
                        }
                        if ("S3".equals(carPicUrl.getName())) {
                            if (!TextUtils.isEmpty(carPicUrl.getUrl())) {
                                if (!S3Url.equals(carPicUrl.getUrl())) {
                                    S3Url = carPicUrl.getUrl();
                                    notifyDataSetChanged();
                                }
                            }
                        }
                        if ("S7".equals(carPicUrl.getName())) {
                            if (!TextUtils.isEmpty(carPicUrl.getUrl())) {
                                if (!S7Url.equals(carPicUrl.getUrl())) {
                                    S7Url = carPicUrl.getUrl();
                                    notifyDataSetChanged();
                                }
                            }
                        }
                        if ("S2".equals(carPicUrl.getName())) {
                            if (!TextUtils.isEmpty(carPicUrl.getUrl())) {
                                if (!S2Url.equals(carPicUrl.getUrl())) {
                                    S2Url = carPicUrl.getUrl();
                                    notifyDataSetChanged();
                                }
                            }
                        }
                        if ("M6".equals(carPicUrl.getName())) {
                            if (!TextUtils.isEmpty(carPicUrl.getUrl())) {
                                if (!M6Url.equals(carPicUrl.getUrl())) {
                                    M6Url = carPicUrl.getUrl();
                                    notifyDataSetChanged();
                                }
                            }
                        }

                    }
                    break;
            }
            return false;
        }
    });

    public VehicleManageListAdapter(Context ctx, String defaultCarUUID, ArrayList<CarInfo> carInfos) {
        mDefaultCarUUID = defaultCarUUID;
        mContext = ctx;
        mCarInfos = carInfos;
        this.mAppConfigSP = new AppConfigSP(ctx);
        this.mDialogHelper = new DialogHelper();
        // S3, S7 and M4 start with built-in server download paths so pictures appear before the
        // lookups answer; S2 and M6 start empty until a reply fills them.
        S3Url = HttpContants.Urls.HOST + "filemanager/download/551db30f-7265-4563-920a-43643d857e62";
        S7Url = HttpContants.Urls.HOST + "filemanager/download/656e176b-2ba0-4a9b-9bbb-0ef9a125527d";
        M4Url = HttpContants.Urls.HOST + "filemanager/download/8470070a-46a7-44c9-b5e1-558fc3d479f2";
        S2Url = "";
        M6Url = "";
        // Each reply lands in mHandler, which may replace the start URLs above and refresh the
        // list.
        HttpClient.getInstance().getCarPicture("S3", new GetCarPicResponseHandler(mHandler));
        HttpClient.getInstance().getCarPicture("M4", new GetCarPicResponseHandler(mHandler));
        HttpClient.getInstance().getCarPicture("S7", new GetCarPicResponseHandler(mHandler));
        HttpClient.getInstance().getCarPicture("S2", new GetCarPicResponseHandler(mHandler));
        HttpClient.getInstance().getCarPicture("M6", new GetCarPicResponseHandler(mHandler));
        // The station cache and the in-flight flags are indexed like mCarInfos, one slot per car.
        if (mCarInfos != null && mCarInfos.size() != 0) {
            repairstation = new ServingStation[mCarInfos.size()];
            loading = new boolean[mCarInfos.size()];
        }
    }

    /**
     * Replacing the list also creates fresh, empty station and flag arrays, so every row fetches
     * its station again; the caller still has to call notifyDataSetChanged.
     */
    public void setCarInfo(ArrayList<CarInfo> carInfos) {
        mCarInfos = carInfos;
        if (carInfos != null && carInfos.size() != 0) {
            repairstation = new ServingStation[carInfos.size()];
            loading = new boolean[carInfos.size()];
        }
    }

    @Override
    public int getCount() {
        return mCarInfos == null ? 0 : mCarInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mCarInfos == null ? null : mCarInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Station loaded for each position, or null until its request succeeds.
     */
    private ServingStation repairstation[];
    /**
     * True while a station request for that position is in flight.
     */
    private boolean loading[];
    private String S3Url;
    private String S7Url;
    private String M4Url;
    private String S2Url;
    private String M6Url;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_vehicle_manage_listview, null);
            viewHolder = new ViewHolder();
            viewHolder.mLicensePlateTv = (TextView) convertView.findViewById(R.id.lvml_license_plate);
            viewHolder.RepairstationLayout = convertView.findViewById(R.id.lvml_repairstation_layout);
            viewHolder.mCarTypeTv = (TextView) convertView.findViewById(R.id.lvml_car_type);
            viewHolder.mCarPicIm = (ImageView) convertView.findViewById(R.id.lvml_car_pic);
            viewHolder.mStationTv = (TextView) convertView.findViewById(R.id.lvml_repairstation_station);
            viewHolder.mSetDefaultCb = (RadioButton) convertView.findViewById(R.id.lvml_set_default);
            viewHolder.editbutton = (ImageView) convertView.findViewById(R.id.lvml_edit_platenumber);
            // One click listener per recycled row view; the car it acts on is swapped in on each
            // bind rather than creating a new listener.
            viewHolder.listener = new IOnClickListener();
            viewHolder.mSetDefaultCb.setOnClickListener(viewHolder.listener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CarInfo carInfo = mCarInfos.get(position);
        // A new listener is set on every bind so the captured position matches the row currently
        // shown.
        viewHolder.editbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oneditclick != null) {
                    oneditclick.onItemClick(null, null, position, 0);
                }
            }
        });
        viewHolder.listener.carInfo = carInfo;
        viewHolder.mLicensePlateTv.setText(carInfo.getPlateNumber());
        viewHolder.mCarTypeTv.setText("瑞风 " + carInfo.getDemio());
        // The radio button is set from mDefaultCarUUID on every bind because recycled views keep
        // the previous row's checked state.
        if (mDefaultCarUUID.equals(carInfo.getCarId())) {
            viewHolder.mSetDefaultCb.setChecked(true);
        } else {
            viewHolder.mSetDefaultCb.setChecked(false);
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        // The first matching model code wins, checked in the order S3, M4, S7, S2, M6; for example
        // a model text of "S3 Luxury" shows S3Url.
        if (carInfo.getDemio().contains("S3")){
            ImageLoader.getInstance().displayImage(S3Url,viewHolder.mCarPicIm,options);
        }else if (carInfo.getDemio().contains("M4")){
            ImageLoader.getInstance().displayImage(M4Url,viewHolder.mCarPicIm,options);
        }else if (carInfo.getDemio().contains("S7")){
            ImageLoader.getInstance().displayImage(S7Url,viewHolder.mCarPicIm,options);
        }else if (carInfo.getDemio().contains("S2")){
            ImageLoader.getInstance().displayImage(S2Url,viewHolder.mCarPicIm,options);
        }else if (carInfo.getDemio().contains("M6")){
            ImageLoader.getInstance().displayImage(M6Url,viewHolder.mCarPicIm,options);
        }
        if (repairstation[position] == null) {
            viewHolder.mStationTv.setText("");
            // 服务站未加载且未在加载中时才发起请求
            if (!loading[position]) {
                loading[position] = true;
                // The reply writes into the arrays that were current when it was sent, not into
                // arrays installed later by setCarInfo.
                final ServingStation[] stations = repairstation;
                final boolean[] flags = loading;
                HttpClient.getInstance().getRepairStation(carInfo.getRepairstationid(),
                        new AppointRepairsStationResponseHandler(new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message message) {
                                if (mContext == null) return false;
                                // The flag is cleared for any reply, so a failed lookup is retried
                                // the next time the row is bound.
                                flags[position] = false;
                                switch (message.what) {
                                    case 200://成功时
                                        ServingStation servingStation = (ServingStation) message.obj;
                                        stations[position] = servingStation;
                                        // Redrawing makes getView take the else branch below and
                                        // show the cached name.
                                        notifyDataSetChanged();
                                        break;
                                    case 400:
                                        break;
                                }
                                return false;
                            }
                        })));
            }
        } else {
            viewHolder.mStationTv.setText(repairstation[position].getName());
        }
        viewHolder.RepairstationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ServingStationActivity.class);
                intent.putExtra("vin", carInfo.getCarId());
                intent.putExtra("start", false);
                // If the station for this row has not loaded yet, the extra is put as null.
                if (repairstation != null)
                    intent.putExtra("default", repairstation[position]);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView mLicensePlateTv;
        TextView mCarTypeTv;
        ImageView mCarPicIm;
        RadioButton mSetDefaultCb;
        TextView mStationTv;
        IOnClickListener listener;
        View RepairstationLayout;
        ImageView editbutton;
    }

    /**
     * Shared click handler for a row's default-car radio button; carInfo is reassigned on each
     * bind.
     */
    class IOnClickListener implements View.OnClickListener {

        CarInfo carInfo;

        @Override
        public void onClick(View v) {
            // Clicking the car that is already the default does nothing and sends no request.
            if (!mDefaultCarUUID.equals(carInfo.getCarId())) {
                // The UI and stored default switch before the server answers; mInstructionHandler
                // later uses the saved previous id to undo this on a 400 reply.
                mPreviousDefaultCarUUID = mDefaultCarUUID;
                mDefaultCarUUID = carInfo.getCarId();
                mAppConfigSP.setDefaultCar(carInfo.getCarId());//设置默认车辆之后直接保存到本地
                notifyDataSetChanged();
                showWaitDialog("切换默认车辆中");
                HttpClient.getInstance().setDefaultCar(mContext, carInfo.getCarId(),
                        new SetDefaultCarResponseHandler(mInstructionHandler));//设置默认车辆
            }
        }
    }

    public AdapterView.OnItemClickListener getOneditclick() {
        return oneditclick;
    }

    public void setOneditclick(AdapterView.OnItemClickListener oneditclick) {
        this.oneditclick = oneditclick;
    }


    private void showWaitDialog(String msg) {
        mWaitDialog = mDialogHelper.showProgressbar(mContext, msg);
        mWaitDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by the user, so it stays until a reply reaches
        // mInstructionHandler.
        mWaitDialog.setCancelable(false);
        MisarelViewHelper.show(mWaitDialog);
    }


    private void hideWaitDialog() {
        if (mWaitDialog != null) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            // Clearing the reference lets hideWaitDialog run again without effect.
            mWaitDialog = null;
        }
    }
}
