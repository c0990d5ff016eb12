package com.example.passengercar.jh.PassengerCarCarNet.entity;

/**
 * 发送预约参数
 *
 */
public class SendReservation {
	/**
	 * 车牌号
	 */
	public String licenseNumber;
	/**
	 * 里程数
	 */
	public String mileage;
	/**
	 * 预约服务站ID
	 */
	public String stationid;
	/**
	 * 预约日期
	 */
	public String revervationDate;
	/**
	 * 预约日期ID
	 */
	public String reservationTimeId;
	/**
	 * 预约时间段
	 */
	public String reservationTime;
	/**
	 * 服务站市代码
	 */
	public String dealerCity;
	/**
	 * 服务站市名
	 */
	public String dealerName;
	/**
	 * 服务站省份代码
	 */
	public String dealerCode;
	/**
	 * 用户姓名
	 */
	public String userName;
	/**
	 * 用户电话
	 */
	public String userMobile;
	/**
	 * 预约类型
	 */
	public String resvType;
}
