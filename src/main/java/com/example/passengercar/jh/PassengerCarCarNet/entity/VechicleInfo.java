/*
 * Carries a vehicle's name, owner, state, location, speed and model, and lets it travel between
 * Android components as a Parcelable.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车辆信息对象
 */
public class VechicleInfo extends BaseInfo implements Parcelable {
    public String mOwner;
    public String mOwnerPhone;

    /**
     * The defaults 1 and 60 and the model text below apply only to newly constructed objects;
     * unparcelling overwrites all three.
     */
    public int mCarState = 1;	//车辆状态
    public String mLocation;	//车辆位置

    public int mSpeed = 60;	//车速
    public String mCarModel = "江淮 和悦 珠光白";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seven values in a fixed order, starting with mName inherited from BaseInfo.
        // createFromParcel must read them back in exactly this order and with the same types, or
        // every later field gets shifted data.
        dest.writeString(this.mName);
        dest.writeString(this.mOwner);
        dest.writeString(this.mOwnerPhone);
        dest.writeInt(this.mCarState);
        dest.writeString(this.mLocation);

        dest.writeInt(this.mSpeed);
        dest.writeString(this.mCarModel);
    }

    public static final Parcelable.Creator<VechicleInfo> CREATOR = new Parcelable.Creator<VechicleInfo>() {
        @Override
        public VechicleInfo createFromParcel(Parcel source) {
            VechicleInfo info = new VechicleInfo();
            info.mName = source.readString();
            info.mOwner = source.readString();
            info.mOwnerPhone = source.readString();
            info.mCarState = source.readInt();
            info.mLocation = source.readString();

            info.mSpeed = source.readInt();
            info.mCarModel = source.readString();
            return info;
        }

        @Override
        public VechicleInfo[] newArray(int size) {
            return new VechicleInfo[size];
        }
    };
}
