/*
 * Holds one public string, level, and has no behaviour of its own.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

public class CarWash {
		//洗车等级
		public String level;
}
