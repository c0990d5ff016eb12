/*
 * Displays a bundled HTML introduction page from the app's assets in a zoomable web view below a
 * title bar. The title bar's back button closes the screen, and taps on the web view are only
 * logged.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.view.InterceptWebView;

/**
 * 系统介绍
 */
public class IntroductionActivity extends BaseActivity implements View.OnClickListener{
	InterceptWebView webview;
	RelativeLayout titlelayout;
	boolean titlehidden=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);
		webview=(InterceptWebView)findViewById(R.id.webview);
		titlelayout=(RelativeLayout)findViewById(R.id.title_layout_in);
		webview.loadUrl("file:///android_asset/about/introduction.html");
		// Zoom support together with the built-in controls enables pinch zoom. The wide viewport
		// setting lets the page's own viewport tag decide the layout width.
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.setOnClickListener(this);
		findViewById(R.id.ta_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Handles clicks by view id. The web view case only writes a debug log line.
		switch (v.getId()) {
			case R.id.ta_back:
				finish();
				break;
			case R.id.webview:
				Logger.d("dev_log","webview点击");
				break;
		}
	}
}
