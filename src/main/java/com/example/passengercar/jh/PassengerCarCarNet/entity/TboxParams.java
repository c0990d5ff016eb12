/*
 * Builds a TboxParams snapshot from a JSON response, then serves its values through plain getters
 * and setters. parseTboxParams reads the online flag from the top-level object. It then reads vin,
 * uuid and time from the nested tboxConfig object, and finally the coded parameters from
 * tboxConfig's paramResult object. Each parameter field holds the string stored under the
 * four-digit key that matches its name, such as "0001" for param0001. Nothing is validated or
 * converted beyond what the org.json opt methods do.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import org.json.JSONObject;

public class TboxParams {

	private String vin;
	private String uuid;
	/**
	 * Read with optLong, so it is 0 when tboxConfig has no usable time value.
	 */
	private long time;
	/**
	 * False when the top-level object lacks a boolean-like "online" entry, since optBoolean
	 * defaults to false.
	 */
	private boolean online;
	private String param0001;
	private String param0002;
	private String param0008;
	private String param0009;
	private String param0010;
	private String param0011;
	private String param0012;
	private String param0013;
	private String param0018;
	private String param0029;
	private String param0100;
	private String param0102;
	
	public static TboxParams parseTboxParams(JSONObject jsonObject){
		TboxParams tboxParams = new TboxParams();
		tboxParams.setOnline(jsonObject.optBoolean("online"));
		
		// The three lookups below dereference this object directly, so the input must carry a
		// "tboxConfig" object; optJSONObject returns null otherwise.
		JSONObject tboxConfig = jsonObject.optJSONObject("tboxConfig");
		
		tboxParams.setVin(tboxConfig.optString("vin"));
		tboxParams.setUuid(tboxConfig.optString("uuid"));
		tboxParams.setTime(tboxConfig.optLong("time"));
		
		// With no paramResult object the param fields stay null. With paramResult present but a
		// key missing, optString stores an empty string instead, so callers can tell the two cases
		// apart.
		JSONObject paramResult = tboxConfig.optJSONObject("paramResult");
		if(paramResult != null){
			// Keys are literal strings with their leading zeros kept, e.g. "0001", not numbers.
			tboxParams.param0001 = paramResult.optString("0001");
			tboxParams.param0002 = paramResult.optString("0002");
			
			tboxParams.param0008 = paramResult.optString("0008");
			tboxParams.param0009 = paramResult.optString("0009");
			tboxParams.param0010 = paramResult.optString("0010");
			tboxParams.param0011 = paramResult.optString("0011");
			tboxParams.param0012 = paramResult.optString("0012");
			tboxParams.param0013 = paramResult.optString("0013");
			
			tboxParams.param0018 = paramResult.optString("0018");
			tboxParams.param0029 = paramResult.optString("0029");
			tboxParams.param0100 = paramResult.optString("0100");
			tboxParams.param0102 = paramResult.optString("0102");
		}
		
		return tboxParams;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	/**
	 * Accessor names shorten param to P but map one-to-one onto the fields, e.g. getP0013 returns
	 * param0013.
	 */
	public String getP0001() {
		return param0001;
	}

	public void setP0001(String param0001) {
		this.param0001 = param0001;
	}

	public String getP0002() {
		return param0002;
	}

	public void setP0002(String param0002) {
		this.param0002 = param0002;
	}

	public String getP0008() {
		return param0008;
	}

	public void setP0008(String param0008) {
		this.param0008 = param0008;
	}

	public String getP0009() {
		return param0009;
	}

	public void setP0009(String param0009) {
		this.param0009 = param0009;
	}

	public String getP0013() {
		return param0013;
	}

	public void setP0013(String param0013) {
		this.param0013 = param0013;
	}

	public String getP0018() {
		return param0018;
	}

	public void setP0018(String param0018) {
		this.param0018 = param0018;
	}

	public String getP0029() {
		return param0029;
	}

	public void setP0029(String param0029) {
		this.param0029 = param0029;
	}

	public String getP0100() {
		return param0100;
	}

	public void setP0100(String param0100) {
		this.param0100 = param0100;
	}

	public String getP0102() {
		return param0102;
	}

	public void setP0102(String param0102) {
		this.param0102 = param0102;
	}

	public String getP0010() {
		return param0010;
	}

	public void setP0010(String param0010) {
		this.param0010 = param0010;
	}

	public String getP0011() {
		return param0011;
	}

	public void setP0011(String param0011) {
		this.param0011 = param0011;
	}

	public String getP0012() {
		return param0012;
	}

	public void setP0012(String param0012) {
		this.param0012 = param0012;
	}
	
	
}
