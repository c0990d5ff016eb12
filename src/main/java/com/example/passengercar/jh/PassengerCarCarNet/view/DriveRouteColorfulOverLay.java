package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上的驾车路线：起点、终点标记和沿途各段的连线；按路况上色时每段取其路况的颜色
 */
public class DriveRouteColorfulOverLay {

    private static final int ROUTE_COLOR = Color.argb(255, 4, 168, 251);

    private final AMap mAMap;
    private final DrivePath mDrivePath;
    private final LatLng mStart;
    private final LatLng mEnd;
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<Polyline> mLines = new ArrayList<Polyline>();
    private final LatLngBounds.Builder mBounds = new LatLngBounds.Builder();
    private boolean mNodeIconVisible = true;
    private boolean mIsColorfulline = true;

    /**
     * throughPoints 为途经点，不画出
     */
    public DriveRouteColorfulOverLay(AMap amap, DrivePath path, LatLonPoint start, LatLonPoint target, List<LatLonPoint> throughPoints) {
        mAMap = amap;
        mDrivePath = path;
        mStart = toLatLng(start);
        mEnd = toLatLng(target);
    }

    public void setNodeIconVisibility(boolean visible) {
        mNodeIconVisible = visible;
    }

    public void setIsColorfulline(boolean colorful) {
        mIsColorfulline = colorful;
    }

    public void addToMap() {
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mStart).icon(BitmapDescriptorFactory.fromAsset("amap_start.png"))));
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mEnd).icon(BitmapDescriptorFactory.fromAsset("amap_end.png"))));
        mBounds.include(mStart).include(mEnd);
        for (DriveStep step : mDrivePath.getSteps()) {
            List<LatLng> points = new ArrayList<LatLng>();
            for (LatLonPoint point : step.getPolyline()) {
                LatLng latLng = toLatLng(point);
                points.add(latLng);
                mBounds.include(latLng);
            }
            if (points.isEmpty()) {
                continue;
            }
            if (mNodeIconVisible) {
                mMarkers.add(mAMap.addMarker(new MarkerOptions().position(points.get(0)).title(step.getInstruction())));
            }
            int color = mIsColorfulline && step.getTMCs() != null && !step.getTMCs().isEmpty()
                    ? statusColor(step.getTMCs().get(0).getStatus()) : ROUTE_COLOR;
            mLines.add(mAMap.addPolyline(new PolylineOptions().addAll(points).width(12).color(color)));
        }
    }

    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        for (Polyline line : mLines) {
            line.remove();
        }
        mMarkers.clear();
        mLines.clear();
    }

    /**
     * 镜头移到能看到整条路线
     */
    public void zoomToSpan() {
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mBounds.build(), 50));
    }

    private static int statusColor(String status) {
        if ("畅通".equals(status)) {
            return Color.GREEN;
        } else if ("缓行".equals(status)) {
            return Color.YELLOW;
        } else if ("拥堵".equals(status)) {
            return Color.RED;
        } else if ("严重拥堵".equals(status)) {
            return Color.rgb(139, 0, 0);
        }
        return ROUTE_COLOR;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
