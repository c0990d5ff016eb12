/*
 * Shows one trip on an AMap map together with its start and end times, duration, mileage, fuel
 * used and average fuel, using values passed in by the list screen. onCreate reads the intent
 * extras, fills the text fields, places start and end markers and starts reverse-geocoding their
 * addresses. It then asks HttpClient for the track points of the first 20-minute slice of the
 * trip. Each successful reply is drawn in mHandler, which then requests the next slice, so slices
 * are fetched one after another until the end time is covered. Points from every slice collect in
 * spoints, so each new slice joins the previous line and the camera fits the whole track so far.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.TrackPointsResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrackHistoryDetailActivity extends BaseActivity implements View.OnClickListener {
    AMap amap;
    /**
     * Milliseconds in one minute, used to turn the trip duration into whole minutes.
     */
    private static final int MI=60*1000;
    MapView map;
    TextView startTimeTV,startLocationTV,endTimeTV,endLocationTV,timeConsumptionTV,rangeTV,avgFuelTV,fuelConsumptionTV;
    private String vin;
    private long startTime;
    private long endTime;
    private double fuel;
    private double range;
    private double avgFuel;
    private double startLat;
    private double startLon;
    private double endLat;
    private double endLon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackhistory_detail);
        vin=getIntent().getStringExtra("vin");
        // Times arrive as double extras and are truncated to long milliseconds; a missing extra
        // gives 0.
        startTime=(long)getIntent().getDoubleExtra("startTime",0.0);
        endTime =(long)getIntent().getDoubleExtra("endTime",0.0);
        fuel =getIntent().getDoubleExtra("fuel",0.0);
        range =getIntent().getDoubleExtra("range",0.0);
        avgFuel =getIntent().getDoubleExtra("avgFuel",0.0);
        startLat=getIntent().getDoubleExtra("startLat",0.0);
        startLon=getIntent().getDoubleExtra("startLon",0.0);
        endLat=getIntent().getDoubleExtra("endLat",0.0);
        endLon=getIntent().getDoubleExtra("endLon",0.0);
        initView();
        map.onCreate(savedInstanceState);
        amap=map.getMap();
        amap.setMyLocationEnabled(false);
        // queryLocation adds markers through amap, so it must run after getMap.
        queryLocation();
        // points are requested in segments of TIME_SEGMENT
        if(endTime - startTime <TIME_SEGMENT){
            getTrackHistory(startTime, endTime);
        }else {
            getTrackHistory(startTime, startTime+TIME_SEGMENT);
        }
    }
    private void initView(){
        startTimeTV=(TextView)findViewById(R.id.trackhistory_starttime_tv);
        startLocationTV=(TextView)findViewById(R.id.trackhistory_start_tv);
        endTimeTV=(TextView)findViewById(R.id.trackhistory_endtime_tv);
        endLocationTV=(TextView)findViewById(R.id.trackhistory_end_tv);
        map=(MapView)findViewById(R.id.trackhistory_mapview);
        timeConsumptionTV=(TextView)findViewById(R.id.trackhistory_timeconsumption);
        rangeTV=(TextView)findViewById(R.id.trackhistory_range);
        avgFuelTV=(TextView)findViewById(R.id.trackhistory_averagefuel);
        fuelConsumptionTV=(TextView)findViewById(R.id.trackhistory_fuelconsumption);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.ltt_title)).setText("历史行程");
        startTimeTV.setText(ToolsUtils.getDate(new Date(startTime),"yyyy-MM-dd HH:mm:ss"));
        endTimeTV.setText(ToolsUtils.getDate(new Date(endTime),"yyyy-MM-dd HH:mm:ss"));
        // Whole minutes, truncated: 95,000 ms shows as 1.
        timeConsumptionTV.setText(String.valueOf(((int)((endTime- startTime)/MI))));
        // Rounded half up to one decimal: 7.25 shows as 7.3.
        double mileage=new BigDecimal(range).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
        rangeTV.setText(String.valueOf(mileage));
        double consumption=new BigDecimal(fuel).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
        fuelConsumptionTV.setText(String.valueOf(consumption));
        double avgCs;
        try {
           // Example: fuel 6 over range 80 gives 7.5. With range 0 the quotient is infinite or
           // NaN, new BigDecimal throws NumberFormatException, and 0.0 is shown.
           avgCs = fuel/range*100;
           avgCs=new BigDecimal(avgCs).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
        }catch (NumberFormatException e){
            e.printStackTrace();
            avgCs = 0.0;
        }
        avgFuelTV.setText(avgCs+"");
    }
    private void getTrackHistory(long startTime,long endTime){
        Logger.d("devuser","starttime="+this.startTime+",endtime="+endTime);
        // currentStart records which slice is in flight. mHandler uses it to tell the first slice
        // from later ones and to work out the next window.
        currentStart=startTime;
        HttpClient.getInstance().getTrackPoints(vin,"9",startTime,endTime,new TrackPointsResponseHandler(mHandler));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ltt_back:
                finish();
                break;
        }
    }

    private void queryLocation(){
        // A zero coordinate counts as missing. In that case no markers, camera move or address
        // lookups happen.
        if(startLat==0||startLon==0){
            return;
        }
        LatLng startPoint=convertLatLng(startLat,startLon);
        Logger.d("devuser","lat="+startLat+",lon="+startLon);
        LatLng endPoint=convertLatLng(endLat,endLon);
        amap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_trackhistory_start))
                .position(startPoint));
        amap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_trackhistory_end))
                .position(endPoint));
        // The camera centres on the end point; later track replies re-fit it to the drawn points.
        amap.moveCamera(CameraUpdateFactory.changeLatLng(endPoint));
        GeocodeSearch startSearch=null;
        // If the start search cannot be created, the method returns before the end search is made,
        // so neither address is filled.
        try {
            startSearch = new GeocodeSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
            return;
        }
        LatLonPoint queryStartPoint=new LatLonPoint(startLat,startLon);
        // Looks up the address within 100 metres of the raw GPS coordinate. Only result code 1000
        // fills the label; other codes leave it unchanged.
        RegeocodeQuery startQuery=new RegeocodeQuery(queryStartPoint,100, "gps");
        startSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                if(i==1000){
                    RegeocodeAddress address=regeocodeResult.getRegeocodeAddress();
                    startLocationTV.setText(address.getFormatAddress());
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }

        });
        startSearch.getFromLocationAsyn(startQuery);

        GeocodeSearch endSearch=null;
        try {
            endSearch = new GeocodeSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
            return;
        }
        LatLonPoint queryEndPoint=new LatLonPoint(endLat,endLon);
        RegeocodeQuery endQuery=new RegeocodeQuery(queryEndPoint, 100, "gps");
        endSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                if(i==1000){
                    RegeocodeAddress address=regeocodeResult.getRegeocodeAddress();
                    endLocationTV.setText(address.getFormatAddress());
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }

        });
        endSearch.getFromLocationAsyn(endQuery);
    }
    /**
     * Cuts each coordinate to six decimals, rounding toward zero (31.2345678 becomes 31.234567).
     * It then converts the coordinate from GPS into the map's coordinate system, so markers and
     * track lines share the same conversion.
     */
    private LatLng convertLatLng(double latitude,double longtitude){
        CoordinateConverter converter  = new CoordinateConverter();
        BigDecimal la=new BigDecimal(latitude);
        latitude=la.setScale(6,BigDecimal.ROUND_DOWN).doubleValue();
        BigDecimal lo=new BigDecimal(longtitude);
        longtitude=lo.setScale(6,BigDecimal.ROUND_DOWN).doubleValue();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(latitude,longtitude));
        return converter.convert();
    }
    /**
     * Every converted point drawn so far across all slices. It supplies the join point between
     * slices and the camera bounds.
     */
    List<LatLng> spoints=new ArrayList<>() ;
    /**
     * Twenty minutes (1,200,000 ms): the longest time window asked for in one request.
     */
    private static final int TIME_SEGMENT=20*60*1000;
    private long currentStart;
    /**
     * Set in onDestroy so replies that arrive afterwards are not drawn.
     */
    private boolean destroyed;
    private Handler mHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(!destroyed){
                switch (msg.what){
                    case 200:
                        LatLng[] lls=(LatLng[])msg.obj;
                        List<LatLng> points=new ArrayList<>();
                        for (int i = 0; i < lls.length; i++) {
                            // Points with a zero latitude or longitude are skipped before
                            // conversion.
                            if(lls[i].latitude!=0.0&&lls[i].longitude!=0.0){
                                LatLng ll=convertLatLng(lls[i].latitude,lls[i].longitude);
                                points.add(ll);
                            }
                        }
                        // cpoints holds this slice's points before the join point is prepended, so
                        // spoints does not gain a second copy of its own last point.
                        List<LatLng> cpoints=new ArrayList<>();
                        cpoints.addAll(points);
                        // join this segment to the last point of the previous one
                        if(currentStart!=startTime){
                            if(spoints.size()>0){
                                points.add(0,spoints.get(spoints.size()-1));
                            }
                        }
                        spoints.addAll(cpoints);
                        // split the line where consecutive points are more than 500 m apart
                        List<List<LatLng>> segPoints=new ArrayList<>();
                        // Example: for points A, B, C, D with 800 m between B and C, the loop adds
                        // A-B at i=1 and the line after the loop adds C-D. subList returns views
                        // into points, not copies.
                        int start = 0;
                        for (int i = 0; i < points.size() - 1; i++) {
                            LatLng p1 = points.get(i);
                            LatLng p2 = points.get(i + 1);
                            float lineDistance = AMapUtils.calculateLineDistance(p1, p2);
                            if (lineDistance > 500) {
                                segPoints.add(points.subList(start, i + 1));
                                Logger.d("devuser","在i="+i+"处断开");
                                Logger.d("devuser","断点经纬度:"+p1.latitude+","+p1.longitude+";"+p2.latitude+","+p2.longitude);
                                start = i + 1;
                            }
                        }
                        segPoints.add(points.subList(start, points.size()));
                        for (List<LatLng> segment : segPoints) {
                            // A piece with a single point forms no line and is not drawn.
                            if (segment.size() > 1) {
                                amap.addPolyline(new PolylineOptions().addAll(segment).width(6).color(Color.argb(255, 4, 168, 251)));
                            }
                        }
                        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                        for(LatLng point:spoints){
                            boundsBuilder.include(point);
                        }
                        // points is empty only when spoints is empty too, so this keeps the camera
                        // from being fitted to bounds that include no point.
                        if(points.size()!=0){
                            amap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(),0));
                        }
                        // request the next segment
                        if(endTime - currentStart >= TIME_SEGMENT){
                            currentStart+=TIME_SEGMENT;
                            if(endTime - currentStart < TIME_SEGMENT){
                                getTrackHistory(currentStart, endTime);
                            }else {
                                getTrackHistory(currentStart, currentStart+TIME_SEGMENT);
                            }
                        }
                        break;
                    default:
                        // A failed slice shows this message and requests no further slice, so the
                        // drawn line ends where the data ended.
                        Toast.makeText(TrackHistoryDetailActivity.this,"抱歉，未能获取到轨迹数据",Toast.LENGTH_LONG).show();
                        break;
                }
            }

            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed=true;
        // Queued replies are removed as well, so nothing reaches the map after map.onDestroy.
        mHandler.removeCallbacksAndMessages(null);
        map.onDestroy();
    }

    @Override
    protected void onResume() {
        // The MapView must receive the activity's lifecycle calls, here and in onCreate, onPause,
        // onSaveInstanceState and onDestroy.
        super.onResume();
        map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }
}
