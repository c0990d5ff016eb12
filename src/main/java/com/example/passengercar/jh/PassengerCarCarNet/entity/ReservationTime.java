package com.example.passengercar.jh.PassengerCarCarNet.entity;

/**
 * 预约时间段
 * 
 */
public class ReservationTime {

	/**
	 * 预约时间段ID
	 */
	public String timeid;
	/**
	 * 预约时间（时间段）
	 */
	public String time;
}
