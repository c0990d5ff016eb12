/*
 * Displays a drawable resource in a zoomable ScaleImageView. The resource ID comes from the
 * IMAGE_ID_INTENT extra, and R.drawable.test1 is used when none is passed.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.os.Bundle;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.view.ScaleImageView;

/**
 * 图片预览
 */
public class PreviewImageActivity extends BaseActivity {

    /**
     * Public so callers can use the same key when putting the drawable ID into the launch intent.
     */
    public static final String IMAGE_ID_INTENT = "IMAGE_ID_INTENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_image);

        init();
    }

    private void init() {
        // 获取传入参数
        Intent intent = getIntent();

        // 初始化控件
        ScaleImageView previewSIV = (ScaleImageView) findViewById(R.id.siv_preview);

        // 图片资源ID
        int imageID = intent.getIntExtra(IMAGE_ID_INTENT, R.drawable.test1);

        // 设置图片
        previewSIV.setImageResource(imageID);
    }
}
