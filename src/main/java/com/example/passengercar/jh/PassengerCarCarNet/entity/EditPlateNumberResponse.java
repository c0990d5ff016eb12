/*
 * Copies nine string values from one JSON object into an EditPlateNumberResponse through the
 * static parse, after which callers use the plain getters. Every field is text, so numeric values
 * arrive in their string form.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import org.json.JSONObject;

public class EditPlateNumberResponse {
	private String brandModel;
	private String plateColor;
	private String plateNumber;
	private String vehicleNumber;
	private String psgcarPicture;
	private String repairstationid;
	private String demio;
	private String vin;
	
	private String sim;
	
	
	
	
	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public String getBrandModel() {
		return brandModel;
	}

	public void setBrandModel(String brandModel) {
		this.brandModel = brandModel;
	}

	public String getPlateColor() {
		return plateColor;
	}

	public void setPlateColor(String plateColor) {
		this.plateColor = plateColor;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getVehicleNumber() {
		return vehicleNumber;
	}

	public void setVehicleNumber(String vehicleNumber) {
		this.vehicleNumber = vehicleNumber;
	}

	public String getPsgcarPicture() {
		return psgcarPicture;
	}

	public void setPsgcarPicture(String psgcarPicture) {
		this.psgcarPicture = psgcarPicture;
	}

	public String getRepairstationid() {
		return repairstationid;
	}

	public void setRepairstationid(String repairstationid) {
		this.repairstationid = repairstationid;
	}
	
	
	public String getDemio() {
		return demio;
	}

	public void setDemio(String demio) {
		this.demio = demio;
	}

	/**
	 * Needs a non-null object. optString turns each missing key into an empty string, so no field
	 * is null after parsing, and values such as 12 are stored as the text 12.
	 */
	public static EditPlateNumberResponse parse(JSONObject jsonObject) {
		EditPlateNumberResponse editPlateNumberResponse = new EditPlateNumberResponse();
		editPlateNumberResponse.setBrandModel(jsonObject.optString("brandModel"));
		editPlateNumberResponse.setDemio(jsonObject.optString("demio"));
		editPlateNumberResponse.setPlateColor(jsonObject.optString("plateColor"));
		editPlateNumberResponse.setPlateNumber(jsonObject.optString("plateNumber"));
		editPlateNumberResponse.setPsgcarPicture(jsonObject.optString("psgcarPicture"));
		editPlateNumberResponse.setRepairstationid(jsonObject.optString("repairstationid"));
		editPlateNumberResponse.setSim(jsonObject.optString("sim"));
		editPlateNumberResponse.setVehicleNumber(jsonObject.optString("vehicleNumber"));
		// The value comes from the key xuni05, not vin, so input carrying only a vin key leaves
		// this field empty; renaming either side alone breaks the mapping.
		editPlateNumberResponse.setVin(jsonObject.optString("xuni05"));
		return editPlateNumberResponse;
	}
	
	
}
