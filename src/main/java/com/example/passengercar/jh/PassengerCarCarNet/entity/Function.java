package com.example.passengercar.jh.PassengerCarCarNet.entity;

import android.graphics.Bitmap;

/**
 * 服务页签的功能项：id 即功能名称和图标数组的下标，两个功能的 id 相同即为同一功能
 */
public class Function {
    public int mId;
    public String mName;
    public Bitmap mIcon;

    public void setmId(int id) {
        mId = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Function && ((Function) o).mId == mId;
    }

    @Override
    public int hashCode() {
        return mId;
    }
}
