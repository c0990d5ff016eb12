/*
 * Public-field holder; callers set and read both values directly, without checks.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import android.graphics.Bitmap;

public class CheckCodeImg {
		//验证码bitmap
		public Bitmap mCode;
		
		//验证码对应的uuid
		public String mUuid;
}
