/*
 * Holds one road rescue entry: an int drawableId, a rescue company name and four description
 * strings. It has getters and setters for each.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

/**
 * 道路救援信息
 */
public class RoadRescueBean {

	/**
	 * An int supplied by the caller; nothing here checks it.
	 */
	private int drawableId;
	
	private String rescueCompanyName;
	
	private String rescueDescribe1;
	
	private String rescueDescribe2;
	
	private String rescueDescribe3;
	
	private String rescueDescribe4;

	/**
	 * This is the only constructor, so every instance needs all six values up front. The arguments
	 * are stored as given, nulls included.
	 */
	public RoadRescueBean(int drawableId, String rescueCompanyName,
			String rescueDescribe1, String rescueDescribe2,
			String rescueDescribe3, String rescueDescribe4) {
		super();
		this.drawableId = drawableId;
		this.rescueCompanyName = rescueCompanyName;
		this.rescueDescribe1 = rescueDescribe1;
		this.rescueDescribe2 = rescueDescribe2;
		this.rescueDescribe3 = rescueDescribe3;
		this.rescueDescribe4 = rescueDescribe4;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public String getRescueCompanyName() {
		return rescueCompanyName;
	}

	public void setRescueCompanyName(String rescueCompanyName) {
		this.rescueCompanyName = rescueCompanyName;
	}

	public String getRescueDescribe1() {
		return rescueDescribe1;
	}

	public void setRescueDescribe1(String rescueDescribe1) {
		this.rescueDescribe1 = rescueDescribe1;
	}

	public String getRescueDescribe2() {
		return rescueDescribe2;
	}

	public void setRescueDescribe2(String rescueDescribe2) {
		this.rescueDescribe2 = rescueDescribe2;
	}

	public String getRescueDescribe3() {
		return rescueDescribe3;
	}

	public void setRescueDescribe3(String rescueDescribe3) {
		this.rescueDescribe3 = rescueDescribe3;
	}

	public String getRescueDescribe4() {
		return rescueDescribe4;
	}

	public void setRescueDescribe4(String rescueDescribe4) {
		this.rescueDescribe4 = rescueDescribe4;
	}

	
	
}
