/*
 * Turns server JSON for electronic fences into FenceSetting objects and back. The static parse
 * reads each fence and takes the first entry of its fenceSettings array. By fenceType it hands the
 * first areaList object to a RoundArea, RectangleArea or PolygonArea, and each of these fills the
 * shared Area fields (attribute flags, time window, speed limit) plus its own shape. makejson goes
 * the other way and builds the submission object, writing shape data only for a RoundArea. Every
 * class here is Serializable and has a fixed serialVersionUID.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import android.text.TextUtils;

import com.amap.api.maps2d.model.LatLng;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenceSetting implements Serializable{
    /**
     * Keep this fixed so the serialized form stays the same; changing it makes instances
     * serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1154141919L;
    /**
     * 圆形电子围栏
     */
    public static final int FENCETYPE_ROUND = 0 ;
    /**
     * 矩形电子围栏
     */
    public static final int FENCETYPE_RECTANGLE = 1 ;
    /**
     * 多边形电子围栏
     */
    public static final int FENCETYPE_POLYGON = 2 ;
    /**
     * id
     */
    private String id;
    /***
     * 名字
     */
    private String name;
    /**
     * 是否快速创建
     */
    private boolean quickCreat;
    /**
     *  围栏生效时间
     */
    private long time;
    /**
     * 是否有效
     */
    private boolean useable;
    /**
     * 车辆vin
     */
    private String vin;
    /**
     * 围栏类型, 0：圆形 1：矩形 2：多边形
     */
    private int fenceType;
    /**
     * 区域
     */
    private Area area;
    /**
     * A null array gives an empty list, never null. A fence is added only when its fenceSettings
     * has a non-null first object whose areaList is non-empty; other entries, including null array
     * elements, are dropped. Only the first fenceSettings entry and the first areaList entry are
     * read, and any further ones are ignored. Missing strings become "", missing booleans false
     * and a missing time 0.
     */
    public static List<FenceSetting> parse(JSONArray jsonArray){
        List<FenceSetting> list=new ArrayList<FenceSetting>();
        if(null!=jsonArray){
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject=jsonArray.optJSONObject(i);
                // The object is created before the null check and simply discarded when the entry
                // doesn't qualify.
                FenceSetting fenceSetting=new FenceSetting();
                if(null!=jsonObject){
                    fenceSetting.id=jsonObject.optString("id");
                    fenceSetting.name=jsonObject.optString("name");
                    fenceSetting.quickCreat=jsonObject.optBoolean("quickCreat");
                    fenceSetting.time=jsonObject.optLong("time");
                    fenceSetting.useable=jsonObject.optBoolean("useable");
                    fenceSetting.vin=jsonObject.optString("vin");
                    JSONArray jsonArrays=jsonObject.optJSONArray("fenceSettings");
                    if(null!=jsonArrays&&jsonArrays.length()>0){
                        JSONObject jsonObjects=jsonArrays.optJSONObject(0);
                        if(null!=jsonObjects){
                            // A missing fenceType reads as 0, so such a fence is parsed as round.
                            fenceSetting.fenceType=jsonObjects.optInt("fenceType");
                            JSONArray jsonArraysInner=jsonObjects.optJSONArray("areaList");
                            if(null!=jsonArraysInner&&jsonArraysInner.length()>0){
                                // If the first areaList element is not an object, optJSONObject
                                // gives null and the chosen parse returns an instance with default
                                // fields and attr left null.
                                switch (fenceSetting.fenceType) {
                                case FenceSetting.FENCETYPE_ROUND:
                                    RoundArea roundArea=new RoundArea();
                                    fenceSetting.area =roundArea.parse(jsonArraysInner.optJSONObject(0));
                                    break;
                                case FenceSetting.FENCETYPE_RECTANGLE:
                                    RectangleArea rectangleArea=new RectangleArea();
                                    fenceSetting.area=rectangleArea.parse(jsonArraysInner.optJSONObject(0));
                                    break;
                                case FenceSetting.FENCETYPE_POLYGON:
                                    PolygonArea polygonArea=new PolygonArea();
                                    fenceSetting.area=polygonArea.parse(jsonArraysInner.optJSONObject(0));
                                    break;

                                // A fenceType outside 0 to 2 leaves area null, but the fence is
                                // still added because list.add comes after the switch.
                                default:
                                    break;
                                }
                                list.add(fenceSetting);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }
    /**
     * 围栏信息实体
     * @param action  操作类型，为1时不带id
     * @param isServer  为true时以"id"提交，否则以"sourceId"提交
     * @return 围栏信息json
     */
    public JSONObject makejson(int action, boolean isServer){
        JSONObject jsonObject=new JSONObject();
        try {
            // The action is written as a string, so 2 becomes "2".
            jsonObject.put("action", String.valueOf(action));
            // For action 1 no id key is written. For any other action the id goes under "id" or
            // "sourceId", and a null id leaves the key out because JSONObject.put with a null
            // value removes the mapping.
            if(1!=action){
                if(isServer){
                    jsonObject.put("id", id);
                }else{
                    jsonObject.put("sourceId", id);
                }
            }
            // The channel id is read from the application singleton on each call and is added only
            // when non-empty.
            if(!TextUtils.isEmpty(PassengerCarApplication.getInstance().getChannelId())){
                jsonObject.put("channelid", PassengerCarApplication.getInstance().getChannelId());
            }
            jsonObject.put("name", name);
            jsonObject.put("quickCreat", quickCreat);
            jsonObject.put("useable", useable);
            jsonObject.put("vin", vin);
            // fenceSettings is written only for a RoundArea, as a one-element array holding
            // fenceType 0 and a one-element areaList. A null area or any other Area subclass
            // leaves fenceSettings out entirely.
            if(area!=null){
                if(area instanceof RoundArea){
                    JSONObject jsonObject2=((RoundArea) area).makejson(action);
                    JSONArray jsonArray2=new JSONArray();
                    jsonArray2.put(jsonObject2);

                    JSONObject jsonObject3=new JSONObject();
                    jsonObject3.put("fenceType", 0);
                    jsonObject3.put("areaList", jsonArray2);

                    JSONArray jsonArray=new JSONArray();
                    jsonArray.put(jsonObject3);

                    jsonObject.put("fenceSettings", jsonArray);
                }
            }

        } catch (JSONException e) {
            // A JSONException is printed, and the partly filled object is still logged and
            // returned.
            e.printStackTrace();
        }
        // Logs the whole payload under the tag fence_debug.
        Logger.d("fence_debug", jsonObject.toString());
        return jsonObject;
    }
    public int getFenceType() {
        return fenceType;
    }
    /**
     * Widens the stored long to double; values above 2^53 lose precision.
     */
    public double getTime() {
        return time;
    }
    public String getVin() {
        return vin;
    }
    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public boolean getUseable() {
        return useable;
    }
    public void setUseable(boolean useable) {
        this.useable = useable;
    }
    public boolean getQuickCreat() {
        return quickCreat;
    }
    public void setQuickCreat(boolean quickCreat) {
        this.quickCreat = quickCreat;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    //0: 圆形　1：矩形 2 :多边形
    public void setFenceType(int fenceType) {
        this.fenceType = fenceType;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setTime(long time) {
        this.time = time;
    }
    /**
     * Common fields of every fence shape. Each subclass's parse fills them from one areaList
     * object and returns itself.
     */
    public static abstract class Area implements Serializable{
        private static final long serialVersionUID = 1154141918L;
        /**
         * 属性，键为属性编号：时间0，车速1；值为1.0时表示启用
         */
        protected Map<String,Double> attr;
        /**
         * 区域id
         */
        protected long areaId;
        /**
         * 最高车速 如果attr中1:1
         */
        protected int maxSpeed;
        /**
         * 超速持续时间 如果attr中1:1
         */
        protected int overSpeedTime;
        /**
         * 开始时间 如果attr中0:1
         */
        protected long startTime;
        /**
         * 结束时间 如果attr中0:1
         */
        protected long endTime;
        /**
         * Implementations return this, so new RoundArea().parse(obj) gives the filled instance. A
         * null argument leaves every field at its default, with attr null.
         */
        public abstract  Area parse(JSONObject jsonObject);
        public Map<String, Double> getAttr() {
            return attr;
        }
        public long getAreaId() {
            return areaId;
        }
        public int getMaxSpeed() {
            return maxSpeed;
        }
        public int getOverSpeedTime() {
            return overSpeedTime;
        }
        public long getStartTime() {
            return startTime;
        }
        public long getEndTime() {
            return endTime;
        }
        public void setAttr(Map<String, Double> attr) {
            this.attr = attr;
        }
        public void setAreaId(long areaId) {
            this.areaId = areaId;
        }
        public void setMaxSpeed(int maxSpeed) {
            this.maxSpeed = maxSpeed;
        }
        public void setOverSpeedTime(int overSpeedTime) {
            this.overSpeedTime = overSpeedTime;
        }
        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }


    }

    public static class RoundArea extends Area implements Serializable{
        private static final long serialVersionUID = 1154141917L;
        /**
         * 纬度
         */
        private double lat;
        /**
         * 经度
         */
        private double lon;
        /**
         * 半径
         */
        private double radius;



        /**
         * Reads centre, radius, time window, speed limit and the attributes map from one areaList
         * object.
         */
        @Override
        public Area parse(JSONObject jsonObject){
            if(null!=jsonObject){
                areaId=jsonObject.optLong("areaId");
                lat=jsonObject.optDouble("lat");
                lon=jsonObject.optDouble("lon");
                // The JSON radius is divided by 1000 here and multiplied back in makejson, so 1500
                // in JSON is stored as 1.5 and sent as 1500.0.
                radius=jsonObject.optDouble("radius")/1000;
                startTime=jsonObject.optLong("startTime");
                endTime=jsonObject.optLong("endTime");
                maxSpeed=jsonObject.optInt("maxSpeed");
                // The JSON key is spelled "overspeedTime", with a lower-case s, unlike the field.
                overSpeedTime=jsonObject.optInt("overspeedTime");
                JSONObject jsonObjects=jsonObject.optJSONObject("attributes");
                // attr is replaced with a fresh map on every parse, so entries from an earlier
                // parse never remain.
                attr=new HashMap<String, Double>();
                // An absent attributes object gives an empty iterator, so the loop runs zero times
                // and the null jsonObjects is never dereferenced.
                Iterator<String> it=	null!=jsonObjects?jsonObjects.keys():new ArrayList<String>().iterator();
                while(it.hasNext()){
                    String key=it.next();
                    // A value that is not numeric becomes NaN through optDouble.
                    attr.put(key, jsonObjects.optDouble(key));
                }
            }
            return this;
        }
        public double getLat() {
            return lat;
        }
        public double getLon() {
            return lon;
        }

        public JSONObject makejson(int action) {
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("areaId", areaId);
                jsonObject.put("lat", lat);
                jsonObject.put("lon", lon);
                // radius*1000 is rounded half-up to one decimal, so a radius of 1.23456 gives
                // 1234.56 and then 1234.6. BigDecimal(double) uses the exact binary value, so a
                // product just below a .x5 boundary rounds down.
                double temp=radius*1000;
                jsonObject.put("radius",new BigDecimal(temp).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
                if(attr!=null){
                    // The time window is sent only when attr "0" is exactly 1.0; a missing key or
                    // any other value leaves startTime and endTime out.
                    if(attr.get("0")!=null&&(((double)1)==attr.get("0"))){
                        jsonObject.put("startTime", startTime);
                        jsonObject.put("endTime", endTime);
                    }
                    // Likewise, the speed limit and overspeed time are sent only when attr "1" is
                    // exactly 1.0.
                    if(attr.get("1")!=null&&(((double)1)==attr.get("1"))){
                        jsonObject.put("maxSpeed", maxSpeed);
                        jsonObject.put("overspeedTime", overSpeedTime);
                    }
                }
                // attributes is always written. It copies every entry, including keys other than 0
                // and 1, and is an empty object when attr is null.
                JSONObject jsonObject2=new JSONObject();
                if(attr!=null){
                    for(Map.Entry<String,Double> entry:attr.entrySet()){
                        jsonObject2.put(entry.getKey(), entry.getValue());
                    }
                }
                jsonObject.put("attributes", jsonObject2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
        public void setLat(double lat) {
            this.lat = lat;
        }
        public void setLon(double lon) {
            this.lon = lon;
        }

        public double getRadius() {
            return radius;
        }
        public void setRadius(double radius) {
            this.radius = radius;
        }
    }
    /**
     * Fence given by a lower-left and an upper-right corner.
     */
    public static class RectangleArea extends Area implements Serializable{
        private static final long serialVersionUID = 1154141916L;
        /**
         * 左下角纬度
         */
        private double leftLat;
        /**
         * 左下角经度
         */
        private double leftLon;
        /**
         * 右上角纬度
         */
        private double rightLat;
        /**
         * 右上角经度
         */
        private double rightLon;
        /**
         * Handles the shared fields and attributes the same way as RoundArea.parse, but reads four
         * corner values instead of centre and radius, with no unit conversion. A missing corner
         * coordinate becomes NaN.
         */
        @Override
        public Area parse(JSONObject jsonObject){
            if(null!=jsonObject){
                areaId=jsonObject.optLong("areaId");
                leftLat=jsonObject.optDouble("leftLat");
                leftLon=jsonObject.optDouble("leftLon");
                rightLat=jsonObject.optDouble("rightLat");
                rightLon=jsonObject.optDouble("rightLon");
                startTime=jsonObject.optLong("startTime");
                endTime=jsonObject.optLong("endTime");
                maxSpeed=jsonObject.optInt("maxSpeed");
                overSpeedTime=jsonObject.optInt("overspeedTime");
                JSONObject jsonObjects=jsonObject.optJSONObject("attributes");
                attr=new HashMap<String, Double>();
                Iterator<String> it=	null!=jsonObjects?jsonObjects.keys():new ArrayList<String>().iterator();
                while(it.hasNext()){
                    String key=it.next();
                    attr.put(key, jsonObjects.optDouble(key));
                }
            }
            return this;
        }
        public double getLeftLat() {
            return leftLat;
        }
        public double getLeftLon() {
            return leftLon;
        }
        public double getRightLat() {
            return rightLat;
        }
        public double getRightLon() {
            return rightLon;
        }

    }
    /**
     * 多边形
     *
     */
    public static class PolygonArea extends Area implements Serializable{
        private static final long serialVersionUID = 1154141915L;
        /**
         * 顶点个数
         */
        private int apexNum;
        /**
         * 顶点
         */
        private List<LatLng> vertexList;
        /**
         * apexNum is stored as read and is not compared with the number of vertices parsed.
         */
        @Override
        public Area parse(JSONObject jsonObject){
            if(null!=jsonObject){
                areaId=jsonObject.optLong("areaId");
                startTime=jsonObject.optLong("startTime");
                endTime=jsonObject.optLong("endTime");
                maxSpeed=jsonObject.optInt("maxSpeed");
                overSpeedTime=jsonObject.optInt("overspeedTime");
                apexNum=jsonObject.optInt("apexNum");
                JSONObject jsonObjects=jsonObject.optJSONObject("attributes");
                attr=new HashMap<String, Double>();
                Iterator<String> it=	null!=jsonObjects?jsonObjects.keys():new ArrayList<String>().iterator();
                while(it.hasNext()){
                    String key=it.next();
                    attr.put(key, jsonObjects.optDouble(key));
                }
                JSONArray jsonArray=jsonObject.optJSONArray("vertexList");
                // vertexList is a new list on every parse and stays empty when the JSON has no
                // vertexList array.
                vertexList=new ArrayList<LatLng>();
                if(null!=jsonArray){
                    LatLng latLng;
                    for(int i=0;i<jsonArray.length();i++){
                        // Each entry is expected to be an object. topLat is passed as the latitude
                        // and topLng as the longitude of the LatLng, in that order.
                        latLng=new LatLng(jsonArray.optJSONObject(i).optDouble("topLat"), jsonArray.optJSONObject(i).optDouble("topLng"));
                        vertexList.add(latLng);
                    }
                }
            }
            return this;
        }
        public int getApexNum() {
            return apexNum;
        }
        public List<LatLng> getVertexList() {
            return vertexList;
        }


    }
}
