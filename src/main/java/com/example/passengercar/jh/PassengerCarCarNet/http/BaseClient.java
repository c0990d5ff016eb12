/*
 * Wraps one AsyncHttpClient, so requests made through an instance share its headers and each has
 * its URL logged. The constructor sets Accept to application/hal+json. addHeader and removeHeader
 * change that header set for every later request on the same instance. Each verb method logs and
 * then delegates; the passed AsyncHttpResponseHandler deals with the response.
 */
package com.example.passengercar.jh.PassengerCarCarNet.http;

import android.content.Context;

import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;

public class BaseClient {
    private static final String TAG = "BaseClient";
    private AsyncHttpClient mHttpClient;
    public BaseClient() {
        mHttpClient = new AsyncHttpClient();
        // Every request from this instance asks for HAL+JSON unless a caller removes this header
        // with removeHeader.
        mHttpClient.addHeader("Accept", "application/hal+json");
    }

    public void addHeader(String header, String value) {
        mHttpClient.addHeader(header, value);
    }

    public void removeHeader(String header) {
        mHttpClient.removeHeader(header);
    }

    public void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        Logger.i(TAG, "get url: " + url);
        mHttpClient.get(url, params, handler);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        Logger.i(TAG, "post url: " + url);
        mHttpClient.post(url, params, handler);
    }

    /**
     * The library overload takes params before contentType, so the two arguments swap places when
     * they are forwarded.
     */
    public void post(Context context,String url, Header[] headers, String contentType, RequestParams params, AsyncHttpResponseHandler handler) {
        Logger.i(TAG, "post url: " + url);
        mHttpClient.post(context,  url,  headers,  params,  contentType, handler);
    }

    public void post(Context context,String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler handler) {
        Logger.i(TAG, " 49 post url: " + url);
        mHttpClient.post(context,  url,  entity,  contentType, handler);
    }

    public void patch(Context context, String url,  HttpEntity entity,   String  contentType,   AsyncHttpResponseHandler handler){
        Logger.i(TAG, "patch url: " + url);
        mHttpClient.patch(context,url,entity,contentType,handler);
    }

    /**
     * context is not forwarded. The request goes through the overload that takes only url, params
     * and handler.
     */
    public void  delete(Context context, String url,  RequestParams params,   AsyncHttpResponseHandler handler ){
        Logger.i(TAG, "patch url: " + url);
        mHttpClient.delete(url,params,handler);
    }
}
