package com.example.passengercar.jh.PassengerCarCarNet.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.activity.CallCarActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.FenceSettingActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.FuelConsumptionStaisticsActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.MaintenanceAppointmentActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.MaintenanceAppointmentActivity2;
import com.example.passengercar.jh.PassengerCarCarNet.activity.MoreServerActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.PartsActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.RoadRescueActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.SearchByCarModelActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.SearchByLicensePlateActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.TrackHistoryActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.UsedCarValuationActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.VehicleDistributionActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.VehicleTrackingActivity;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.AdvertisementPagerAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.Advertisement;
import com.example.passengercar.jh.PassengerCarCarNet.entity.Function;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.example.passengercar.jh.PassengerCarCarNet.view.HomeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务页签：广告轮播和可拖动排序的功能宫格
 */
public class JacServiceFragment extends Fragment {

    /**
     * 固定在最后的“更多”项，打开 MoreServerActivity 添加功能
     */
    private static final int MORE_ID = 22;
    private static final int REQUEST_MORE = 1;
    /**
     * 功能 id 对应的界面：id 即 home_grid_item_name / home_grid_item_icon 的下标
     */
    private static final Class<?>[] SCREENS = {CallCarActivity.class, FuelConsumptionStaisticsActivity.class,
            VehicleTrackingActivity.class, TrackHistoryActivity.class, UsedCarValuationActivity.class,
            SearchByLicensePlateActivity.class, SearchByCarModelActivity.class, FenceSettingActivity.class,
            VehicleDistributionActivity.class, MaintenanceAppointmentActivity.class, MaintenanceAppointmentActivity2.class,
            RoadRescueActivity.class, PartsActivity.class};
    private static final int[] AD_IMAGES = {R.drawable.ad_1, R.drawable.ad_2, R.drawable.ad_3};

    private HomeView mHomeView;
    private List<Function> mFunctions;
    private AppConfigSP mSp;
    private AdvertiseHandler mAdvertiseHandler;
    /**
     * 宫格所属的车辆；默认车辆（AppConfigSP 里按用户保存）一变，宫格换成那辆车的
     */
    private String mCarId;
    private SharedPreferences mPrefs;
    private final SharedPreferences.OnSharedPreferenceChangeListener mDefaultCarListener = (prefs, key) -> {
        if (!TextUtils.equals(mCarId, PassengerCarApplication.getInstance().getDefaultCarId())) {
            loadFunctions();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jac_service, container, false);
        ViewPager adPager = (ViewPager) view.findViewById(R.id.fjs_ad_pager);
        mAdvertiseHandler = new AdvertiseHandler(adPager);
        AdvertisementPagerAdapter adapter = new AdvertisementPagerAdapter(getActivity(), mAdvertiseHandler);
        adPager.setAdapter(adapter);
        List<Advertisement> ads = new ArrayList<Advertisement>();
        for (int resId : AD_IMAGES) {
            Advertisement ad = new Advertisement();
            ad.mResId = resId;
            ads.add(ad);
        }
        adapter.setAdvertiseList(ads);
        mAdvertiseHandler.sendEmptyMessage(AdvertiseHandler.RESUME);

        mSp = AppConfigSP.getInstance(getActivity());
        mHomeView = (HomeView) view.findViewById(R.id.fjs_home_view);
        mHomeView.setSelectIcon(R.drawable.ic_remove);
        mHomeView.setLastFixed(true);
        mHomeView.setOnClickListener(mDragViewClickListener);
        loadFunctions();
        mPrefs = getActivity().getSharedPreferences("app_config", Context.MODE_PRIVATE);
        mPrefs.registerOnSharedPreferenceChangeListener(mDefaultCarListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        mPrefs.unregisterOnSharedPreferenceChangeListener(mDefaultCarListener);
        mAdvertiseHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MORE && resultCode == 1) {
            loadFunctions();
        }
    }

    private HomeView.onDragViewClickListener mDragViewClickListener = new HomeView.onDragViewClickListener() {

        @Override
        public void onClickItem(int id) {
            if (id == MORE_ID) {
                startActivityForResult(new Intent(getActivity(), MoreServerActivity.class), REQUEST_MORE);
            } else if (id < SCREENS.length) {
                // 行程按当前默认车辆查询
                startActivity(new Intent(getActivity(), SCREENS[id]).putExtra("carinfo", PassengerCarApplication.getInstance().getDefaultCarId()));
            }
        }

        @Override
        public void onRemove(Function function) {
            // 移出的功能回到“更多”里，“更多”项随之回到末尾
            List<String> selected = new ArrayList<String>();
            for (Function f : mFunctions) {
                if (f.mId != function.mId && f.mId != MORE_ID) {
                    selected.add(String.valueOf(f.mId));
                }
            }
            selected.add(String.valueOf(MORE_ID));
            List<String> unselected = new ArrayList<String>();
            String[] old = mSp.getUnselectFunctionId();
            if (old != null) {
                for (String id : old) {
                    unselected.add(id);
                }
            }
            unselected.add(String.valueOf(function.mId));
            save(selected.toArray(new String[0]), unselected.toArray(new String[0]));
            mHomeView.post(JacServiceFragment.this::loadFunctions);
        }

        @Override
        public void onDragComplete() {
            mFunctions = mHomeView.getFunctions();
            List<String> ids = new ArrayList<String>();
            for (Function f : mFunctions) {
                ids.add(String.valueOf(f.mId));
            }
            mSp.setFunctionId(join(ids.toArray(new String[0])));
        }
    };

    /**
     * 读取当前默认车辆的功能列表；第一次使用时前一半功能放在页签上，其余留在“更多”里。
     * 默认车辆还不知道时（刚登录，用户信息未到）什么也不读写
     */
    private void loadFunctions() {
        mCarId = PassengerCarApplication.getInstance().getDefaultCarId();
        if (TextUtils.isEmpty(mCarId)) {
            return;
        }
        String[] selects = mSp.getFunctionId();
        if (selects == null && mSp.getUnselectFunctionId() == null) {
            int shown = (SCREENS.length + 1) / 2;
            String[] selected = new String[shown + 1];
            String[] unselected = new String[SCREENS.length - shown];
            for (int id = 0; id < SCREENS.length; id++) {
                if (id < shown) {
                    selected[id] = String.valueOf(id);
                } else {
                    unselected[id - shown] = String.valueOf(id);
                }
            }
            selected[shown] = String.valueOf(MORE_ID);
            save(selected, unselected);
            selects = selected;
        }
        Resources r = getResources();
        String[] names = r.getStringArray(R.array.home_grid_item_name);
        TypedArray icons = r.obtainTypedArray(R.array.home_grid_item_icon);
        mFunctions = new ArrayList<Function>();
        for (String select : selects) {
            int id = ToolsUtils.parseInt(select);
            Function function = new Function();
            function.mId = id;
            function.mName = names[id];
            function.mIcon = BitmapFactory.decodeResource(r, icons.getResourceId(id, 0));
            mFunctions.add(function);
        }
        icons.recycle();
        mHomeView.setFuctions(mFunctions);
    }

    private void save(String[] selected, String[] unselected) {
        mSp.setFunctionId(join(selected));
        mSp.setUnselectFunctionId(join(unselected));
    }

    /**
     * 与 MoreServerActivity 相同的存储格式：每个 id 后跟一个空格
     */
    private static String join(String[] ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(id).append(" ");
        }
        return sb.toString();
    }

    /**
     * 广告轮播：1 翻到下一页，2 停止，3 继续；getIsUpdate 表示是否正在轮播
     */
    public static class AdvertiseHandler extends Handler {
        static final int NEXT = 1;
        static final int STOP = 2;
        static final int RESUME = 3;
        private static final long INTERVAL = 3000;

        private final ViewPager mPager;
        private boolean mIsUpdate;

        public AdvertiseHandler(ViewPager pager) {
            super(Looper.getMainLooper());
            mPager = pager;
        }

        public boolean getIsUpdate() {
            return mIsUpdate;
        }

        @Override
        public void handleMessage(Message msg) {
            removeMessages(NEXT);
            switch (msg.what) {
                case NEXT:
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                    sendEmptyMessageDelayed(NEXT, INTERVAL);
                    break;
                case STOP:
                    mIsUpdate = false;
                    break;
                case RESUME:
                    mIsUpdate = true;
                    sendEmptyMessageDelayed(NEXT, INTERVAL);
                    break;
                default:
                    break;
            }
        }
    }
}
