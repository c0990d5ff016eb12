/*
 * Converts JSON describing one drive into a DriveCheckupInfo, and a JSON array of such objects
 * into an ArrayList in array order. parseCheckupInfos calls parseCheckupInfo once per element, and
 * that method copies each key to its same-named field through org.json opt* lookups. Absent keys
 * therefore leave 0 or an empty string rather than failing. The numeric fields other than the two
 * long times are ints, so fractional inputs are truncated; the rest of the class is plain
 * accessors.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriveCheckupInfo {
	/**
	 * 开始的位置
	 */
	private String beginLocation;
	/**
	 * 开始的时间
	 */
	private long beginTime;
	/**
	 * 车的Id
	 */
	private String carid;
	
	/**
	 * Filled from endLocation; an empty string, not null, when the key is missing.
	 */
	private String endLocation;
	/**
	 * 结束的时间
	 */
	private long endTime;
	/**
	 * Whole number from the fuel key; a value such as 6.8 is stored as 6.
	 */
	private int fuel;
	/**
	 * 评分
	 */
	private int grade;
	/**
	 * 百公里油耗情况
	 */
	private int hundredFuel;
	/**
	 * 里程
	 */
	private int mileage;
	
	/**
	 * 刹车的次数
	 */
	private int speedDownTimes;
	/**
	 * 加速次数
	 */
	private int speedUpTimes;
	
	/**
	 * 疲劳驾驶的时间
	 */
	private int tiredTime;
	/**
	 * 转弯的次数
	 */
	private int turnTimes;
	
	/**
	 * Copied from the uuid key as text; numeric input arrives as its string form.
	 */
	private String uuid;
	
	/**
	 * 热车的时间
	 */
	private int warmUpTime;
	
	
	
	/**
	 * Needs a non-null object. Example: {"grade":87.5,"mileage":"42"} gives grade 87, mileage 42,
	 * beginTime and endTime 0, and every string field empty.
	 */
	public static DriveCheckupInfo parseCheckupInfo(JSONObject jsonObject) {
		DriveCheckupInfo driveCheckupInfo = new DriveCheckupInfo();
		driveCheckupInfo.setBeginLocation(jsonObject.optString("beginLocation"));
		// beginTime and endTime use optLong, so values past the int range keep their full width; a
		// missing key gives 0.
		driveCheckupInfo.setBeginTime(jsonObject.optLong("beginTime"));
		driveCheckupInfo.setCarid(jsonObject.optString("carid"));
		driveCheckupInfo.setEndLocation(jsonObject.optString("endLocation"));
		driveCheckupInfo.setEndTime(jsonObject.optLong("endTime"));
		driveCheckupInfo.setFuel(jsonObject.optInt("fuel"));
		driveCheckupInfo.setGrade(jsonObject.optInt("grade"));
		driveCheckupInfo.setHundredFuel(jsonObject.optInt("hundredFuel"));
		driveCheckupInfo.setMileage(jsonObject.optInt("mileage"));
		driveCheckupInfo.setSpeedDownTimes(jsonObject.optInt("speedDownTimes"));
		driveCheckupInfo.setSpeedUpTimes(jsonObject.optInt("speedUpTimes"));
		driveCheckupInfo.setTiredTime(jsonObject.optInt("tiredTime"));
		driveCheckupInfo.setTurnTimes(jsonObject.optInt("turnTimes"));
		driveCheckupInfo.setUuid(jsonObject.optString("uuid"));
		driveCheckupInfo.setWarmUpTime(jsonObject.optInt("warmUpTime"));
		return driveCheckupInfo;
	}
	
	
	/**
	 * Keeps array order and length: three objects in give three entries out, and an empty array
	 * gives an empty list. An element that is not an object makes optJSONObject return null, which
	 * parseCheckupInfo then dereferences, so the whole call throws.
	 */
	public static ArrayList<DriveCheckupInfo> parseCheckupInfos(JSONArray jsonArray) {
		ArrayList<DriveCheckupInfo> driveCheckupInfos = new ArrayList<DriveCheckupInfo>();
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			DriveCheckupInfo driveCheckupInfo = parseCheckupInfo(jsonObject);
			driveCheckupInfos.add(driveCheckupInfo);
		}
		return driveCheckupInfos;
	}
	public String getBeginLocation() {
		return beginLocation;
	}


	public void setBeginLocation(String beginLocation) {
		this.beginLocation = beginLocation;
	}


	public long getBeginTime() {
		return beginTime;
	}


	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}


	public String getCarid() {
		return carid;
	}


	public void setCarid(String carid) {
		this.carid = carid;
	}


	public String getEndLocation() {
		return endLocation;
	}


	public void setEndLocation(String endLocation) {
		this.endLocation = endLocation;
	}


	public long getEndTime() {
		return endTime;
	}


	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}


	public int getFuel() {
		return fuel;
	}


	public void setFuel(int fuel) {
		this.fuel = fuel;
	}


	public int getGrade() {
		return grade;
	}


	public void setGrade(int grade) {
		this.grade = grade;
	}


	public int getHundredFuel() {
		return hundredFuel;
	}


	public void setHundredFuel(int hundredFuel) {
		this.hundredFuel = hundredFuel;
	}


	public int getMileage() {
		return mileage;
	}


	public void setMileage(int mileage) {
		this.mileage = mileage;
	}


	public int getSpeedDownTimes() {
		return speedDownTimes;
	}


	public void setSpeedDownTimes(int speedDownTimes) {
		this.speedDownTimes = speedDownTimes;
	}


	public int getSpeedUpTimes() {
		return speedUpTimes;
	}


	public void setSpeedUpTimes(int speedUpTimes) {
		this.speedUpTimes = speedUpTimes;
	}


	public int getTiredTime() {
		return tiredTime;
	}


	public void setTiredTime(int tiredTime) {
		this.tiredTime = tiredTime;
	}


	


	public int getTurnTimes() {
		return turnTimes;
	}


	public void setTurnTimes(int turnTimes) {
		this.turnTimes = turnTimes;
	}


	public String getUuid() {
		return uuid;
	}


	public void setUuid(String uuid) {
		this.uuid = uuid;
	}


	public int getWarmUpTime() {
		return warmUpTime;
	}


	/**
	 * Prints every field in declaration order.
	 */
	@Override
	public String toString() {
		return "DriveCheckupInfo [beginLocation=" + beginLocation
				+ ", beginTime=" + beginTime + ", carid=" + carid
				+ ", endLocation=" + endLocation + ", endTime=" + endTime
				+ ", fuel=" + fuel + ", grade=" + grade + ", hundredFuel="
				+ hundredFuel + ", mileage=" + mileage + ", speedDownTimes="
				+ speedDownTimes + ", speedUpTimes=" + speedUpTimes
				+ ", tiredTime=" + tiredTime + ", turnTimes=" + turnTimes
				+ ", uuid=" + uuid + ", warmUpTime=" + warmUpTime + "]";
	}


	public void setWarmUpTime(int warmUpTime) {
		this.warmUpTime = warmUpTime;
	}
	
	
}
