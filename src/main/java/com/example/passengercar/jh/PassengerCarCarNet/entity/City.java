/*
 * Plain holder of two public strings, citycode and cityname, with no methods.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

public class City {

	public String citycode ;
	
	public String cityname ;
	
}
