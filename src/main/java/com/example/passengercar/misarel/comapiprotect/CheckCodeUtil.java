/*
 * Wraps a native library, loaded when the class is first used, that processes outgoing request
 * bodies and decodes server replies; it also provides two blocking HTTP helpers. Each outgoing
 * call passes a timestamp made from the device clock plus an offset that updateServiceTime saves
 * in SharedPreferences, so the value follows server time. getInstance must receive a non-null
 * Context before that offset can be read or saved; until then the offset is 0 and
 * updateServiceTime returns false.
 */
package com.example.passengercar.misarel.comapiprotect;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

public class CheckCodeUtil {
	public static final int DATA_TYPE_XML = 0;
	public static final int DATA_TYPE_JSON = 1;
	public static final int DATA_TYPE_OTHER = 2;

	static {
		// Loads libencrypt.so. If the library is missing, first use of the class fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("encrypt");
	}

	public native String checkcode(String checkdata,int dataType,String ext);//post报文加密等处理	
	public native String decheckcode(String checkdata);//服务返回报文解密等处理
	public static   int value=1;	
	/**
	 * Doubles value on each call until it exceeds 10000, then resets it. For example, 8192 becomes
	 * 16384, and the next call resets it to 2.
	 */
	public static void set(){
		if(value>10000){
			value=2;}
		else
			value=value*2;
  }
	
	private static final String SHARE_TAG="checkCodeUtilServiceInfo";
	private static final String SAVE_TIME_KEY="timeDifference";
	private static SharedPreferences userInfo;//app 账号信息 
	private static CheckCodeUtil util=null;
	
	/**
	 * Creates the instance lazily, without synchronisation. The preferences are bound from the
	 * first non-null context and kept from then on.
	 */
	public static CheckCodeUtil getInstance(Context context)
	{
		if(util==null)
			util=new CheckCodeUtil();
		if(userInfo==null&&context!=null)
			userInfo= context.getSharedPreferences(SHARE_TAG, Context.MODE_PRIVATE);
		return util;
	}
				
	public boolean updateServiceTime(long service){
		if(userInfo==null)
			return false;
		long now=System.currentTimeMillis();
		SharedPreferences.Editor e=userInfo.edit();		
		// Saves the server time minus the device time. For example, server 1,000,500 and device
		// 1,000,000 give an offset of 500, which later checkcode calls add to the clock. commit
		// writes synchronously and reports success.
		return e.putLong(SAVE_TIME_KEY, service-now).commit();
	}
			
	public String checkcode(String checkdata,int dataType){
        long time=System.currentTimeMillis()+(userInfo!=null?userInfo.getLong(SAVE_TIME_KEY, 0):0);
        return checkcode(checkdata,dataType,time+"");
	}
	
	/**
	 * Uses the XML data type when the caller gives none.
	 */
	public String checkcode(String checkdata){
		long time=System.currentTimeMillis()+(userInfo!=null?userInfo.getLong(SAVE_TIME_KEY, 0):0);
		  return checkcode(checkdata,DATA_TYPE_XML,time+"");
	}
	 
	/**
	 * Blocking call that returns the response body only for status 200. Any other status or
	 * exception returns null. Each call creates its own client and shuts it down, so call it off
	 * the main thread.
	 */
	public static String sendGetRequest(String reqUrl){
		String responseContent=null;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet(reqUrl);
            Log.d("Get", "send="+reqUrl);
            HttpResponse response = httpClient.execute(httpGet);            
            int statusCode = response.getStatusLine().getStatusCode();
            if(statusCode == 200) {
                responseContent = EntityUtils.toString(response.getEntity());
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return responseContent;
	}
	public static String sendPostRequest(String reqUrl,String newMessage ){
        String responseContent=null;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(reqUrl);
            Log.d("Post", "send="+reqUrl+" body="+newMessage);
            // The body is encoded as UTF-8 before sending.
            httppost.setEntity(new StringEntity(newMessage, "UTF-8"));
            HttpResponse response = httpClient.execute(httppost);
            int statusCode = response.getStatusLine().getStatusCode();
            if(statusCode == 200) {
                responseContent = EntityUtils.toString(response.getEntity());
            }
          } catch(Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return responseContent;
	}
}
