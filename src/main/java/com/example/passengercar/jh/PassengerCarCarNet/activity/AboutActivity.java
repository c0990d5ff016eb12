/*
 * Shows the about page: the app's version name, links to a remote privacy page, a bundled protocol
 * page and an introduction screen, and a QR code fetched from the server. initView starts the QR
 * request with a GetQRCodeResponseHandler wrapping mHandler. The handler's callback later either
 * displays the image or shows a failure toast.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetQRCodeResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 关于页面
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mImageView;
    private TextView versiontv;

    /**
     * Created during activity construction, so its messages are handled on the main thread. A what
     * of 200 carries the image URL in obj, and any other value means failure.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Results that arrive after finish are dropped, so no image load or toast targets a
            // closing activity.
            if (isFinishing()) {
                return false;
            }

            if (msg.what == 200) {
                // With no memory or disk cache, each visit loads the QR image fresh, and the
                // displayer rounds its corners by 20 pixels.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(false)
                        .cacheOnDisk(false)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new RoundedBitmapDisplayer(20))
                        .build();
                ImageLoader.getInstance().displayImage((String)msg.obj, mImageView, options);
            } else {
                Toast.makeText(AboutActivity.this, "获取二维码失败！", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.ltt_title)).setText(R.string.about_us);
        findViewById(R.id.ltt_back).setOnClickListener(this);

        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.forget_password_margin_top).setOnClickListener(this);
        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.login_btn_margin_top).setOnClickListener(this);
        findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.login_edit_padding).setOnClickListener(this);

        mImageView = (ImageView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.forget_password_text_size);
        versiontv = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.header_size);
        PackageManager manager = this.getPackageManager();
        // info stays null when the lookup throws. version then remains empty, and the label shows
        // only the fixed prefix.
        PackageInfo info=null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version= "";
        if (info != null) {
            version = info.versionName;
        }
        versiontv.setText("星辰车服" + version);

        // The request is asynchronous; its result arrives later through mHandler.
        HttpClient.getInstance().getQRCode(new GetQRCodeResponseHandler(mHandler));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ltt_back:
                finish();
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.forget_password_margin_top:
                // The privacy page is loaded from the network, while the protocol page comes from
                // the app's assets.
                WebViewActivity.startWebViewActivity(this, "https://carapp.example/pdf/privacy.html");
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.login_edit_padding:
                WebViewActivity.startWebViewActivity(this, "file:///android_asset/about/protocol.html");
                break;
            case com.example.passengercar.jh.PassengerCarCarNet.R.dimen.login_btn_margin_top:
                startActivity(new Intent(this, IntroductionActivity.class));
                break;
        }
    }
}
