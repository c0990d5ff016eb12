package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.services.core.ServiceSettings;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.HomePageAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Contants;

/**
 * 主界面：车控、服务、我的 三个页签
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private View[] mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 进程被回收后，界面状态已丢失：从启动页重新开始
        if (Contants.ACTION_RESTART_APP.equals(getIntent().getStringExtra(Contants.KEY_HOME_ACTION))) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }
        // 用户已在隐私协议页同意，地图搜索服务需要先知道这一点
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
        // 已登录：定时刷新令牌
        startService(new Intent(this, RefreshService.class));
        setContentView(R.layout.activity_home);
        mViewPager = (ViewPager) findViewById(R.id.home_viewpager);
        // 三个页签一开始都创建好
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new HomePageAdapter(getSupportFragmentManager(), mViewPager));
        mTabs = new View[]{findViewById(R.id.home_tab_control), findViewById(R.id.home_tab_service), findViewById(R.id.home_tab_my)};
        for (View tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // 首页停在中间的服务页签：车控、我的两页在第一次显示前已创建好，它们的 setUserVisibleHint 才能用到界面
        mViewPager.setCurrentItem(1);
        selectTab(1);
    }

    /**
     * 由本界面自己在 onCreate 里重启，不再另开一个 HomeActivity
     */
    @Override
    protected void protectApp() {
        getIntent().putExtra(Contants.KEY_HOME_ACTION, Contants.ACTION_RESTART_APP);
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mTabs.length; i++) {
            if (mTabs[i] == v) {
                mViewPager.setCurrentItem(i);
                selectTab(i);
            }
        }
    }
}
