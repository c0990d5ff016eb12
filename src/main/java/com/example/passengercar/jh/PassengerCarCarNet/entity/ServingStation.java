/*
 * Holds one service station and moves it between JSON, Parcels and map coordinates. parse fills it
 * from a server object. writeToParcel and CREATOR carry ten fields in matching order. getLatLng
 * builds the map position from mLat and mLon when it is first asked for.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.LatLng;

import org.json.JSONObject;

public class ServingStation implements Parcelable {
	/**
	 * Cached map position; it is null until the first getLatLng call.
	 */
	private LatLng mLatLng;
	public String city;//市代码
	public String cityCode;// 省份代码
	public String mUuid;
	public String mName;
	public String mAddress;
	public String mDistance;
	public double mLat;
	public double mLon;
	public String mPhone;
	public String mDescription;
	public String mDetail;
	public String dealderId;//服务站id
	
	/**
	 * Built once from mLat and mLon on the first call and then reused. Calling setLat or setLon
	 * afterwards doesn't change the LatLng returned.
	 */
	public LatLng getLatLng(){
		if(mLatLng == null){
			mLatLng = new LatLng(mLat, mLon);
		}
		return mLatLng;
	}
	
	/**
	 * Used by parse and createFromParcel. It leaves every string null and both coordinates 0.
	 */
	public ServingStation() {
	}
	
	public void setName(String name) {
		this.mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setUuid(String uuid) {
		this.mUuid = uuid;
	}

	public String getUuid() {
		return mUuid;
	}

	public void setAddress(String address) {
		this.mAddress = address;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setDistance(String distance) {
		this.mDistance = distance;
	}

	public String getDistance() {
		return mDistance;
	}

	public void setLat(double lat) {
		this.mLat = lat;
	}

	public double getLat() {
		return mLat;
	}

	public void setLon(double lon) {
		this.mLon = lon;
	}

	public double getLon() {
		return mLon;
	}
	
	public void setPhone(String phone){
		this.mPhone = phone;
	}
	
	public String getPhone(){
		return mPhone;
	}
	
	public void setDescription(String description){
		this.mDescription = description;
	}
	
	public String getDescription(){
		return mDescription;
	}
	
	public void setDetail(String detail){
		this.mDetail = detail;
	}
	
	public String getDetail(){
		return mDetail;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match createFromParcel exactly, with city written last and read
		// last. mLatLng is not written; the receiving side rebuilds it through getLatLng.
		dest.writeString(mUuid);
		dest.writeString(mName);
		dest.writeString(mAddress);
		dest.writeString(mDistance);
		dest.writeDouble(mLat);
		dest.writeDouble(mLon);
		dest.writeString(mPhone);
		dest.writeString(mDescription);
		dest.writeString(mDetail);
		dest.writeString(city);
	}
	
	public static final Parcelable.Creator<ServingStation> CREATOR = new Parcelable.Creator<ServingStation>() {

		@Override
		public ServingStation createFromParcel(Parcel source) {
			ServingStation mapItem = new ServingStation();
			// Reads the ten values in the same order writeToParcel wrote them.
			mapItem.mUuid = source.readString();
			mapItem.mName = source.readString();
			mapItem.mAddress = source.readString();
			mapItem.mDistance = source.readString();
			mapItem.mLat = source.readDouble();
			mapItem.mLon = source.readDouble();
			mapItem.mPhone = source.readString();
			mapItem.mDescription = source.readString();
			mapItem.mDetail = source.readString();
			mapItem.city = source.readString();
			return mapItem;
		}

		@Override
		public ServingStation[] newArray(int size) {
			return new ServingStation[size];
		}

	};
	
	/**
	 * jsonObject must not be null. stationid fills mUuid and stationName fills mName. A missing
	 * latitude or longitude gives NaN, and missing strings give "". Distance, description, detail
	 * and the city codes are not set here.
	 */
	public static ServingStation parse(JSONObject jsonObject){
		ServingStation servingStation = new ServingStation();
		servingStation.setUuid(jsonObject.optString("stationid"));
		servingStation.setAddress(jsonObject.optString("address"));
		servingStation.setName(jsonObject.optString("stationName"));
		servingStation.setLat(jsonObject.optDouble("latitude"));
		servingStation.setLon(jsonObject.optDouble("longitude"));
		servingStation.setPhone(jsonObject.optString("phone"));//电话号码
		servingStation.dealderId = jsonObject.optString("dealerid");
		servingStation.city = jsonObject.optString("city");
		return servingStation;
	}
	
}
