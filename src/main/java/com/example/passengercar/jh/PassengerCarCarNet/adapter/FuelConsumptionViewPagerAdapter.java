/*
 * Pages a caller-supplied list of views in a ViewPager, one view per page. The list is held
 * exactly as passed in. Each page's key object is the view itself, so isViewFromObject matches by
 * identity.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class FuelConsumptionViewPagerAdapter extends PagerAdapter {

	private List<View> mViewLists;

	public FuelConsumptionViewPagerAdapter(List<View> views) {

		this.mViewLists = views;
	}

	@Override
	public int getCount() {

		// A null list gives zero pages instead of failing.
		return mViewLists == null ? 0 : mViewLists.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView(mViewLists.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {

		((ViewPager) container).addView(mViewLists.get(position), 0);

		return mViewLists.get(position);
	}
}
