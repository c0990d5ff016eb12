/*
 * Feeds a ViewPager an endless ad carousel built from Advertisement image resources, and lets a
 * tap on any ad pause or resume the automatic sliding driven by the fragment's AdvertiseHandler.
 * setAdvertiseList builds every page view up front and then forces the pager to rebuild.
 * instantiateItem maps each pager position onto one of those views by modulo. Views are never
 * destroyed, only moved between parents, so the same few instances serve every position.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.Advertisement;
import com.example.passengercar.jh.PassengerCarCarNet.fragment.JacServiceFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless carousel. getCount reports Integer.MAX_VALUE, and positions wrap over a fixed set of
 * prebuilt views, one per ad, with the ads repeated when there are fewer than three.
 */
public class AdvertisementPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<Advertisement> mAdverList;
	private List<View> mViewList;
	private JacServiceFragment.AdvertiseHandler mAdvertiseHandler;

	/**
	 * Countdown of page queries still to answer with POSITION_NONE after a data change;
	 * notifyDataSetChanged resets it.
	 */
	private int mChildCount = 0;
	private DisplayImageOptions options;
	
	
	public AdvertisementPagerAdapter(Context context, JacServiceFragment.AdvertiseHandler handler) {
		this.mContext =  context;
		this.mAdvertiseHandler = handler;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading( R.drawable.no_img) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri( R.drawable.no_img)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail( R.drawable.no_img) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.NONE_SAFE)
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build(); // 构建完成
	}
	
	
	/**
	 * Example: one ad gives a view count of 1, then 2, then 3; two ads give 2, then 4; five ads
	 * stay at five. An empty or null list skips building and leaves the view list empty.
	 */
	public void setAdvertiseList(List<Advertisement> mList) {
		mAdverList = mList;

		if (mViewList == null) {
			mViewList = new ArrayList<View>();
		} else {
			mViewList.clear();
		}

		
		if(mAdverList != null) {
			// Repeat the ads until there are at least three views, so the current page and
			// both neighbours never share one view.
			int viewCount = mList.size();
			while (viewCount > 0 && viewCount < 3) {
				viewCount += mList.size();
			}
			for (int i = 0; i < viewCount; i++) {
				View adItem = LayoutInflater.from(mContext).inflate(R.layout.layout_advertise, null);
				ImageView advads_iv = (ImageView)adItem.findViewById(R.id.la_adver_iv);

				// 点击图片切换轮播的暂停/开始
				advads_iv.setOnClickListener( v -> {
					if (mAdvertiseHandler.getIsUpdate()) {
						mAdvertiseHandler.sendEmptyMessage(2);
						Toast.makeText(mContext,R.string.photo_slide_stop,Toast.LENGTH_SHORT).show();
					}
					else{
						mAdvertiseHandler.sendEmptyMessage(3);
						Toast.makeText(mContext,R.string.photo_slide_start,Toast.LENGTH_SHORT).show();
					}

				});

				if(mAdverList != null && mAdverList.size()> 0) {
					// i % size picks the ad for view i, so with two ads and four views the order
					// is ad 0, ad 1, ad 0, ad 1.
					advads_iv.setImageResource(mAdverList.get(i % mList.size()).mResId);
				}
				mViewList.add(adItem);
			}
		}
	
		notifyDataSetChanged();
	}


	@Override
	public void notifyDataSetChanged() {
		// getCount is Integer.MAX_VALUE, so the countdown outlasts every query the pager makes,
		// and each page it asks about is dropped and rebuilt from the new view list.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}


	@Override
	public int getItemPosition(Object object) {
		if ( mChildCount > 0) {
			mChildCount --;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = null;
		if (mViewList != null && mViewList.size() > 0) {
			// Modulo wraps positions onto the prebuilt views; for example, position 7 with three
			// views maps to view 1. The negative fix keeps the index in range if a negative
			// position arrives. With no views it returns null.
			int index = position%mViewList.size();
			if (index < 0){
				index = index + mViewList.size();
			}
			v = mViewList.get(index);
			// The same instance may still be attached from another position, and addView rejects a
			// child that already has a parent, so it is detached first.
			ViewParent vp = v.getParent();
			if(vp != null){
				ViewGroup parent = (ViewGroup)vp;
			    parent.removeView(v);
			}
			container.addView(v);
		}
		return v;
	}

	
	/**
	 * Left empty: views stay in the container and are detached by instantiateItem when they are
	 * reused.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
	}
	
	

}
