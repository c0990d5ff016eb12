/*
 * Copies five string values from one JSON object into a CarWarnPushStatus through the static
 * parse; the getters and setters only read and write the fields.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import org.json.JSONObject;

public class CarWarnPushStatus {
	
	private String collision;
	private String fence;
	private String lowBattery;
	private String secunity;
	private String trailCar;
	
	public String getCollision() {
		return collision;
	}
	
	public void setCollision(String collision) {
		this.collision = collision;
	}
	
	public String getFence() {
		return fence;
	}
	
	public void setFence(String fence) {
		this.fence = fence;
	}



	public String getLowBattery() {
		return lowBattery;
	}

	public void setLowBattery(String lowBattery) {
		this.lowBattery = lowBattery;
	}

	public String getSecunity() {
		return secunity;
	}

	public void setSecunity(String secunity) {
		this.secunity = secunity;
	}

	public String getTrailCar() {
		return trailCar;
	}

	public void setTrailCar(String trailCar) {
		this.trailCar = trailCar;
	}

	/**
	 * Needs a non-null object. Every value goes through optString, so a missing key gives an empty
	 * string, never null, and a number such as 1 comes back as the text 1. The key secunity is
	 * spelled the same as the field.
	 */
	public static CarWarnPushStatus parse(JSONObject jsonObject) {
		CarWarnPushStatus carWarnPushStatus = new CarWarnPushStatus();
		carWarnPushStatus.setCollision(jsonObject.optString("collision"));
		carWarnPushStatus.setFence(jsonObject.optString("fence"));
		carWarnPushStatus.setLowBattery(jsonObject.optString("lowBattery"));
		carWarnPushStatus.setSecunity(jsonObject.optString("secunity"));
		carWarnPushStatus.setTrailCar(jsonObject.optString("trailCar"));
		return carWarnPushStatus;
	}
	
	

}
