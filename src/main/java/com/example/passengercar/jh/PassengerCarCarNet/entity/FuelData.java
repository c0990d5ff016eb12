/*
 * Pairs a time stamp with one value, as an entry in the lists that Fuel holds.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

public class FuelData {
	/**
	 * 添加数据时间
	 */
	public long mTime;
	/**
	 * 对应需要显示的数据
	 */
	public double mData;
}
