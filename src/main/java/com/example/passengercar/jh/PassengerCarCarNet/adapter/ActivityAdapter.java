/*
 * Binds a list of Activity entries to rows that show a formatted release time, a description and a
 * remote image, and opens the entry's url in WebViewActivity when a row is tapped. Rows are
 * recycled through a ViewHolder kept in each view's tag. The adapter reads the very list it holds,
 * so changes made through getmActivities or setmActivities appear only after notifyDataSetChanged.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.activity.WebViewActivity;
import com.example.passengercar.jh.PassengerCarCarNet.entity.Activity;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;

public class ActivityAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Activity> mActivities;
    private DisplayImageOptions options;


    public ActivityAdapter(Context context,ArrayList<Activity> mActivities) {
        this.mContext = context;
        this.mActivities = mActivities;

        // Shared load settings: no_img is shown while loading, for an empty uri and on failure.
        // Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel
        // instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading( R.drawable.no_img) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri( R.drawable.no_img)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail( R.drawable.no_img) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .displayer(new RoundedBitmapDisplayer(0)) // 圆角显示器，圆角半径为0
                .build(); // 构建完成
    }

    @Override
    public int getCount() {
        return mActivities.size();
    }

    @Override
    public Object getItem(int position) {
        return mActivities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled convertView already carries its holder in the tag, so the id lookups run only
        // when a row is first inflated.
        ViewHolder holder;
        if (convertView ==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_activity_item,null);
            holder = new ViewHolder();
            holder.rootView = convertView;
            holder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
            holder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
            holder.contentTV = (TextView) convertView.findViewById(R.id.contentTV);
            holder.imgv = (ImageView) convertView.findViewById(R.id.item_imgv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        Activity act = mActivities.get(position);
        // releaseTime must be a decimal string of epoch milliseconds. Long.parseLong throws
        // NumberFormatException on anything else, including null, and that would abort drawing the
        // row.
        String release_time = ToolsUtils.getDate(new Date(Long.parseLong(act.getReleaseTime())),
                "yyyy年MM月dd日 HH：mm");
        holder.timeTV.setText(release_time);
        holder.contentTV.setText(act.getDescription());
        // The image address is the entry's uri with its fileid appended directly and no separator
        // added, so uri must already end where the file id begins.
        String imageUrl = mActivities.get(position).getUri() + mActivities.get(position).getFileid();
        ImageLoader.getInstance().displayImage(imageUrl,holder.imgv,options);
        // A new listener is set on every bind so a recycled row opens the entry at its current
        // position. The entry is read from mActivities at tap time, so a list swapped in by
        // setmActivities is the one a tap sees.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", mActivities.get(position).getUrl());
                mContext.startActivity(intent);
            }
        });
        return convertView;

    }

    public class ViewHolder{
        View rootView;
        TextView timeTV,titleTV,contentTV;
        ImageView imgv;
    }

    public ArrayList<Activity> getmActivities() {
        return mActivities;
    }

    /**
     * Replaces the backing list without refreshing; call notifyDataSetChanged afterwards, or
     * getCount and the visible rows can disagree.
     */
    public void setmActivities(ArrayList<Activity> mActivities) {
        this.mActivities = mActivities;
    }
}
