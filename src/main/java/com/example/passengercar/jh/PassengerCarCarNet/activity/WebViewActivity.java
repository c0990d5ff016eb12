/*
 * Shows a web page in an embedded WebView, taking the address, an optional token, a callback
 * address and title-bar settings from the launching Intent. The static start methods fill those
 * extras. onCreate turns the token and callback into request headers for the first load. The inner
 * client keeps link navigation inside the view, and the back key walks the page history before it
 * closes the screen.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends Activity implements View.OnClickListener{
	WebView mWebView;
	String token;
	String callbackUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Intent intent=getIntent();
		String url=intent.getStringExtra("url");
		token=intent.getStringExtra("token");
		callbackUrl=intent.getStringExtra("callbackUrl");
		boolean showTitle=intent.getBooleanExtra("showTitle",false);
		String title=intent.getStringExtra("title");
		Map<String,String> httpHeaders=new HashMap<String, String>();
		// Headers are added only for extras that are present, so a launch through the one-argument
		// start method loads the URL with an empty header map.
		if(token!=null){
			httpHeaders.put("X-Token",token);
		}
		if(callbackUrl!=null){
			httpHeaders.put("callbackUrl",callbackUrl);
		}
		// Neither start method here sets showTitle or title, so the title bar stays hidden unless
		// another caller puts these extras.
		if(showTitle){
			findViewById(R.id.ltt_back).setOnClickListener(this);
			((TextView)findViewById(R.id.ltt_title)).setText(title);
			findViewById(R.id.webview_title_layout).setVisibility(View.VISIBLE);
		}
		mWebView=(WebView)findViewById(R.id.wv_ll);
		mWebViewclient client=new mWebViewclient();
		mWebView.setWebViewClient(client);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.loadUrl(url,httpHeaders);
		Logger.d("appdebug","loadurl:"+url);
	}

	public static void startWebViewActivity(Activity context,String url){
		Intent intent=new Intent(context,WebViewActivity.class);
		intent.putExtra("url",url);
		context.startActivity(intent);
	}

	public static void startWebViewActivity(Activity context,String url,String token,String callbackUrl){
		Intent intent=new Intent(context,WebViewActivity.class);
		intent.putExtra("url",url);
		intent.putExtra("token",token);
		intent.putExtra("callbackUrl",callbackUrl);
		context.startActivity(intent);
	}

	private class mWebViewclient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load the clicked link itself instead of handing it
			// to another app.
			return false;
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			Logger.d("appdebug","event="+event);
			return false;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.ltt_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//回退到上一个页面而不是直接退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back walks through page history first, and only when none is left does it close the
			// activity; returning true consumes the key in both cases.
			if (mWebView.canGoBack()) {
				mWebView.goBack();// 返回前一个页面
			} else {
				finish();
			}
			return true;
		}
		return false;
	}
}
