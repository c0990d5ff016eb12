package com.example.passengercar.jh.PassengerCarCarNet.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.jh.PassengerCarCarNet.entity.LocationInfo;

/**
 * 启动时定位一次，记下当前位置和城市
 */
public class LocationUitls implements AMapLocationListener {

    private static LocationUitls sInstance;
    private AMapLocationClient mClient;
    private PassengerCarApplication mApp;

    private LocationUitls(PassengerCarApplication app) {
        mApp = app;
    }

    public static synchronized LocationUitls getIntance(PassengerCarApplication app) {
        if (sInstance == null) {
            sInstance = new LocationUitls(app);
        }
        return sInstance;
    }

    public void location(PassengerCarApplication app) {
        mApp = app;
        mClient = new AMapLocationClient(app);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        mClient.setLocationOption(option);
        mClient.setLocationListener(this);
        mClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null && location.getErrorCode() == 0) {
            mApp.setCurrentPosition(new LatLng(location.getLatitude(), location.getLongitude()));
            mApp.setmCity(location.getCity());
            // 目的地搜索按这里存下的城市查
            LocationInfo info = new LocationInfo();
            info.setCity(location.getCity());
            AppConfigSP.getInstance(mApp).putLocationObj(info);
        }
        mClient.stopLocation();
    }
}
