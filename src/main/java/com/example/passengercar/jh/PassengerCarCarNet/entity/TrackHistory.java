/*
 * Turns a JSON array of trip records into a list of TrackHistory objects, one for each array
 * element that is a JSON object. Each record carries the fireOn and fireOff coordinates and times,
 * the fuel figures, mileage and vin, copied field by field from the matching JSON keys. The rest
 * of the class is plain accessors.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackHistory {

	private double avgFuel;
	private double fireOffLatitude;
	private double fireOffLongitude;
	/**
	 * Stored as a double like every numeric field here; a missing key leaves NaN, because
	 * optDouble returns NaN by default.
	 */
	private double fireOffTime;
	private double fireOnLatitude;
	private double fireOnLongitude;
	private double fireOnTime;
	private double fuel;
	private double mileage;
	
	private String vin;

	/**
	 * The array must be non-null, since its length is read first; an empty array yields an empty
	 * list.
	 */
	public static List<TrackHistory> parse(JSONArray jsonArray) {
		List<TrackHistory> trackHistories = new ArrayList<TrackHistory>();
		
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// getJSONObject throws JSONException when element i is not an object. The catch
				// below logs it and moves on, so the result can be shorter than the input: an
				// array of 3 with one string element gives 2 entries.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				TrackHistory history = new TrackHistory();
				
				history.setAvgFuel(jsonObject.optDouble("avgFuel"));
				history.setFireOffLatitude(jsonObject.optDouble("fireOffLatitude"));
				history.setFireOffLongitude(jsonObject.optDouble("fireOffLongitude"));
				history.setFireOffTime(jsonObject.optDouble("fireOffTime"));
				history.setFireOnLatitude(jsonObject.optDouble("fireOnLatitude"));
				history.setFireOnLongitude(jsonObject.optDouble("fireOnLongitude"));
				history.setFireOnTime(jsonObject.optDouble("fireOnTime"));
				history.setFuel(jsonObject.optDouble("fuel"));
				history.setMileage(jsonObject.optDouble("mileage"));
				// optString stores an empty string, not null, when vin is missing.
				history.setVin(jsonObject.optString("vin"));
				
				trackHistories.add(history);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return trackHistories;
	}

	public double getAvgFuel() {
		return avgFuel;
	}

	public void setAvgFuel(double avgFuel) {
		this.avgFuel = avgFuel;
	}

	public double getFireOffLatitude() {
		return fireOffLatitude;
	}

	public void setFireOffLatitude(double fireOffLatitude) {
		this.fireOffLatitude = fireOffLatitude;
	}

	public double getFireOffLongitude() {
		return fireOffLongitude;
	}

	public void setFireOffLongitude(double fireOffLongitude) {
		this.fireOffLongitude = fireOffLongitude;
	}

	public double getFireOffTime() {
		return fireOffTime;
	}

	public void setFireOffTime(double fireOffTime) {
		this.fireOffTime = fireOffTime;
	}

	public double getFireOnLatitude() {
		return fireOnLatitude;
	}

	public void setFireOnLatitude(double fireOnLatitude) {
		this.fireOnLatitude = fireOnLatitude;
	}

	public double getFireOnLongitude() {
		return fireOnLongitude;
	}

	public void setFireOnLongitude(double fireOnLongitude) {
		this.fireOnLongitude = fireOnLongitude;
	}

	public double getFireOnTime() {
		return fireOnTime;
	}

	public void setFireOnTime(double fireOnTime) {
		this.fireOnTime = fireOnTime;
	}

	public double getFuel() {
		return fuel;
	}

	public void setFuel(double fuel) {
		this.fuel = fuel;
	}

	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}
	
	
	
}
