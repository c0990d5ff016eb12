/*
 * Turns one vehicle status response, given as a JSON object, into a CarStatusInfo and its nested
 * holder objects. parse reads the top-level scalar values first. It then hands the "doorState",
 * "acState", "tirePressure", "tempState", "winState" and "otherState" sections to static parsers
 * on the nested classes, and several of those parsers read from the same otherState object.
 * Missing keys fall back to the JSON library's opt defaults instead of failing, so an absent
 * section shows up as zero, empty, NaN or null fields, depending on how each one is read.
 * TirePressure and TempState derive their numbers through the shared setScale rounding helper,
 * after first mapping one exact raw value per field to a fixed result.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 查询车况返回的对象
 *
 */
public class CarStatusInfo {

    /**
     * Filled from the response's "vin" key, the same key that fills vin, so after parse both
     * fields hold the same value.
     */
    private String carid;           //车架号
    /**
     * Read from "defectTotal" with optInt, so it is 0 when the key is absent or its value is not
     * numeric.
     */
    private int defectCount;        //故障数
    /**
     * Read from the "drivingMileage" key and also defaults to 0 when that key is missing.
     */
    private int distanceEmpty;      //续航里程
    private int engSpd;             //发动机转速
    /**
     * Read with optDouble, so a missing "heading" leaves NaN rather than 0; longitude and
     * lonlatitude below follow the same rule.
     */
    private double heading;         //航向角
    private double longitude;       //经度
    /**
     * Holds the latitude, because parse fills it from the "latitude" key.
     */
    private double lonlatitude;     //纬度
    private int mileage;            //累计里程
    private double residueFuel;     //剩余油量
    /**
     * Copied from "time" with optLong, giving 0 when the key is absent; parse applies no unit
     * conversion.
     */
    private long time;              //时间戳
    private int useDays;            //累计用车天数
    private String uuid;            //终端标识
    private String vin;             //车架号
    /**
     * parse does not set this field, so it stays 0 until setCarType is called.
     */
    private int carType;
    /**
     * parse always assigns a non-null holder here, and the holder is all zeros when "doorState" is
     * missing.
     */
    private DoorLockStatus doorLockStatus;
    /**
     * Not set by parse, so it stays null unless a caller assigns one; lightStatus, plateStatus,
     * wheelPres and wheelTemp below are the same.
     */
    private DoorStatus doorStatus;
    private LightStatus lightStatus;
    private PlateStatus plateStatus;
    private WheelPres wheelPres;
    private WheelTemp wheelTemp;
    /**
     * parse always sets this to a non-null holder, all zeros when "winState" is absent, JSON null
     * or an empty object.
     */
    private WindowStatus windowStatus;
    /**
     * Kept apart from airconditionstatus: parse fills airconditionstatus from "acState" and leaves
     * this field null.
     */
    private AcStatus acStatus;
    /**
     * Set only when "otherState" carries "leftSeatHeatingIns"; otherwise it stays null.
     */
    private SeatHeatingStatus seatheatingstatus;
    /**
     * Set only when "otherState" carries "airCleanerStatus"; otherwise it stays null.
     */
    private AircleanerStatus aircleanerstatus;
    private AirConditionStatus airconditionstatus;
    /**
     * Stays null unless the response has a non-null "tirePressure" value, and holds values already
     * scaled by TirePressure.parseTirePressure.
     */
    private TirePressure tirePressure;
    /**
     * Stays null unless the response has a non-null "tempState" value.
     */
    private TempState tempState;
    /**
     * Read from otherState with optString, so it is "" when otherState exists without the key, and
     * null when otherState is missing or empty.
     */
    private String remoteBootStatus;

    /**
     * Like remoteBootStatus, it is "" when otherState lacks the key and null when otherState is
     * missing or empty.
     */
    private String skylightStatus; //天窗状态
    /**
     * This field, endpointVerification and lastDistanceRecordFireState are set only when
     * otherState has their key, so an absent key leaves null rather than "".
     */
    private String carWorkingModel;//车辆的智能工作模式
    private String endpointVerification;//终端认证
    private String lastDistanceRecordFireState;//上电后上传的里程记录或者可行驶里程的开关状态
    /**
     * String coordinates from otherState, kept apart from the numeric longitude and lonlatitude
     * read at the top level; null when otherState lacks the key.
     */
    private String carLongitude;
    private String carLatitude;

    public int getCarType() {
		return carType;
	}

	public void setCarType(int carType) {
		this.carType = carType;
	}

	/**
	 * Builds one CarStatusInfo from a status response, and result must not be null. Top-level
	 * values use opt getters that do not throw on a missing key: ints and longs default to 0,
	 * strings to "" and doubles to NaN. Nested sections go to the nested parsers, and which fields
	 * stay null depends on which sections are present and non-empty, as noted on the fields.
	 */
	public static CarStatusInfo parse(JSONObject result) {
        CarStatusInfo car = new CarStatusInfo();
        // carid and vin both come from "vin", so for {"vin":"X"} each of them ends as "X".
        car.setCarid(result.optString("vin"));
        car.setDefectCount(result.optInt("defectTotal"));
        car.setDistanceEmpty(result.optInt("drivingMileage"));
        car.setEngSpd(result.optInt("engSpd"));
        car.setLongitude(result.optDouble("longitude"));
        car.setLonlatitude(result.optDouble("latitude"));
        car.setMileage(result.optInt("mileage"));
        car.setResidueFuel(result.optDouble("residueFuel"));
        car.setTime(result.optLong("time"));
        car.setUseDays(result.optInt("useDays"));
        car.setUuid(result.optString("uuid"));
        car.setVin(result.optString("vin"));
        car.setHeading(result.optDouble("heading"));
        // optJSONObject gives null when "doorState" is missing or is not an object.
        // DoorLockStatus.parse accepts null and returns an all-zero holder, so this call needs no
        // guard.
        DoorLockStatus doorlock = DoorLockStatus.parse(result.optJSONObject("doorState"));

        // This default survives whenever the "winState" guard below fails, which keeps
        // windowStatus from ever being null.
        WindowStatus windowsatus = new WindowStatus(0,0,0,0);

        // Checking has together with isNull skips both a missing key and an explicit JSON null; in
        // either case airconditionstatus stays null.
        if (result.has("acState") && !result.isNull("acState")) {
            car.setAirconditionstatus(CarStatusInfo.AirConditionStatus.parseAirConditionStatus(result.optJSONObject("acState")));
        }

        if (result.has("tirePressure") && !result.isNull("tirePressure")) {
            car.setTirePressure(TirePressure.parseTirePressure(result.optJSONObject("tirePressure")));
        }
        if (result.has("tempState") && !result.isNull("tempState")) {
            car.setTempState(TempState.parseTempState(result.optJSONObject("tempState")));
        }

        // isNull is true for a missing key as well as for a JSON null. An empty object prints as
        // "{}", so that case also keeps the zero default.
        if (!result.isNull("winState") && !result.optJSONObject("winState").toString().equals("{}")) {
            windowsatus = WindowStatus.parse(result.optJSONObject("winState"));
        }

        car.setDoorLockStatus(doorlock);
        car.setWindowStatus(windowsatus);
        // Each otherState block below repeats the same missing, null and empty guard and looks the
        // object up again. When the section is absent, every field taken from otherState stays
        // null.
        if(!result.isNull("otherState")&& !result.optJSONObject("otherState").toString().equals("{}"))
        {
            // Assigned straight to the field with optString, so an otherState without
            // "skylightStatus" gives "" rather than null.
            car.skylightStatus= result.optJSONObject("otherState").optString("skylightStatus");
        }
        
        if(!result.isNull("otherState")&& !result.optJSONObject("otherState").toString().equals("{}")) {
            if(result.optJSONObject("otherState").has("airCleanerStatus")) {
                // The whole otherState object is passed because AircleanerStatus reads its three
                // keys at that level. Whether the holder exists at all depends only on the
                // "airCleanerStatus" key.
                car.setAircleanerstatus(CarStatusInfo.AircleanerStatus.parseAircleanerStatus(result.optJSONObject("otherState")));
            }
        }
        if(!result.isNull("otherState")&& !result.optJSONObject("otherState").toString().equals("{}")) {
            if(result.optJSONObject("otherState").has("leftSeatHeatingIns")) {
                // Only "leftSeatHeatingIns" decides whether the holder is created. The right-seat
                // and ventilation keys are read inside only if they are present, so those fields
                // may stay null.
                car.setSeatheatingstatus(CarStatusInfo.SeatHeatingStatus.parseSeatHeatingStatus(result.optJSONObject("otherState")));
            }
        }

        if(!result.isNull("otherState")&& !result.optJSONObject("otherState").toString().equals("{}"))
        {
            // optString gives "" when the key is missing, and the value is logged just after under
            // the "devtag" tag.
            car.setRemoteBootStatus( result.optJSONObject("otherState").optString("remoteBootStatus"));
            Logger.d("devtag","远程启动模式:"+car.remoteBootStatus);
        }
        if(!result.isNull("otherState")&& !result.optJSONObject("otherState").toString().equals("{}")) {
            // Unlike the blocks above, each key here is checked with has first, so an absent key
            // leaves its field null instead of "".
            JSONObject otherstate=result.optJSONObject("otherState");
            //是否存在carWorkingModel,
            if(otherstate.has("carWorkingModel")){
                car.setCarWorkingModel( otherstate.optString("carWorkingModel"));
            }
            //是否存在carLongitude
            if(otherstate.has("carLongitude")){
                car.setCarLongitude( otherstate.optString("carLongitude"));
            }
            //是否存在carLatitude
            if(otherstate.has("carLatitude")){
                car.setCarLatitude( otherstate.optString("carLatitude"));
            }
            //是否存在endpointVerification
            if(otherstate.has("endpointVerification")){
                car.setEndpointVerification( otherstate.optString("endpointVerification"));
            }
            //是否存在lastDistanceRecordFireState
            if (otherstate.has("lastDistanceRecordFireState")){
                car.setLastDistanceRecordFireState( otherstate.optString("lastDistanceRecordFireState"));
            }
        }
        return car;
    }

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public int getDefectCount() {
        return defectCount;
    }

    public void setDefectCount(int defectCount) {
        this.defectCount = defectCount;
    }

    public int getDistanceEmpty() {
        return distanceEmpty;
    }

    public void setDistanceEmpty(int distanceEmpty) {
        this.distanceEmpty = distanceEmpty;
    }

    public int getEngSpd() {
        return engSpd;
    }

    public void setEngSpd(int engSpd) {
        this.engSpd = engSpd;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the latitude that parse read from the "latitude" key.
     */
    public double getLonlatitude() {
        return lonlatitude;
    }

    public void setLonlatitude(double lonlatitude) {
        this.lonlatitude = lonlatitude;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public double getResidueFuel() {
        return residueFuel;
    }

    public void setResidueFuel(double residueFuel) {
        this.residueFuel = residueFuel;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUseDays() {
        return useDays;
    }

    public void setUseDays(int useDays) {
        this.useDays = useDays;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public DoorLockStatus getDoorLockStatus() {
        return doorLockStatus;
    }

    public void setDoorLockStatus(DoorLockStatus doorLockStatus) {
        this.doorLockStatus = doorLockStatus;
    }

    public DoorStatus getDoorStatus() {
        return doorStatus;
    }

    public void setDoorStatus(DoorStatus doorStatus) {
        this.doorStatus = doorStatus;
    }

    public LightStatus getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(LightStatus lightStatus) {
        this.lightStatus = lightStatus;
    }

    public PlateStatus getPlateStatus() {
        return plateStatus;
    }

    public void setPlateStatus(PlateStatus plateStatus) {
        this.plateStatus = plateStatus;
    }

    public WheelPres getWheelPres() {
        return wheelPres;
    }

    public void setWheelPres(WheelPres wheelPres) {
        this.wheelPres = wheelPres;
    }

    public WheelTemp getWheelTemp() {
        return wheelTemp;
    }

    public void setWheelTemp(WheelTemp wheelTemp) {
        this.wheelTemp = wheelTemp;
    }

    public WindowStatus getWindowStatus() {
        return windowStatus;
    }

    public void setWindowStatus(WindowStatus windowStatus) {
        this.windowStatus = windowStatus;
    }


    public AcStatus getAcStatus() {
        return acStatus;
    }

    public void setAcStatus(AcStatus acStatus) {
        this.acStatus = acStatus;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public SeatHeatingStatus getSeatheatingstatus() {
        return seatheatingstatus;
    }

    public void setSeatheatingstatus(SeatHeatingStatus seatheatingstatus) {
        this.seatheatingstatus = seatheatingstatus;
    }

    public AircleanerStatus getAircleanerstatus() {
        return aircleanerstatus;
    }

    public void setAircleanerstatus(AircleanerStatus aircleanerstatus) {
        this.aircleanerstatus = aircleanerstatus;
    }

    public AirConditionStatus getAirconditionstatus() {
        return airconditionstatus;
    }

    public void setAirconditionstatus(AirConditionStatus airconditionstatus) {
        this.airconditionstatus = airconditionstatus;
    }

    public TirePressure getTirePressure() {
        return tirePressure;
    }

    public void setTirePressure(TirePressure tirePressure) {
        this.tirePressure = tirePressure;
    }

    public TempState getTempState() {
        return tempState;
    }

    public void setTempState(TempState tempState) {
        this.tempState = tempState;
    }

    /**
     * Rounds v to scale decimals using a legacy BigDecimal rounding constant such as ROUND_HALF_UP
     * or ROUND_DOWN. BigDecimal.valueOf(double) takes the decimal form of Double.toString, so 1.15
     * rounds half-up to 1.2. A NaN or infinite v throws
     * NumberFormatException.
     */
    public static double setScale(double v, int scale, int round_mode) {
        BigDecimal b = BigDecimal.valueOf(v);
        // With scale 1 and ROUND_DOWN, 23.47 becomes 23.4 and -3.47 becomes -3.4, because
        // ROUND_DOWN cuts toward zero. With ROUND_HALF_UP, 2.45 becomes 2.5.
        v = b.setScale(scale, round_mode).doubleValue();
        return v;
    }
    public String getSkylightStatus() {
        return skylightStatus;
    }

    public void setSkylightStatus(String skylightStatus) {
        this.skylightStatus = skylightStatus;
    }

    public String getCarWorkingModel() {
        return carWorkingModel;
    }

    public void setCarWorkingModel(String carWorkingModel) {
        this.carWorkingModel = carWorkingModel;
    }

    public String getEndpointVerification() {
        return endpointVerification;
    }

    public void setEndpointVerification(String endpointVerification) {
        this.endpointVerification = endpointVerification;
    }

    public String getCarLongitude() {
        return carLongitude;
    }

    public void setCarLongitude(String carLongitude) {
        this.carLongitude = carLongitude;
    }

    public String getCarLatitude() {
        return carLatitude;
    }

    public void setCarLatitude(String carLatitude) {
        this.carLatitude = carLatitude;
    }



    public double getHeading() {
        return heading;
    }

    public void setHeading(double heading) {
        this.heading = heading;
    }
    /**
     * remote boot mode.
     */
    public String getRemoteBootStatus() {
        return remoteBootStatus;
    }

    public void setRemoteBootStatus(String remoteBootStatus) {
        this.remoteBootStatus = remoteBootStatus;
    }

    /**
     * 上电后上传的里程记录或者可行驶里程的开关状态
     */
    public String getLastDistanceRecordFireState() {
        return lastDistanceRecordFireState;
    }

    public void setLastDistanceRecordFireState(String lastDistanceRecordFireState) {
        this.lastDistanceRecordFireState = lastDistanceRecordFireState;
    }

    /**
     * 车门的锁定状态
     *
     */
    public static class DoorLockStatus {
        private int flDoorLockStatus;/*主驾解锁状态*/
        private int frDoorLockStatus;/*副驾锁车门状态*/
        private int rLDoorLockStatus;/*左后门锁车状态*/
        private int rrDoorLockStatus;/*右后门锁车状态*/

        public int flDoorStatus;/*主驾车门状态*/
        public int frDoorStatus;/*副驾车门状态*/
        public int rlDoorStatus;/*左后门状态*/
        public int rrDoorStatus;/*右后门状态*/
        public int tailgateStatus;/*尾门状态*/
        public int hoodStatus;/*引擎盖状态*/

        public int keyState;//车钥匙状态

        public String vin;

        /**
         * Accepts null and then returns a holder with every int 0 and vin null; otherwise each
         * missing key gives 0 through optInt. Among the public door fields only flDoorStatus is
         * filled, from "drvUnlockState", so frDoorStatus, rlDoorStatus, rrDoorStatus and vin keep
         * their defaults.
         */
        public static DoorLockStatus parse(JSONObject json) {
            DoorLockStatus doorlockstatus = new DoorLockStatus();
            if(json != null) {
                // The driver lock status comes from "drvDoorStatusLsc". The passenger and rear
                // lock statuses come from "psgDoorStatus", "rlDoorStatus" and "rrDoorStatus".
                doorlockstatus.setFlDoorLockStatus(json.optInt("drvDoorStatusLsc"));
                doorlockstatus.flDoorStatus = json.optInt("drvUnlockState");
                doorlockstatus.setFrDoorLockStatus(json.optInt("psgDoorStatus"));
                doorlockstatus.setRlDoorLockStatus(json.optInt("rlDoorStatus"));
                doorlockstatus.setRrDoorLockStatus(json.optInt("rrDoorStatus"));

                // The tailgate, hood and key states are public fields written directly, since they
                // have no setters.
                doorlockstatus.tailgateStatus = json.optInt("tailgateStatus");
                doorlockstatus.hoodStatus = json.optInt("hoodStatus");
                doorlockstatus.keyState = json.optInt("keyState");
            }
            return doorlockstatus;
        }

        public int getFlDoorLockStatus() {
            return flDoorLockStatus;
        }

        public void setFlDoorLockStatus(int flDoorLockStatus) {
            this.flDoorLockStatus = flDoorLockStatus;
        }

        public int getFrDoorLockStatus() {
            return frDoorLockStatus;
        }

        public void setFrDoorLockStatus(int frDoorLockStatus) {
            this.frDoorLockStatus = frDoorLockStatus;
        }

        public int getRlDoorLockStatus() {
            return rLDoorLockStatus;
        }

        public void setRlDoorLockStatus(int rLDoorLockStatus) {
            this.rLDoorLockStatus = rLDoorLockStatus;
        }

        public int getRrDoorLockStatus() {
            return rrDoorLockStatus;
        }

        public void setRrDoorLockStatus(int rrDoorLockStatus) {
            this.rrDoorLockStatus = rrDoorLockStatus;
        }

        @Override
        public String toString() {
            // Prints only the four lock fields, leaving out the public door, tailgate, hood, key
            // and vin fields.
            return "DoorLockStatus [flDoorLockStatus=" + flDoorLockStatus + ", frDoorLockStatus=" + frDoorLockStatus
                    + ", rLDoorLockStatus=" + rLDoorLockStatus + ", rrDoorLockStatus=" + rrDoorLockStatus + "]";
        }
    }

    /**
     * 车门锁头的状态
     *
     */
    public static class DoorStatus {
        private int flDoorStatus;/*主驾锁头状态*/
        private int frDoorStatus;/*副驾锁头状态*/
        private int rlDoorStatus;/*左后门锁头状态*/
        private int rrDoorStatus;/*右后门锁头状态*/

        /**
         * json must not be null, since each optInt is called on it directly. Reads the same
         * "drvUnlockState", "psgDoorStatus", "rlDoorStatus" and "rrDoorStatus" keys that
         * DoorLockStatus.parse reads, and a missing key gives 0.
         */
        public static DoorStatus parse(JSONObject json) {
            DoorStatus doorstatus = new DoorStatus();
            doorstatus.setFlDoorStatus(json.optInt("drvUnlockState"));
            doorstatus.setFrDoorStatus(json.optInt("psgDoorStatus"));
            doorstatus.setRlDoorStatus(json.optInt("rlDoorStatus"));
            doorstatus.setRrDoorStatus(json.optInt("rrDoorStatus"));
            return doorstatus;
        }
        public int getFlDoorStatus() {
            return flDoorStatus;
        }
        public void setFlDoorStatus(int flDoorStatus) {
            this.flDoorStatus = flDoorStatus;
        }
        public int getFrDoorStatus() {
            return frDoorStatus;
        }
        public void setFrDoorStatus(int frDoorStatus) {
            this.frDoorStatus = frDoorStatus;
        }
        public int getRlDoorStatus() {
            return rlDoorStatus;
        }
        public void setRlDoorStatus(int rlDoorStatus) {
            this.rlDoorStatus = rlDoorStatus;
        }
        public int getRrDoorStatus() {
            return rrDoorStatus;
        }
        public void setRrDoorStatus(int rrDoorStatus) {
            this.rrDoorStatus = rrDoorStatus;
        }

    }

    /**
     * 灯光状态
     *
     */
    public static class LightStatus {

        private int flLightStatus;/*主驾灯光状态*/
        private int frLightStatus;/*副驾灯光状态*/
        private int rLLightStatus;/*左后灯光状态*/
        private int rrLightStatus;/*右后灯光状态*/

        /**
         * Follows the same contract: json must be non-null and each missing key gives 0. The keys
         * match the field names, including the mixed-case "rLLightStatus".
         */
        public static LightStatus parse(JSONObject json){
            LightStatus lightstatus = new LightStatus();
            lightstatus.setFlLightStatus(json.optInt("flLightStatus"));
            lightstatus.setFrLightStatus(json.optInt("frLightStatus"));
            lightstatus.setrLLightStatus(json.optInt("rLLightStatus"));
            lightstatus.setRrLightStatus(json.optInt("rrLightStatus"));
            return lightstatus;
        }

        public int getFlLightStatus() {
            return flLightStatus;
        }

        public void setFlLightStatus(int flLightStatus) {
            this.flLightStatus = flLightStatus;
        }

        public int getFrLightStatus() {
            return frLightStatus;
        }

        public void setFrLightStatus(int frLightStatus) {
            this.frLightStatus = frLightStatus;
        }

        public int getrLLightStatus() {
            return rLLightStatus;
        }

        public void setrLLightStatus(int rLLightStatus) {
            this.rLLightStatus = rLLightStatus;
        }

        public int getRrLightStatus() {
            return rrLightStatus;
        }

        public void setRrLightStatus(int rrLightStatus) {
            this.rrLightStatus = rrLightStatus;
        }

        @Override
        public String toString() {
            return "LightStatus [flLightStatus=" + flLightStatus + ", frLightStatus=" + frLightStatus
                    + ", rLLightStatus=" + rLLightStatus + ", rrLightStatus=" + rrLightStatus + "]";
        }
    }

    /**
     * 车型盖板状态
     *
     */
    public static class PlateStatus {

        private int hoodStatus;/*前盖板状态*/
        private int tailgateStatus;/*后盖板状态*/

        /**
         * json must be non-null, and a missing "hoodStatus" or "tailgateStatus" gives 0.
         * DoorLockStatus.parse reads the same two keys from "doorState".
         */
        public static PlateStatus parse(JSONObject json) {
            PlateStatus platestatus = new PlateStatus();
            platestatus.setHoodStatus(json.optInt("hoodStatus"));
            platestatus.setTailgateStatus(json.optInt("tailgateStatus"));

            return platestatus;
        }

        public int getHoodStatus() {
            return hoodStatus;
        }

        public void setHoodStatus(int hoodStatus) {
            this.hoodStatus = hoodStatus;
        }

        public int getTailgateStatus() {
            return tailgateStatus;
        }

        public void setTailgateStatus(int tailgateStatus) {
            this.tailgateStatus = tailgateStatus;
        }

        @Override
        public String toString() {
            return "PlateStatus [hoodStatus=" + hoodStatus + ", tailgateStatus=" + tailgateStatus + "]";
        }

    }


    /**
     * 车窗（包括四个侧窗和一个天窗）
     *
     */
    public static final class WindowStatus {
        /**
         * Filled from "Win_Position_RSD_FL"; the other side windows use the matching FR, RL and RR
         * keys.
         */
        private int flWindowStatusLsc;
        private int frWindowStatus;
        private int rlWindowStatus;
        private int rrWindowStatus;
        /**
         * Neither parse nor either constructor sets this field, so it stays 0 unless
         * setTopWindowStatus is called.
         */
        private int topWindowStatus;

        /**
         * json must not be null. Parsing starts from an all-zero holder and copies only the keys
         * present, so {"Win_Position_RSD_FL":3} gives fl 3 and 0 for the other three.
         */
        public static WindowStatus parse(JSONObject json) {
            WindowStatus windowstatus = new WindowStatus(0,0,0,0);
            if (json.has("Win_Position_RSD_FL")) {
                windowstatus.setFlWindowStatusLsc(json.optInt("Win_Position_RSD_FL"));
            }
            if (json.has("Win_Position_RSD_FR")) {
                windowstatus.setFrWindowStatus(json.optInt("Win_Position_RSD_FR"));
            }
            if (json.has("Win_Position_RSD_RL")) {
                windowstatus.setRlWindowStatus(json.optInt("Win_Position_RSD_RL"));
            }
            if (json.has("Win_Position_RSD_RR")) {
                windowstatus.setRrWindowStatus(json.optInt("Win_Position_RSD_RR"));
            }

            return windowstatus;
        }

        /**
         * Takes only the four side windows, so topWindowStatus stays at its default 0.
         */
        public WindowStatus(int flWindowStatusLsc, int frWindowStatus, int rlWindowStatus, int rrWindowStatus) {
            super();
            this.flWindowStatusLsc = flWindowStatusLsc;
            this.frWindowStatus = frWindowStatus;
            this.rlWindowStatus = rlWindowStatus;
            this.rrWindowStatus = rrWindowStatus;
        }
        public WindowStatus() {
            super();
        }
        public int getFlWindowStatusLsc() {
            return flWindowStatusLsc;
        }
        public void setFlWindowStatusLsc(int flWindowStatusLsc) {
            this.flWindowStatusLsc = flWindowStatusLsc;
        }
        public int getFrWindowStatus() {
            return frWindowStatus;
        }
        public void setFrWindowStatus(int frWindowStatus) {
            this.frWindowStatus = frWindowStatus;
        }
        public int getRlWindowStatus() {
            return rlWindowStatus;
        }
        public void setRlWindowStatus(int rlWindowStatus) {
            this.rlWindowStatus = rlWindowStatus;
        }
        public int getRrWindowStatus() {
            return rrWindowStatus;
        }
        public void setRrWindowStatus(int rrWindowStatus) {
            this.rrWindowStatus = rrWindowStatus;
        }
        public int getTopWindowStatus() {
            return topWindowStatus;
        }
        public void setTopWindowStatus(int topWindowStatus) {
            this.topWindowStatus = topWindowStatus;
        }
        @Override
        public String toString() {
            return "WindowStatus [flWindowStatusLsc=" + flWindowStatusLsc + ", frWindowStatus=" + frWindowStatus
                    + ", rlWindowStatus=" + rlWindowStatus + ", rrWindowStatus=" + rrWindowStatus + ", topWindowStatus="
                    + topWindowStatus + "]";
        }
    }

    /**
     * 胎温数据
     *
     */
    public static final class WheelTemp {
        private int flTireTemp;/*左前胎温*/
        private int frTireTemp;/*右前胎温*/
        private int rlTireTemp;/*左后胎温*/
        private int rrTireTemp;/*右后胎温*/

        /**
         * json must be non-null, and missing keys give 0. Values stay raw integers, without the
         * sentinel handling or rounding that TempState applies.
         */
        public static WheelTemp parse(JSONObject json) {
            WheelTemp wheeltemp = new WheelTemp();
            wheeltemp.setFlTireTemp(json.optInt("flTireTemp"));
            wheeltemp.setFrTireTemp(json.optInt("frTireTemp"));
            wheeltemp.setRlTireTemp(json.optInt("rlTireTemp"));
            wheeltemp.setRrTireTemp(json.optInt("rrTireTemp"));

            return wheeltemp;
        }


        public int getFlTireTemp() {
            return flTireTemp;
        }

        public void setFlTireTemp(int flTireTemp) {
            this.flTireTemp = flTireTemp;
        }

        public int getFrTireTemp() {
            return frTireTemp;
        }

        public void setFrTireTemp(int frTireTemp) {
            this.frTireTemp = frTireTemp;
        }

        public int getRlTireTemp() {
            return rlTireTemp;
        }

        public void setRlTireTemp(int rlTireTemp) {
            this.rlTireTemp = rlTireTemp;
        }

        public int getRrTireTemp() {
            return rrTireTemp;
        }

        public void setRrTireTemp(int rrTireTemp) {
            this.rrTireTemp = rrTireTemp;
        }

        @Override
        public String toString() {
            return "WheelTemp [flTireTemp=" + flTireTemp + ", frTireTemp=" + frTireTemp + ", rlTireTemp=" + rlTireTemp
                    + ", rrTireTemp=" + rrTireTemp + "]";
        }

    }

    /**
     * 胎压数据
     *
     */
    public static class WheelPres {

        private int flTirePres;/*左前胎压*/
        private int frTirePres;/*右前胎压*/
        private int rlTirePres;/*左后胎压*/
        private int rrTirePres;/*右后胎压*/

        /**
         * json must be non-null, and missing keys give 0. Raw integers are stored without the
         * division by 100 that TirePressure performs.
         */
        public static WheelPres parse(JSONObject json) {
            WheelPres wheelpres = new WheelPres();
            wheelpres.setFlTirePres(json.optInt("flTirePres"));
            wheelpres.setFrTirePres(json.optInt("frTirePres"));
            wheelpres.setRlTirePres(json.optInt("rlTirePres"));
            wheelpres.setRrTirePres(json.optInt("rrTirePres"));

            return wheelpres;
        }

        public int getFlTirePres() {
            return flTirePres;
        }

        public void setFlTirePres(int flTirePres) {
            this.flTirePres = flTirePres;
        }

        public int getFrTirePres() {
            return frTirePres;
        }

        public void setFrTirePres(int frTirePres) {
            this.frTirePres = frTirePres;
        }

        public int getRlTirePres() {
            return rlTirePres;
        }

        public void setRlTirePres(int rlTirePres) {
            this.rlTirePres = rlTirePres;
        }

        public int getRrTirePres() {
            return rrTirePres;
        }

        public void setRrTirePres(int rrTirePres) {
            this.rrTirePres = rrTirePres;
        }

        @Override
        public String toString() {
            return "WheelPres [flTirePres=" + flTirePres + ", frTirePres=" + frTirePres + ", rlTirePres=" + rlTirePres
                    + ", rrTirePres=" + rrTirePres + "]";
        }
    }

    /**
     * 空调状态
     *
     *
     */
    public static final class AcStatus {

        private int acStatus;//空调状态
        private int acTemp;//空调制热温度℃
        private int extTemp;//外环温度℃
        private int inTemp;//内环温度℃

        /**
         * json must be non-null; each missing key gives 0 through optInt.
         */
        public static AcStatus parse(JSONObject json) {
            AcStatus acstatus = new AcStatus();
            acstatus.setAcStatus(json.optInt("acStatus"));
            acstatus.setAcTemp(json.optInt("acTemp"));
            acstatus.setExtTemp(json.optInt("extTemp"));
            acstatus.setInTemp(json.optInt("inTemp"));

            return acstatus;
        }

        public int getAcStatus() {
            return acStatus;
        }

        public void setAcStatus(int acStatus) {
            this.acStatus = acStatus;
        }

        public int getAcTemp() {
            return acTemp;
        }

        public void setAcTemp(int acTemp) {
            this.acTemp = acTemp;
        }

        public int getExtTemp() {
            return extTemp;
        }

        public void setExtTemp(int extTemp) {
            this.extTemp = extTemp;
        }

        public int getInTemp() {
            return inTemp;
        }

        public void setInTemp(int inTemp) {
            this.inTemp = inTemp;
        }

        @Override
        public String toString() {
            return "AcStatus [acStatus=" + acStatus + ", acTemp=" + acTemp + ", extTemp=" + extTemp + ", inTemp="
                    + inTemp + "]";
        }

    }

    /**
     * Holds seat heating and ventilation values as strings read from otherState; each field stays
     * null when its key is absent.
     */
    public static class SeatHeatingStatus{

        private String leftSeatHeating;
        private String rightSeatHeating;
        private String leftSeatVentilationIns;
        private String rightSeatVentilationIns;
        /**
         * Some JSON keys carry an "Ins" suffix that the heating fields drop: "leftSeatHeatingIns"
         * fills leftSeatHeating and "rightSeatHeatingIns" fills rightSeatHeating. A present key
         * with a non-string value is stored in its string form by optString.
         */
        public static SeatHeatingStatus parseSeatHeatingStatus(JSONObject json){
            SeatHeatingStatus heating = new SeatHeatingStatus();
            if(json.has("leftSeatHeatingIns")){
                heating.setLeftSeatHeating(json.optString("leftSeatHeatingIns"));
            }
            if(json.has("leftSeatVentilationIns")){
                heating.setLeftSeatVentilationIns(json.optString("leftSeatVentilationIns"));
            }
            if(json.has("rightSeatHeatingIns")){
                heating.setRightSeatHeating(json.optString("rightSeatHeatingIns"));
            }
            if(json.has("rightSeatVentilationIns")){
                heating.setRightSeatVentilationIns(json.optString("rightSeatVentilationIns"));
            }
            return heating;
        }

        public String getLeftSeatHeating() {
            return leftSeatHeating;
        }
        public void setLeftSeatHeating(String leftSeatHeating) {
            this.leftSeatHeating = leftSeatHeating;
        }

        public String getRightSeatHeating() {
            return rightSeatHeating;
        }
        public void setRightSeatHeating(String rightSeatHeating) {
            this.rightSeatHeating = rightSeatHeating;
        }
        public String getLeftSeatVentilationIns() {
            return leftSeatVentilationIns;
        }

        public void setLeftSeatVentilationIns(String leftSeatVentilationIns) {
            this.leftSeatVentilationIns = leftSeatVentilationIns;
        }
        public String getRightSeatVentilationIns() {
            return rightSeatVentilationIns;
        }

        public void setRightSeatVentilationIns(String rightSeatVentilationIns) {
            this.rightSeatVentilationIns = rightSeatVentilationIns;
        }
    }

    /**
     * Holds air cleaner values as strings from otherState; any field whose key is absent stays
     * null.
     */
    public static class AircleanerStatus{
        private String aircleanerswitch;
        private String airleanerspeed;
        private String airquality;

        /**
         * json must not be null. "airCleanerStatus" fills aircleanerswitch, "airPurificationModel"
         * fills airleanerspeed and "pmValue" fills airquality, each only when its key is present.
         */
        public static AircleanerStatus parseAircleanerStatus(JSONObject json){
            AircleanerStatus cleanerstatus = new AircleanerStatus();
            if(json.has("airCleanerStatus")){
                cleanerstatus.setAircleanerswitch(json.optString("airCleanerStatus"));
            }
            if(json.has("airPurificationModel")){
                cleanerstatus.setAirleanerspeed(json.optString("airPurificationModel"));
            }
            if(json.has("pmValue")){
                cleanerstatus.setAirquality(json.optString("pmValue"));
            }
            return cleanerstatus;
        }

        public String getAircleanerswitch() {
            return aircleanerswitch;
        }
        public void setAircleanerswitch(String aircleanerswitch) {
            this.aircleanerswitch = aircleanerswitch;
        }
        public String getAirleanerspeed() {
            return airleanerspeed;
        }
        public void setAirleanerspeed(String airleanerspeed) {
            this.airleanerspeed = airleanerspeed;
        }
        public String getAirquality() {
            return airquality;
        }
        public void setAirquality(String airquality) {
            this.airquality = airquality;
        }

    }

    /**
     * Holds front air conditioning values as strings read from the "acState" object; each public
     * field stays null when its key is missing.
     */
    public static class AirConditionStatus{
        public String airConditionStatus;
        public String compressorStatus;
        public String tempreture;
        public String windspeed;
        public String circlemode;
        public static AirConditionStatus parseAirConditionStatus(JSONObject json){
            AirConditionStatus conditionstatus = new AirConditionStatus();
            // The log runs before the presence check, so it prints an empty value when
            // "frontAirConditionerStatus" is absent.
            Logger.d("devtag","frontair="+json.optString("frontAirConditionerStatus"));
            if (json.has("frontAirConditionerStatus")){
                conditionstatus.airConditionStatus = json.optString("frontAirConditionerStatus");
            }
            if (json.has("compressorPullRequest")){
                conditionstatus.compressorStatus = json.optString("compressorPullRequest");
            }
            // The temperature comes from "lfrontTempDisplay", the blower gear from
            // "frontBlowerGear" and the loop mode from "loopStatus".
            if (json.has("lfrontTempDisplay")){
                conditionstatus.tempreture = json.optString("lfrontTempDisplay");
            }
            if (json.has("frontBlowerGear")){
                conditionstatus.windspeed = json.optString("frontBlowerGear");
            }
            if (json.has("loopStatus")){
                conditionstatus.circlemode = json.optString("loopStatus");
            }
            return conditionstatus;
        }
    }

    /**
     * Holds tire pressures as one-decimal doubles derived from raw values; a wheel whose key is
     * absent stays 0.0.
     */
    public static class TirePressure{
        public double flTirePres;
        public double frTirePres;
        public double rlTirePres;
        public double rrTirePres;
        /**
         * For each present key, a raw value of exactly 701.25 becomes 0, and any other value is
         * divided by 100 and rounded half-up to one decimal. For example, raw 245 gives 2.45,
         * which rounds to 2.5, and raw 230 gives 2.3. A present but non-numeric value reads as
         * NaN, and setScale then throws.
         */
        public static TirePressure parseTirePressure(JSONObject json){
            TirePressure tirepressure = new TirePressure();
            if (json.has("flTirePres")){
                // The test is exact double equality, so only 701.25 itself takes this branch; a
                // raw 701.2 goes the other way and becomes 7.0.
                if (json.optDouble("flTirePres")==701.25){
                    tirepressure.flTirePres = 0;
                }else {
                    tirepressure.flTirePres = setScale(json.optDouble("flTirePres") / 100, 1, BigDecimal.ROUND_HALF_UP);
                }
            }
            // The wheels are handled in the order fl, rl, fr, rr, but each key is independent, so
            // the order does not change the result.
            if (json.has("rlTirePres")){
                if (json.optDouble("rlTirePres")==701.25){
                    tirepressure.rlTirePres = 0;
                }else{
                    tirepressure.rlTirePres = setScale(json.optDouble("rlTirePres")  / 100, 1, BigDecimal.ROUND_HALF_UP);
                }
            }
            if (json.has("frTirePres")){
                if (json.optDouble("frTirePres")==701.25){
                    tirepressure.frTirePres = 0;
                }else {
                    tirepressure.frTirePres = setScale(json.optDouble("frTirePres") / 100, 1, BigDecimal.ROUND_HALF_UP);
                }
            }
            if (json.has("rrTirePres")){
                if (json.optDouble("rrTirePres")==701.25){
                    tirepressure.rrTirePres = 0;
                }else {
                    tirepressure.rrTirePres = setScale(json.optDouble("rrTirePres") / 100, 1, BigDecimal.ROUND_HALF_UP);
                }
            }
            return tirepressure;
        }
    }

    /**
     * Holds the outside and inside temperatures plus four tire temperatures, all as doubles; a
     * field whose key is absent stays 0.0.
     */
    public static class TempState{
        public double extTemp;
        public double inTemp;
        public double  flTireTemp;
        public double  frTireTemp;
        public double  rlTireTemp;
        public double  rrTireTemp;

        /**
         * extTemp and inTemp are copied without rounding, so a present non-numeric value becomes
         * NaN without error. A tire temperature of exactly 215 becomes -40.0, and any other is
         * truncated toward zero to one decimal, e.g. 23.47 gives 23.4. A non-numeric tire value
         * reads as NaN and makes setScale throw NumberFormatException.
         */
        public static TempState parseTempState(JSONObject json){
            TempState state = new TempState();
            if (json.has("extTemp")){
                state.extTemp = json.optDouble("extTemp");
            }
            if (json.has("flTireTemp")){
                // Only an exact 215 takes this branch; 215.5 falls through and is kept as 215.5 by
                // the one-decimal truncation.
                if (json.optDouble("flTireTemp")==215){
                    state.flTireTemp = -40.0;
                }else{
                    state.flTireTemp = setScale(json.optDouble("flTireTemp"),1,BigDecimal.ROUND_DOWN);
                }
            }
            if (json.has("frTireTemp")){
                if (json.optDouble("frTireTemp")==215){
                    state.frTireTemp = -40.0;
                }else{
                    state.frTireTemp = setScale(json.optDouble("frTireTemp"),1,BigDecimal.ROUND_DOWN);
                }
            }
            if (json.has("inTemp")){
                state.inTemp = json.optDouble("inTemp");
            }
            if (json.has("rlTireTemp")){
                if (json.optDouble("rlTireTemp")==215){
                    state.rlTireTemp = -40.0;
                }else{
                    state.rlTireTemp = setScale(json.optDouble("rlTireTemp"),1,BigDecimal.ROUND_DOWN);
                }
            }
            if (json.has("rrTireTemp")){
                if (json.optDouble("rrTireTemp")==215){
                    state.rrTireTemp = -40.0;
                }else{
                    state.rrTireTemp = setScale(json.optDouble("rrTireTemp"),1,BigDecimal.ROUND_DOWN);
                }
            }
            return state;
        }

    }

}
