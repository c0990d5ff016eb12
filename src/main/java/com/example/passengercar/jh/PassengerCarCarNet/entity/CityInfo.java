/*
 * Holds one city's name, sort key, pinyin, main-city flag and code, and converts part of them into
 * an Android ContentValues row.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import android.content.ContentValues;

public class CityInfo {

	private String cityName;
	private String firstSort;
	private String fullPinyin;
	private int isMainCity;
	private String cityCode;
	/**
	 * Writes only three columns, name, sort_key and full_pinyin; isMainCity and cityCode are never
	 * put, so a row built from this lacks both. A null field is stored as a null column value.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();

		cv.put("name", cityName);
		cv.put("sort_key", firstSort);
		cv.put("full_pinyin", fullPinyin);

		return cv;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getFirstSort() {
		return firstSort;
	}
	public void setFirstSort(String firstSort) {
		this.firstSort = firstSort;
	}
	public String getFullPinyin() {
		return fullPinyin;
	}
	public void setFullPinyin(String fullPinyin) {
		this.fullPinyin = fullPinyin;
	}
	/**
	 * Prints four of the five fields; cityCode is left out.
	 */
	@Override
	public String toString() {
		return "CityInfo [cityName=" + cityName + ", firstSort=" + firstSort
				+ ", fullPinyin=" + fullPinyin + ", isMainCity=" + isMainCity
				+ "]";
	}
	public int getIsMainCity() {
		return isMainCity;
	}
	public void setIsMainCity(int isMainCity) {
		this.isMainCity = isMainCity;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	
	
}
