/*
 * Reads a page of questionnaires and posts it to a Handler as a list of Questionnaires objects. On
 * a 200 reply it walks _embedded.questionnaireResponses and copies name, publish time, id and uri
 * from each entry. It then sends what 200 with the list as obj. Failure replies become 400 with
 * the server message or 500. Absent keys give an empty list, and a malformed entry turns the whole
 * reply into 400.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.os.Handler;
import android.os.Message;

import com.example.passengercar.jh.PassengerCarCarNet.entity.Questionnaires;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetQuestionnairesResponseHandler extends JsonHttpResponseHandler {


    /**
     * 日志Tag
     */
    private static final String TAG = "GetQuestionnairesResponseHandler";


    /**
     * Activity 对应的 Handler
     */
    private Handler mHandler;

    public GetQuestionnairesResponseHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        Logger.i(TAG, "onSuccess response: " + response);
        // A null body, or any status other than 200, sends a message with what 0 and no obj.
        Message msg = Message.obtain();
        if (null != response) {
            if (statusCode == 200) {
                try {
                    msg.what = 200;

                    // Created before the key checks, so a reply lacking _embedded or
                    // questionnaireResponses still sends what 200 with an empty list.
                    ArrayList<Questionnaires> listQuestionnaires= new ArrayList<Questionnaires>();
                    if(response.has("_embedded")){
                        // If _embedded exists but is not an object, this returns null and the has
                        // call below throws. The catch then sets what to 400, and obj is never
                        // assigned.
                        JSONObject objectEmbedded = response.optJSONObject("_embedded");
                        if(objectEmbedded.has("questionnaireResponses")){
                            JSONArray arrayQuestionnaireResponses = objectEmbedded.optJSONArray("questionnaireResponses");
                            for (int i = 0; i < arrayQuestionnaireResponses.length(); i++) {
                                // A non-object element makes getJSONObject throw, with the same
                                // 400 result and no partial list.
                                JSONObject objectQuestionnaireResponses = arrayQuestionnaireResponses.getJSONObject(i);

                                Questionnaires qusses =new Questionnaires();
                                // All four fields are strings read with optString, so a missing
                                // key gives "" instead of failing.
                                qusses.setName(objectQuestionnaireResponses.optString("name"));
                                qusses.setPublishTime(objectQuestionnaireResponses.optString("publishTime"));
                                qusses.setQueid(objectQuestionnaireResponses.optString("queid"));
                                qusses.setUri(objectQuestionnaireResponses.optString("uri"));
                                listQuestionnaires.add(qusses);
                            }
                        }

                    }


                    msg.obj = listQuestionnaires;

                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 400;
                }
            }
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {

        // A null body sends an empty 500. Missing "errorCode" or "message" keys do not throw, so any
        // non-null body ends as 400.
        if (null != response) {
            try {
                // errorCode goes only to the log, and the message becomes obj.
                String code = response.optString("errorCode");
                String msg = response.optString("message");

                Message ms = Message.obtain();
                ms.what = 400;
                ms.obj = msg;
                mHandler.sendMessage(ms);


                Logger.i(TAG, "fail: response code: " + code + "  msg:" + msg);

            } catch (Exception e) {
                mHandler.sendEmptyMessage(500);

                Logger.i("GetQuestionnairesResponseHandler", "respone exception: " + e.toString());

            }

        } else {
            mHandler.sendEmptyMessage(500);
        }
    }

}
