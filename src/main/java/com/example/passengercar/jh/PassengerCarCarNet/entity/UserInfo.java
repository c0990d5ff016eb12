/*
 * Holds a user's profile in public mutable fields, including emergency contact details, a car id
 * and a header image bitmap.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import android.graphics.Bitmap;

public class UserInfo {
    public String userid;
    public String mName;
    public String mCar;
    public String mPhone;
    public boolean isTuser;
    public String mUrgentContacts;		//紧急联系人
    public String mUrgentContactName;	//紧急联系人姓名、称谓
    public String mCarId;				//汽车id
    
    public Bitmap mHeaderBitmap;
}
