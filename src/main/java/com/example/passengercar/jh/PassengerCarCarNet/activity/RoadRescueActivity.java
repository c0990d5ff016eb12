/*
 * Shows the road rescue menu. After the layout is inflated, initView sets the title and registers
 * this activity as the click listener for the back view and the three rescue images. onClick
 * dispatches on the clicked view's id. Back finishes the activity, and each image passes its
 * detail activity class to inRoadRescueDetail, which starts that activity.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.passengercar.R;

/**
 * 道路救援
 */
public class RoadRescueActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "RoadRescueActivity";
    // 界面是否存活标志
    private static boolean activityIsAlive;

    // 救援
    private ImageView ivJACRescue, ivCAARescue, ivYMKJRescue;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_rescue);
        initView();
    }


    /**
     * 初始化界面
     */
    private void initView()
    {
        // title
        TextView title = (TextView) findViewById(R.id.ltt_title);
        title.setText(R.string.road_resucue);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        ivJACRescue = (ImageView) findViewById(R.id.iv_jac_rescue);
        ivCAARescue = (ImageView) findViewById(R.id.iv_caa_rescue);
        ivYMKJRescue = (ImageView) findViewById(R.id.iv_ymkj_rescue);
        ivJACRescue.setOnClickListener(this);
        ivCAARescue.setOnClickListener(this);
        ivYMKJRescue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Only the ids registered in initView reach this listener; any other id falls to default
        // and does nothing.
        switch (v.getId())
        {
            case R.id.ltt_back: // 返回
                finish();
                break;
            case R.id.iv_jac_rescue:
                inRoadRescueDetail(JACRescueActivity.class);
                break;
            case R.id.iv_caa_rescue:
                inRoadRescueDetail(CAARescueActivity.class);
                break;
            case R.id.iv_ymkj_rescue:
            inRoadRescueDetail(YMKJRescueActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 跳入道路救援详情界面
     */
    private void inRoadRescueDetail(Class classString)
    {
        // The intent is explicit, with this activity as context and the caller's class as target,
        // so each rescue option reuses this helper with its own class.
        Intent intent = new Intent(RoadRescueActivity.this, classString);
        startActivity(intent);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cleared after super.onDestroy. Because the flag is static, it is shared by every
        // instance of this activity rather than held per screen.
        activityIsAlive = false;
    }
}
