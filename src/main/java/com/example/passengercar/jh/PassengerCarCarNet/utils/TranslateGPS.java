package com.example.passengercar.jh.PassengerCarCarNet.utils;

/**
 * GPS 坐标（WGS-84）与地图坐标（GCJ-02）互转
 */
public class TranslateGPS {

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * 地图坐标转回 GPS 坐标，返回 {纬度, 经度}；先按 GPS 坐标求出偏移，再减去这个偏移，误差在一米左右
     */
    public static double[] gcj2wgs(double lat, double lon) {
        double[] offset = offset(lat, lon);
        return new double[]{lat - offset[0], lon - offset[1]};
    }

    private static double[] offset(double lat, double lon) {
        double x = lon - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + wave(x, y * Math.PI, 160.0, 320.0, y * Math.PI / 3.0, y * Math.PI / 12.0, y * Math.PI / 30.0);
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + wave(x, x * Math.PI, 150.0, 300.0, x * Math.PI / 3.0, x * Math.PI / 12.0, x * Math.PI / 30.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }

    private static double wave(double x, double p, double c1, double c2, double p3, double p12, double p30) {
        double w = (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        w += (20.0 * Math.sin(p) + 40.0 * Math.sin(p3)) * 2.0 / 3.0;
        w += (c1 * Math.sin(p12) + c2 * Math.sin(p30)) * 2.0 / 3.0;
        return w;
    }
}
