/*
 * Maps one JSON object onto a UseCarValDetailInfo holding a car id, an address, a creation time,
 * two prices and a mileage, and prints all six fields via toString.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import org.json.JSONObject;

public class UseCarValDetailInfo {

	private String carId;
	private String address;
	private long createTime;
	private double dealerPrice;
	private double todayPrice;
	/**
	 * Whole numbers only; optInt truncates a JSON value such as 1234.7 to 1234.
	 */
	private int mileage;

	public static UseCarValDetailInfo parseUseCarValDetail(JSONObject jsonObject){
		UseCarValDetailInfo detailInfo = new UseCarValDetailInfo();
		
		detailInfo.setAddress(jsonObject.optString("address"));
		// The JSON key is lowercase "carid" while the field is carId, so renaming either side
		// alone breaks the mapping.
		detailInfo.setCarId(jsonObject.optString("carid"));
		// Missing or non-numeric values fall back to the opt defaults: 0 for createTime and
		// mileage, NaN for the two prices, and an empty string for the text fields.
		detailInfo.setCreateTime(jsonObject.optLong("createTime"));
		detailInfo.setDealerPrice(jsonObject.optDouble("dealerPrice"));
		detailInfo.setMileage(jsonObject.optInt("mileage"));
		detailInfo.setTodayPrice(jsonObject.optDouble("todayPrice"));
		
		return detailInfo;
	}
	
	public String getCarId() {
		return carId;
	}
	public void setCarId(String carId) {
		this.carId = carId;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public double getDealerPrice() {
		return dealerPrice;
	}
	public void setDealerPrice(double dealerPrice) {
		this.dealerPrice = dealerPrice;
	}
	public double getTodayPrice() {
		return todayPrice;
	}
	public void setTodayPrice(double todayPrice) {
		this.todayPrice = todayPrice;
	}

	public int getMileage() {
		return mileage;
	}

	public void setMileage(int mileage) {
		this.mileage = mileage;
	}
	
	@Override
	public String toString() {
		return "UseCarValDetailInfo [carId=" + carId + ", address=" + address
				+ ", createTime=" + createTime + ", dealerPrice=" + dealerPrice
				+ ", todayPrice=" + todayPrice + ", mileage=" + mileage + "]";
	}
	
}
