package com.example.passengercar.jh.PassengerCarCarNet.entity;

import java.util.List;

/**
 * 燃油经济性
 */
public class Fuel {

	/**
	 * 历史累计平均燃油消耗量
	 */
	public double mAvgFuel;
	/**
	 * 历史耗油量总和
	 */
	public double mTotalFuel;
	/**
	 * 行驶平均里程
	 */
	public double mMileage;
	/**
	 * 历史累计平均燃油消耗量数据List
	 */
	public List<FuelData> mAvgFuelData;
	/**
	 * 历史耗油量总和
	 */
	public List<FuelData> mTotalFuelData;
	/**
	 * 历史平均里程数据List
	 */
	public List<FuelData> mMileageData;
	
}
