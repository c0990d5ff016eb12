package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;

/**
 * 启动页：第一次运行先看隐私协议，否则去登录；推送带来的 type 和 url 原样传下去
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标记应用已正常启动，BaseActivity 不再把界面重定向到 HomeActivity
        PassengerCarApplication.appStatus = 1;
        Class<?> next = AppConfigSP.getInstance(this).isFirstTime() ? PrivacyActivity.class : LoginActivity.class;
        Intent intent = new Intent(this, next);
        intent.putExtra("type", getIntent().getIntExtra("type", 0));
        intent.putExtra("url", getIntent().getStringExtra("url"));
        startActivity(intent);
        finish();
    }
}
