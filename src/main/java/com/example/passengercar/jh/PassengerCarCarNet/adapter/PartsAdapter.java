/*
 * Lists PartsInfo records as rows with a picture, a name and a price; pictures are loaded by
 * Universal Image Loader. The display options are built once in the constructor. They show no_img
 * while loading, for an empty URI and on failure; they also cache in memory and on disk, apply
 * EXIF rotation, decode as RGB_565 and round corners with radius 20. Each bind passes the picture
 * URL and these options to the shared ImageLoader instance, which fills the ImageView.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.PartsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class PartsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<PartsInfo> mPartsInfos;

	private LayoutInflater mInflater;

	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ImageLoader mImageLoader;
	
	@SuppressWarnings("deprecation")
	public PartsAdapter(Context context, ArrayList<PartsInfo> partsInfos) {

		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mPartsInfos = partsInfos;
		
		options = new DisplayImageOptions.Builder()
		// 设置图片下载期间显示的图片
		.showImageOnLoading(R.drawable.no_img)
		// 设置图片Uri为空或是错误的时候显示的图片
		.showImageForEmptyUri(R.drawable.no_img)
		// 设置图片加载或解码过程中发生错误显示的图片
		.showImageOnFail(R.drawable.no_img)
		// 设置下载的图片是否缓存在内存中
		.cacheInMemory(true)
		// 设置下载的图片是否缓存在SD卡中
		.cacheOnDisk(true)
		// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.considerExifParams(true)
		// 设置图片以如何的编码方式显示
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少
		.build();

	}

	@Override
	public int getCount() {
		
		return mPartsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mPartsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		View itemView;
		
		// A new row stores its holder as the tag, and a reused row gets its holder back from the
		// tag. The three child lookups therefore run once per row view.
		if(convertView == null){
			
			holder = new ViewHolder();
			itemView = mInflater.inflate(R.layout.layout_parts_list_item, null);
			holder.imageIV = (ImageView)itemView.findViewById(R.id.imageIV);
			holder.nameTV = (TextView)itemView.findViewById(R.id.nameTV);
			holder.priceTV = (TextView)itemView.findViewById(R.id.priceTV);
			
			itemView.setTag(holder);
		}else{
			
			itemView = convertView;
			holder = (ViewHolder)convertView.getTag();
		}
		
		PartsInfo partsInfo = (PartsInfo) getItem(position);
		
		// Uses ImageLoader.getInstance(), so the loader must be initialized with init before the
		// first bind or the call throws.
		ImageLoader.getInstance().displayImage(partsInfo.getPicture(), holder.imageIV,options);
		holder.nameTV.setText(partsInfo.getName());
		// The price is joined to an empty string to make text, then inserted into the parts_price
		// format string.
		holder.priceTV.setText(mContext.getString(R.string.parts_price, partsInfo.getPrice()+""));

		return itemView;
	}
	
	class ViewHolder{
		ImageView imageIV;
		TextView nameTV;
		TextView priceTV;
	}

}
