/*
 * Hosts two fragments in one container, a distribution view and a distribution list, and switches
 * between them by showing one and hiding the other. initView shows the one chosen by mType, which
 * starts at 0, the distribution fragment. Activity results are passed on to the distribution
 * fragment while it is visible.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.fragment.VehicleDistributionFragment;
import com.example.passengercar.jh.PassengerCarCarNet.fragment.VehicleDistributionListFragment;

/**
 * 车辆分布
 */

public class VehicleDistributionActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * 0 selects the distribution fragment; any other value selects the list.
	 */
	private int mType = 0;
    private VehicleDistributionFragment mDistributionFragment;
    private VehicleDistributionListFragment mDistributionListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_distribution);
        initView();
    }
    private void initView(){
        TextView tv = (TextView) findViewById(R.id.ltt_title);
        tv.setText(R.string.vehicle_title);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        switchFragment(mType);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ltt_back:
			finish();
			break;
		}
		
	}
	
	@Override
	 public void onDestroy() {
	   super.onDestroy(); 
	}
    /**
     * Adds a fragment the first time and shows it afterwards, hiding the other so only one is
     * visible.
     */
    private void switchFragment(int type){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if(type == 0){
            if(mDistributionFragment == null){
                // The tagged fragment is looked up first because the FragmentManager restores it
                // after the activity is recreated; reusing it avoids adding a second copy.
                mDistributionFragment = (VehicleDistributionFragment) getFragmentManager().findFragmentByTag("vehicle_distribution");
            }
            if(mDistributionFragment == null){
                mDistributionFragment = new VehicleDistributionFragment();
                transaction.add(R.id.avd_content, mDistributionFragment, "vehicle_distribution");
            }else{
                transaction.show(mDistributionFragment);
            }
            if(null != mDistributionListFragment){
                transaction.hide(mDistributionListFragment);
            }
        }else{
            if(null == mDistributionListFragment){
                mDistributionListFragment = new VehicleDistributionListFragment();
                // Added without a tag, so it is found only through this field.
                transaction.add(R.id.avd_content, mDistributionListFragment);
            }else{
                transaction.show(mDistributionListFragment);
            }
            if(null != mDistributionFragment){
                transaction.hide(mDistributionFragment);
            }
        }
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A hidden or absent distribution fragment gets no result.
        if(null != mDistributionFragment && mDistributionFragment.isVisible()){
            mDistributionFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
