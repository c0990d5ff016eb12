/*
 * Turns one vehicle-status JSON object into a CarStatusInfo2 snapshot made of top-level scalars
 * plus four nested groups, each held by a static nested class with its own parse.
 * CarStatusInfo2.parse reads the flat keys through org.json opt* lookups. It then hands the
 * objects under defect, doorStatus, plateStatus and wheelStatus to Defect.parse, DoorStatus.parse,
 * PlateStatus.parse and WheelStatus.parse. Opt* lookups return a fallback for a missing key, so
 * absent scalars become 0, NaN or an empty string rather than stopping the parse. The nested
 * parsers share no state, and each call builds fresh objects; the getters and setters are plain
 * field access with no checks.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import org.json.JSONObject;

public class CarStatusInfo2 {
	
	/**
	 * Filled from the carid key; after parse it holds an empty string, not null, when that key is
	 * missing.
	 */
	private String carid;
	/**
	 * 唯一标志
	 */
	private String uuid;
	/**
	 * 时间
	 */
	private long time;
	/**
	 * 地点
	 */
	private String location;
	/**
	 * 剩余的油量
	 */
	private double residueFuel;
	/**
	 * 累计里程数
	 */
	private double odometerInfo;
	
	/**
	 * Read with optDouble, so a missing or non-numeric distanceEmpty becomes NaN rather than 0;
	 * Double.isNaN tells the two apart.
	 */
	private double distanceEmpty;
	
	
	
	/**
	 * 使用的天数
	 */
	private int useDays;
	/**
	 * 空调的温度
	 */
	private double airTemp;
	/**
	 * 故障的计数
	 */
	private int defectCount;
	
	/**
	 * Stays null when the input has no defect object, so readers must null-check it; defectCount
	 * is read from its own key and is not counted from this object's flags.
	 */
	private  Defect defect;
	
	/**
	 * Set on every parse that returns, because the lookup feeds DoorStatus.parse without a null
	 * check.
	 */
	private DoorStatus doorStatus;
	
	/**
	 * Like doorStatus, set on every parse that returns, since PlateStatus.parse receives the
	 * lookup result directly.
	 */
	private PlateStatus plateStatus;
	
	/**
	 * Stays null when the input has no wheelStatus object, because parse builds it only under a
	 * null check.
	 */
	private WheelStatus wheelStatus;
	
	
	
	
	
	
	/**
	 * Prints every field, letting the nested groups supply their own toString text; a missing
	 * group prints as null. The label reads CarStatusInfo, not the class name.
	 */
	@Override
	public String toString() {
		return "CarStatusInfo [carid=" + carid + ", uuid=" + uuid
				+ ", time=" + time + ", location=" + location
				+ ", residueFuel=" + residueFuel + ", odometerInfo="
				+ odometerInfo + ", distanceEmpty=" + distanceEmpty
				+ ", useDays=" + useDays + ", airTemp=" + airTemp
				+ ", defectCount=" + defectCount + ", defect=" + defect
				+ ", doorStatus=" + doorStatus + ", plateStatus=" + plateStatus
				+ ", wheelStatus=" + wheelStatus + "]";
	}

	public String getCarid() {
		return carid;
	}

	public void setCarid(String carid) {
		this.carid = carid;
	}
	public String getUuid() {
		return uuid;
	}
	
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	/**
	 * Holds the number read from the time key with optLong; it is 0 when the key is missing.
	 */
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public double getResidueFuel() {
		return residueFuel;
	}
	public void setResidueFuel(double residueFuel) {
		this.residueFuel = residueFuel;
	}
	
	/**
	 * Holds the value parse reads from the mileage key; no odometerInfo key is read.
	 */
	public double getOdometerInfo() {
		return odometerInfo;
	}

	public void setOdometerInfo(double odometerInfo) {
		this.odometerInfo = odometerInfo;
	}

	public double getDistanceEmpty() {
		return distanceEmpty;
	}

	public void setDistanceEmpty(double distanceEmpty) {
		this.distanceEmpty = distanceEmpty;
	}

	public int getUseDays() {
		return useDays;
	}

	public void setUseDays(int useDays) {
		this.useDays = useDays;
	}

	public double getAirTemp() {
		return airTemp;
	}

	public void setAirTemp(double airTemp) {
		this.airTemp = airTemp;
	}

	/**
	 * Holds the number from the defectCount key, independent of how many Defect flags are
	 * non-zero.
	 */
	public int getDefectCount() {
		return defectCount;
	}

	public void setDefectCount(int defectCount) {
		this.defectCount = defectCount;
	}
	
	public Defect getDefect() {
		return defect;
	}

	public void setDefect(Defect defect) {
		this.defect = defect;
	}

	public DoorStatus getDoorStatus() {
		return doorStatus;
	}

	public void setDoorStatus(DoorStatus doorStatus) {
		this.doorStatus = doorStatus;
	}


	public PlateStatus getPlateStatus() {
		return plateStatus;
	}

	public void setPlateStatus(PlateStatus plateStatus) {
		this.plateStatus = plateStatus;
	}

	public WheelStatus getWheelStatus() {
		return wheelStatus;
	}

	public void setWheelStatus(WheelStatus wheelStatus) {
		this.wheelStatus = wheelStatus;
	}
	
	
	

	/**
	 * Precondition: jsonObject is non-null and carries doorStatus and plateStatus as objects,
	 * while every other key may be absent. Example:
	 * {"mileage":1520.5,"useDays":30,"doorStatus":{},"plateStatus":{}} gives odometerInfo 1520.5,
	 * useDays 30, airTemp NaN, time 0, empty carid and null defect and wheelStatus.
	 */
	public static CarStatusInfo2 parse(JSONObject jsonObject) {
		CarStatusInfo2 carStatusInfo = new CarStatusInfo2();
		// optDouble yields NaN for a missing or non-numeric airTemp, which keeps an absent reading
		// apart from a real 0.
		carStatusInfo.setAirTemp(jsonObject.optDouble("airTemp"));
		carStatusInfo.setCarid(jsonObject.optString("carid"));
		// optInt truncates fractions and converts numeric strings: 2.9 or "2" both give 2, and a
		// missing key gives 0.
		carStatusInfo.setDefectCount(jsonObject.optInt("defectCount"));
		// Defect.parse reads its argument without a null test, so this check stops a missing
		// defect object from throwing and leaves the field null instead.
		JSONObject defectObject = jsonObject.optJSONObject("defect");
		if (defectObject != null) {
			carStatusInfo.setDefect(Defect.parse(defectObject));
		}
		carStatusInfo.setDistanceEmpty(jsonObject.optDouble("distanceEmpty"));
		// This lookup is not null-checked; DoorStatus.parse dereferences its argument, so input
		// without a doorStatus object makes the whole parse throw.
		carStatusInfo.setDoorStatus(DoorStatus.parse(jsonObject.optJSONObject("doorStatus")));
		carStatusInfo.setLocation(jsonObject.optString("location"));
		// The input key is mileage while the field is odometerInfo: {"mileage":12034.6} gives
		// getOdometerInfo() == 12034.6.
		carStatusInfo.setOdometerInfo(jsonObject.optDouble("mileage"));
		// Same rule as doorStatus: a missing plateStatus object makes PlateStatus.parse throw.
		carStatusInfo.setPlateStatus(PlateStatus.parse(jsonObject.optJSONObject("plateStatus")));
		carStatusInfo.setResidueFuel(jsonObject.optDouble("residueFuel"));
		// optLong keeps values beyond the int range and gives 0 when time is absent, so 0 means
		// either no key or a literal zero.
		carStatusInfo.setTime(jsonObject.optLong("time"));
		carStatusInfo.setUseDays(jsonObject.optInt("useDays"));
		carStatusInfo.setUuid(jsonObject.optString("uuid"));
		// Same guard as for defect, so wheelStatus remains null rather than throwing when absent.
		JSONObject wheelObject = jsonObject.optJSONObject("wheelStatus");
		if (wheelObject != null) {
			carStatusInfo.setWheelStatus(WheelStatus.parse(wheelObject));
		}
		return carStatusInfo;
	}

	/**
	 * Holds twelve int flags, each copied from the same-named key of the defect object; no field
	 * is derived from another.
	 */
	public static class Defect{
		private int absWarningLamp;
		private int airbagFailSts;
		private int canBrakeFluidSw;
		private int crashInfoHsc;
		private int ebdWarningLamp;
		private int eleStrFailFlag;
		private int engMil;
		private int escWarningLamp;
		private int flPressureWarning;
		private int frPressureWarning;
		private int rlPressureWarning;
		private int rrPressureWarning;
		
		
		
		@Override
		public String toString() {
			return "Defect [absWarningLamp=" + absWarningLamp
					+ ", airbagFailSts=" + airbagFailSts + ", canBrakeFluidSw="
					+ canBrakeFluidSw + ", crashInfoHsc=" + crashInfoHsc
					+ ", ebdWarningLamp=" + ebdWarningLamp
					+ ", eleStrFailFlag=" + eleStrFailFlag + ", engMil="
					+ engMil + ", escWarningLamp=" + escWarningLamp
					+ ", flPressureWarning=" + flPressureWarning
					+ ", frPressureWarning=" + frPressureWarning
					+ ", rlPressureWarning=" + rlPressureWarning
					+ ", rrPressureWarning=" + rrPressureWarning + "]";
		}
		/**
		 * Expects a non-null object, since the first optInt call dereferences it. Each missing key
		 * leaves its field at 0, so 0 cannot tell an absent flag from a reported 0. Example:
		 * {"engMil":1} gives engMil 1 and the other eleven fields 0.
		 */
		public static Defect parse(JSONObject jsonObject) {
			Defect defect = new Defect();
			defect.setAbsWarningLamp(jsonObject.optInt("absWarningLamp"));
			defect.setAirbagFailSts(jsonObject.optInt("airbagFailSts"));
			defect.setCanBrakeFluidSw(jsonObject.optInt("canBrakeFluidSw"));
			defect.setCrashInfoHsc(jsonObject.optInt("crashInfoHsc"));
			defect.setEbdWarningLamp(jsonObject.optInt("ebdWarningLamp"));
			defect.setEleStrFailFlag(jsonObject.optInt("eleStrFailFlag"));
			defect.setEngMil(jsonObject.optInt("engMil"));
			defect.setEscWarningLamp(jsonObject.optInt("escWarningLamp"));
			defect.setFlPressureWarning(jsonObject.optInt("flPressureWarning"));
			defect.setFrPressureWarning(jsonObject.optInt("frPressureWarning"));
			defect.setRlPressureWarning(jsonObject.optInt("rlPressureWarning"));
			defect.setRrPressureWarning(jsonObject.optInt("rrPressureWarning"));
			return defect;
		}
		public int getAbsWarningLamp() {
			return absWarningLamp;
		}
		public void setAbsWarningLamp(int absWarningLamp) {
			this.absWarningLamp = absWarningLamp;
		}
		public int getAirbagFailSts() {
			return airbagFailSts;
		}
		public void setAirbagFailSts(int airbagFailSts) {
			this.airbagFailSts = airbagFailSts;
		}
		public int getCanBrakeFluidSw() {
			return canBrakeFluidSw;
		}
		public void setCanBrakeFluidSw(int canBrakeFluidSw) {
			this.canBrakeFluidSw = canBrakeFluidSw;
		}
		public int getCrashInfoHsc() {
			return crashInfoHsc;
		}
		public void setCrashInfoHsc(int crashInfoHsc) {
			this.crashInfoHsc = crashInfoHsc;
		}
		public int getEbdWarningLamp() {
			return ebdWarningLamp;
		}
		public void setEbdWarningLamp(int ebdWarningLamp) {
			this.ebdWarningLamp = ebdWarningLamp;
		}
		public int getEleStrFailFlag() {
			return eleStrFailFlag;
		}
		public void setEleStrFailFlag(int eleStrFailFlag) {
			this.eleStrFailFlag = eleStrFailFlag;
		}
		public int getEngMil() {
			return engMil;
		}
		public void setEngMil(int engMil) {
			this.engMil = engMil;
		}
		public int getEscWarningLamp() {
			return escWarningLamp;
		}
		public void setEscWarningLamp(int escWarningLamp) {
			this.escWarningLamp = escWarningLamp;
		}
		public int getFlPressureWarning() {
			return flPressureWarning;
		}
		public void setFlPressureWarning(int flPressureWarning) {
			this.flPressureWarning = flPressureWarning;
		}
		public int getFrPressureWarning() {
			return frPressureWarning;
		}
		public void setFrPressureWarning(int frPressureWarning) {
			this.frPressureWarning = frPressureWarning;
		}
		public int getRlPressureWarning() {
			return rlPressureWarning;
		}
		public void setRlPressureWarning(int rlPressureWarning) {
			this.rlPressureWarning = rlPressureWarning;
		}
		public int getRrPressureWarning() {
			return rrPressureWarning;
		}
		public void setRrPressureWarning(int rrPressureWarning) {
			this.rrPressureWarning = rrPressureWarning;
		}
	}
	
	/**
	 * Four int values copied from the doorStatus object under their own key names.
	 */
	public static class DoorStatus{
		private int  drvDoorStatusLsc;
		private int drvUnlockState;
		private int psgDoorStatus;
		private int rrDoorStatus;
		
		
		@Override
		public String toString() {
			return "DoorStatus [drvDoorStatusLsc=" + drvDoorStatusLsc
					+ ", drvUnlockState=" + drvUnlockState + ", psgDoorStatus="
					+ psgDoorStatus + ", rrDoorStatus=" + rrDoorStatus + "]";
		}
		
		
		
		/**
		 * Dereferences jsonObject at once, so a null argument throws. Missing keys become 0 and
		 * numeric strings convert, e.g. "1" gives 1 and 1.8 gives 1.
		 */
		public static DoorStatus parse(JSONObject jsonObject) {
			DoorStatus doorStatus = new DoorStatus();
			doorStatus.setDrvDoorStatusLsc(jsonObject.optInt("drvDoorStatusLsc"));
			doorStatus.setDrvUnlockState(jsonObject.optInt("drvUnlockState"));
			doorStatus.setPsgDoorStatus(jsonObject.optInt("psgDoorStatus"));
			doorStatus.setRrDoorStatus(jsonObject.optInt("rrDoorStatus"));
			return doorStatus;
		}



		public int getDrvDoorStatusLsc() {
			return drvDoorStatusLsc;
		}



		public void setDrvDoorStatusLsc(int drvDoorStatusLsc) {
			this.drvDoorStatusLsc = drvDoorStatusLsc;
		}



		public int getDrvUnlockState() {
			return drvUnlockState;
		}



		public void setDrvUnlockState(int drvUnlockState) {
			this.drvUnlockState = drvUnlockState;
		}



		public int getPsgDoorStatus() {
			return psgDoorStatus;
		}



		public void setPsgDoorStatus(int psgDoorStatus) {
			this.psgDoorStatus = psgDoorStatus;
		}



		public int getRrDoorStatus() {
			return rrDoorStatus;
		}



		public void setRrDoorStatus(int rrDoorStatus) {
			this.rrDoorStatus = rrDoorStatus;
		}
	}
	
	/**
	 * Two int values, hoodStatus and tailgateStatus, read from the plateStatus object.
	 */
	public static class PlateStatus{
		private int hoodStatus;
		private int tailgateStatus;
		
		
		@Override
		public String toString() {
			return "PlateStatus [hoodStatus=" + hoodStatus
					+ ", tailgateStatus=" + tailgateStatus + "]";
		}
		/**
		 * Needs a non-null object; either key missing leaves that field 0, e.g. {"hoodStatus":1}
		 * gives hoodStatus 1 and tailgateStatus 0.
		 */
		public static PlateStatus parse(JSONObject jsonObject) {
			PlateStatus plateStatus = new PlateStatus();
			plateStatus.setHoodStatus(jsonObject.optInt("hoodStatus"));
			plateStatus.setTailgateStatus(jsonObject.optInt("tailgateStatus"));	
			return plateStatus;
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
	}
	
	/**
	 * Eight int readings, a TirePres and a TireTemp for each of fl, fr, rl and rr, stored as whole
	 * numbers.
	 */
	public static class WheelStatus{
		private int flTirePres;
		private int flTireTemp;
		private int frTirePres;
		private int frTireTemp;
		private int rlTirePres;
		private int rlTireTemp;
		private int rrTirePres;
		private int rrTireTemp;
		@Override
		public String toString() {
			return "WheelStatus [flTirePres=" + flTirePres + ", flTireTemp="
					+ flTireTemp + ", frTirePres=" + frTirePres
					+ ", frTireTemp=" + frTireTemp + ", rlTirePres="
					+ rlTirePres + ", rlTireTemp=" + rlTireTemp
					+ ", rrTirePres=" + rrTirePres + ", rrTireTemp="
					+ rrTireTemp + "]";
		}
		/**
		 * Called only with a non-null object from CarStatusInfo2.parse. optInt drops fractions, so
		 * a flTirePres of 2.45 is stored as 2, and any missing key gives 0.
		 */
		public static WheelStatus parse(JSONObject jsonObject) {
			WheelStatus wheelStatus = new WheelStatus();
			wheelStatus.setFlTirePres(jsonObject.optInt("flTirePres"));
			wheelStatus.setFlTireTemp(jsonObject.optInt("flTireTemp"));
			wheelStatus.setFrTirePres(jsonObject.optInt("frTirePres"));
			wheelStatus.setFrTireTemp(jsonObject.optInt("frTireTemp"));
			wheelStatus.setRlTirePres(jsonObject.optInt("rlTirePres"));
			wheelStatus.setRlTireTemp(jsonObject.optInt("rlTireTemp"));
			wheelStatus.setRrTirePres(jsonObject.optInt("rrTirePres"));
			wheelStatus.setRrTireTemp(jsonObject.optInt("rrTireTemp"));
			return wheelStatus;
		}
		public int getFlTirePres() {
			return flTirePres;
		}
		public void setFlTirePres(int flTirePres) {
			this.flTirePres = flTirePres;
		}
		public int getFlTireTemp() {
			return flTireTemp;
		}
		public void setFlTireTemp(int flTireTemp) {
			this.flTireTemp = flTireTemp;
		}
		public int getFrTirePres() {
			return frTirePres;
		}
		public void setFrTirePres(int frTirePres) {
			this.frTirePres = frTirePres;
		}
		public int getFrTireTemp() {
			return frTireTemp;
		}
		public void setFrTireTemp(int frTireTemp) {
			this.frTireTemp = frTireTemp;
		}
		public int getRlTirePres() {
			return rlTirePres;
		}
		public void setRlTirePres(int rlTirePres) {
			this.rlTirePres = rlTirePres;
		}
		public int getRlTireTemp() {
			return rlTireTemp;
		}
		public void setRlTireTemp(int rlTireTemp) {
			this.rlTireTemp = rlTireTemp;
		}
		public int getRrTirePres() {
			return rrTirePres;
		}
		public void setRrTirePres(int rrTirePres) {
			this.rrTirePres = rrTirePres;
		}
		public int getRrTireTemp() {
			return rrTireTemp;
		}
		public void setRrTireTemp(int rrTireTemp) {
			this.rrTireTemp = rrTireTemp;
		}
	}
	
	
}
