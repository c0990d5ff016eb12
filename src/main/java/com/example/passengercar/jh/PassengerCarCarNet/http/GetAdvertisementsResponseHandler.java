/*
 * Builds a list of Advertisement entries from an advertisement reply and posts it to the caller's
 * Handler with what = 200. Each Message built in the success callbacks is marked with arg1 = 1.
 * The two success overloads cover two body shapes. One is an object with a shared filePrefix and
 * an items array. The other is a bare array whose entries each carry their own filePrefix.
 * Failures post what = 400 with the server message, or 500 when the body is missing or has no
 * message.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.Advertisement;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdvertisementsResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "GetAdvertisementsResponseHandler";
    private Handler mHandler;

    public GetAdvertisementsResponseHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        Message msg = Message.obtain();
        // arg1 = 1 is set before any branch, so it travels with 200, 400, 500 and the default what
        // of 0.
        msg.arg1 = 1;
        try {
            if(response == null){
                msg.what = 500;
            }else {
                if(statusCode == 200){
                    Logger.i(TAG,"onSuccess response: "+response.toString());
                    msg.what = 200;
                    List<Advertisement> advertisements = new ArrayList<>();
                    // getString and getJSONArray throw JSONException when the key is missing; the
                    // catch then posts what = 400 with no list in obj.
                    String filePrefix = response.getString("filePrefix");
                    JSONArray jsonArray = response.getJSONArray("items");
                    if (jsonArray != null){
                        for(int i = 0;i<jsonArray.length();i++) {
                            JSONObject tmpObject = jsonArray.getJSONObject(i);
                            Advertisement advertisement = new Advertisement();
                            // The image URL joins the shared prefix and the file id with a slash:
                            // prefix "files" and fileid "a1" give "files/a1".
                            advertisement.mImgUrl = filePrefix+"/"+tmpObject.optString("fileid");
                            advertisement.mUrl = tmpObject.optString("url");
                            advertisement.mId = tmpObject.optString("clientid");
                            advertisements.add(advertisement);
                        }
                    }
                    msg.obj = advertisements;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

        Message msg = Message.obtain();
        msg.arg1 = 1;
        try {
            if(response == null){
                msg.what = 500;
            }else {
                if(statusCode == 200){
                    Logger.i(TAG,"onSuccess response: "+response.toString());
                    msg.what = 200;
                    List<Advertisement> advertisements = new ArrayList<>();
                    for(int i = 0;i<response.length();i++) {
                        // getJSONObject throws when an element is not an object; the message then
                        // goes out with what = 400 and no obj.
                        JSONObject tmpObject = response.getJSONObject(i);
                        Advertisement advertisement = new Advertisement();
                        advertisement.mImgUrl = tmpObject.optString("filePrefix")+"/"+tmpObject.optString("fileid");
                        advertisement.mUrl = tmpObject.optString("url");
                        advertisement.mId = tmpObject.optString("clientid");
                        advertisements.add(advertisement);
                    }
                    msg.obj = advertisements;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            msg.what = 400;
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONObject response) {
        try{
            // A missing error body is reported as an empty Message with what = 500.
            if(response == null){
                Logger.i(TAG,"response is null!");
                mHandler.sendEmptyMessage(500);
            }else{
                Logger.i(TAG,"onFailure response: "+response.toString());
                // code is read leniently and only logged. message is required: getString throws if
                // it is absent, and the catch sends an empty 500 instead of 400.
                String code = response.optString("code");
                String msg = response.getString("message");
                Message message = Message.obtain();
                message.what = 400;
                message.obj = msg;
                mHandler.sendMessage(message);
                Logger.i(TAG, "fail: response code: " + code + "  msg:" + msg);
            }
        }catch(JSONException e){
            mHandler.sendEmptyMessage(500);
            Logger.i(TAG, "respone exception: " + e.toString());
        }
    }
}
