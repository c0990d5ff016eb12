/*
 * Fills a grid of home items from two resource arrays matched by index: names from
 * home_grid_item_name and icon resource ids from home_grid_item_icon. The count comes from the
 * name array, so the icon array must have at least as many entries. Otherwise binding a later cell
 * throws ArrayIndexOutOfBoundsException.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.passengercar.R;

public class HomeGridAdapter extends BaseAdapter {
    private Context mContext;
    public String[] mItemTexts;
    public int[] mIconReses;

    public HomeGridAdapter(Context context) {
        mContext = context;

        Resources res = mContext.getResources();

        mItemTexts = res.getStringArray(R.array.home_grid_item_name);

        // The typed array is copied once into a plain int array and then recycled, because a
        // TypedArray must not be read after recycle. An entry that is not a resource gives 0.
        TypedArray ar = res.obtainTypedArray(R.array.home_grid_item_icon);
        int len = ar.length();
        mIconReses = new int[len];
        for (int i = 0; i < len; i++) {
            mIconReses[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
    }

    @Override
    public int getCount() {
        return mItemTexts.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is just its position, since the data lives in the two arrays.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_home_grid_item, parent, false);
            holder = new ViewHolder();
            holder.mIconIv = (ImageView) convertView.findViewById(R.id.iv_item);
            holder.mItemNameTv = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The icon is set as the view background, not as its image source.
        holder.mIconIv.setBackgroundResource(mIconReses[position]);
        holder.mItemNameTv.setText(mItemTexts[position]);

        return convertView;
    }

    public class ViewHolder {
        ImageView mIconIv;
        TextView mItemNameTv;
    }
}
