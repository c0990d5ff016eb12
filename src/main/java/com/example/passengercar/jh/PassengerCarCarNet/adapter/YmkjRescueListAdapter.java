/*
 * Fills a list with road rescue service entries, each row showing name, price and service text.
 * The first row is styled as a header: its service text is centred and both price and service text
 * are bold. Every other row restores the gravity saved from the layout and turns bold off, which
 * is required because recycled row views keep styling from their previous position.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.RoadRescueServiceBean;

import java.util.List;

public class YmkjRescueListAdapter extends BaseAdapter {

    private List<RoadRescueServiceBean> list;
    private Context context;


    public YmkjRescueListAdapter(List<RoadRescueServiceBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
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
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_caa_rescue_list, null);
            holder = new Holder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_rescue_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_rescue_price);
            holder.tvService = (TextView) convertView.findViewById(R.id.tv_rescue_detail);
            // The gravity set in the layout is saved once per new row view so later binds can
            // restore it after a header row changed it.
            holder.defaultServiceGravity = holder.tvService.getGravity();
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        RoadRescueServiceBean bean = list.get(position);
        holder.tvName.setText(bean.getName());
        // Position 0 is the header row; setting and clearing both gravity and bold on every bind
        // keeps a reused view from carrying the header style into ordinary rows.
        if(position == 0){
            holder.tvService.setGravity(Gravity.CENTER);

            TextPaint tpPrice = holder.tvPrice.getPaint();
            TextPaint tpDetail = holder.tvService.getPaint();
            // 加粗设置
            tpPrice.setFakeBoldText(true);
            tpDetail.setFakeBoldText(true);
        } else {
            holder.tvService.setGravity(holder.defaultServiceGravity);
            holder.tvPrice.getPaint().setFakeBoldText(false);
            holder.tvService.getPaint().setFakeBoldText(false);
        }
        holder.tvPrice.setText(bean.getPrice());
        holder.tvService.setText(bean.getService());
        return convertView;
    }

    /**
     * Caches row views, and the layout gravity of the service text, on the row view's tag.
     */
    class Holder {
        private TextView tvName;
        private TextView tvPrice;
        private TextView tvService;
        private int defaultServiceGravity;
    }
}
