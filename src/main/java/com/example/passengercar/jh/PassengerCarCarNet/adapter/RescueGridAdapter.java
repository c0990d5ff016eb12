/*
 * Binds road-rescue entries to a grid, one cell for each RoadRescueBean, showing an icon, a
 * company name and four description lines. Each cell is inflated once and then reused. A
 * RescueHolder kept in the cell's tag caches its six child views, so rebinding needs no
 * findViewById. The list is held by reference from the constructor and has no setter, so changes
 * to that same list appear after the owner calls notifyDataSetChanged.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.RoadRescueBean;

import java.util.List;

public class RescueGridAdapter extends BaseAdapter {

    private List<RoadRescueBean> list;
    private Context context;
    public RescueGridAdapter(Context context, List<RoadRescueBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero cells, so the grid never calls getView or getItem on it.
        return list == null  ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RescueHolder holder = null;
        if(convertView==null){
            holder = new RescueHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_road_rescue,null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_rescue_icon);
            holder.tvName  = (TextView) convertView.findViewById(R.id.tv_rescue_name);
            holder.tvDescribe1 = (TextView) convertView.findViewById(R.id.tv_describe1);
            holder.tvDescribe2 = (TextView) convertView.findViewById(R.id.tv_decribe2);
            holder.tvDescribe3 = (TextView) convertView.findViewById(R.id.tv_decribe3);
            holder.tvDescribe4 = (TextView) convertView.findViewById(R.id.tv_decribe4);
            convertView.setTag(holder);
        }else{
            holder = (RescueHolder) convertView.getTag();
        }

        // Every cached view is set on each bind, so a recycled cell keeps nothing from the entry
        // it showed before.
        RoadRescueBean rescueBean = list.get(position);
        // getDrawableId is passed straight through as a drawable resource id.
        holder.ivIcon.setImageResource(rescueBean.getDrawableId());
        holder.tvName.setText(rescueBean.getRescueCompanyName());
        holder.tvDescribe1.setText(rescueBean.getRescueDescribe1());
        holder.tvDescribe2.setText(rescueBean.getRescueDescribe2());
        holder.tvDescribe3.setText(rescueBean.getRescueDescribe3());
        holder.tvDescribe4.setText(rescueBean.getRescueDescribe4());

        return convertView;
    }

    /**
     * Holds the cell's child views, which are looked up once when the cell is inflated.
     */
    class  RescueHolder{
        private ImageView ivIcon;
        private TextView  tvName;
        private TextView  tvDescribe1;
        private TextView  tvDescribe2;
        private TextView  tvDescribe3;
        private TextView  tvDescribe4;
    }
}
