/*
 * Turns the JSON reply of an activities request into a list of Activity objects and hands the
 * outcome to the caller's Handler as a Message. The Message's what field carries the status: 200
 * with the list in obj, or 400 when parsing throws or the server returns an error message. The
 * async HTTP library calls onSuccess or onFailure, and both post to the Handler given to the
 * constructor. The receiver tells the cases apart only by what and obj.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.Activity;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetActivitiesResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "GetActivitiesResponseHandler";
    /**
     * Receives every result Message; it is set once in the constructor and used without a null
     * check.
     */
    private Handler mHandler;

    public GetActivitiesResponseHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Logger.i(TAG,"onSuccess response: "+response);
        // Message.obtain() yields a cleared message, so a null body or a non-200 status reaches
        // the Handler with what = 0 and no obj.
        Message msg = Message.obtain();
        if(response != null){
            if(statusCode == 200){
                try{
                    msg.what = 200;
                    List<Activity> resultList = new ArrayList<Activity>();
                    // Without an _embedded.activityResponses array the list stays empty, but it is
                    // still sent with what = 200.
                    if (response.has("_embedded") &&  response.optJSONObject("_embedded").has("activityResponses")) {
                        JSONObject obj = response.optJSONObject("_embedded");
                        JSONArray jsonArray = obj.optJSONArray("activityResponses");
                        for(int i=0; i < jsonArray.length(); i++){
                            JSONObject tmpObj = jsonArray.getJSONObject(i);
                            Activity tmpActivity = new Activity();
                            // A JSON null description is stored as an empty string; the other
                            // fields use optString, which also gives an empty string when a key is
                            // missing.
                            if(!tmpObj.isNull("description")){
                                tmpActivity.setDescription(tmpObj.optString("description"));
                            }else {
                                tmpActivity.setDescription("");
                            }
                            tmpActivity.setFileid(tmpObj.optString("fileid"));
                            tmpActivity.setReleaseTime(tmpObj.optString("releasetime"));
                            tmpActivity.setUri(tmpObj.optString("uri"));
                            tmpActivity.setUrl(tmpObj.optString("url"));
                            resultList.add(tmpActivity);
                        }
                    }
                    msg.obj = resultList;
                }catch (Exception e){
                    e.printStackTrace();
                    msg.what = 400;
                }
            }
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONObject object) {
        // When the error body is null, no Message is posted at all.
        if(object != null){
            try {
                String code = object.optString("errorCode");
                String msg = object.optString("message");
                Message message = Message.obtain();
                // The server's message text travels in obj with what = 400; errorCode is only
                // logged.
                message.what = 400;
                message.obj = msg;
                mHandler.sendMessage(message);
                Logger.i(TAG, "fail: response code: " + code + "  msg:" + msg);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(500);
                Logger.i(TAG, "respone exception: " + e.toString());
            }
        }
    }
}
