/*
 * Callback interface whose single method receives a ServingStation that the implementer is to make
 * the default.
 */
package com.example.passengercar.jh.PassengerCarCarNet.listener;

import com.example.passengercar.jh.PassengerCarCarNet.entity.ServingStation;

public interface SetDefaultStationListener {

	public void setDefault(ServingStation servingStation);
}
