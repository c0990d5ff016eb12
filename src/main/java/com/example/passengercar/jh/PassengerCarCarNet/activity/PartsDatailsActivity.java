/*
 * Shows one part's picture, name, price and detail text, taken from a PartsInfo passed in the
 * launch intent. startPartsDatailsActivity builds that intent, and the screen closes at once if
 * the extra is missing.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.PartsInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 配件详情
 * */
public class PartsDatailsActivity extends BaseActivity {

    /**
     * Extra key shared by startPartsDatailsActivity and onCreate; PartsInfo travels under it as a
     * Parcelable.
     */
    private static final String PARAM_PARTS_INFO = "parts_info";

    private PartsInfo mPartsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mPartsInfo = getIntent().getParcelableExtra(PARAM_PARTS_INFO);
        // Finishing and returning before setContentView keeps initView from ever reading a null
        // mPartsInfo.
        if (mPartsInfo == null) {
            finish();
            return;
        }

        setContentView(R.layout.layout_parts_datail);

        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.ltt_title)).setText(R.string.parts_detail);
        findViewById(R.id.ltt_back).setOnClickListener(mOnClickListener);

        ImageView imageView = (ImageView) findViewById(R.id.imageIV);
        // Universal Image Loader loads the picture address asynchronously and sets it into
        // imageView once it arrives.
        ImageLoader.getInstance().displayImage(mPartsInfo.getPicture(), imageView);

        ((TextView) findViewById(R.id.partDetailTV)).setText(mPartsInfo.getDetail());

        TextView nameTV = (TextView) findViewById(R.id.nameTV);
        TextView priceTV = (TextView) findViewById(R.id.priceTV);
        nameTV.setText(mPartsInfo.getName());
        // The price is turned into text by string concatenation and substituted into the
        // parts_price format string.
        priceTV.setText(getString(R.string.parts_price, "" + mPartsInfo.getPrice()));
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ltt_back:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    public static void startPartsDatailsActivity(Context context, PartsInfo partsInfo) {
        Intent intent = new Intent(context, PartsDatailsActivity.class);
        intent.putExtra(PARAM_PARTS_INFO, partsInfo);
        context.startActivity(intent);
    }
}
