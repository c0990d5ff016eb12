package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选项的网格（热门城市、历史记录、车型等），每项一个名称
 */
public class ChooseItemsAdapter extends BaseAdapter {

    private final Context mContext;
    private List<String> mNames = new ArrayList<String>();
    private int mBackground;
    private int mTextColor;

    public ChooseItemsAdapter(Context context) {
        mContext = context;
    }

    public void setNames(List<String> names) {
        mNames = names;
        notifyDataSetChanged();
    }

    /**
     * 项的背景图和文字颜色资源
     */
    public void setStyle(int background, int textColor) {
        mBackground = background;
        mTextColor = textColor;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNames.size();
    }

    @Override
    public Object getItem(int position) {
        return mNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = convertView != null ? (TextView) convertView : new TextView(mContext);
        text.setGravity(Gravity.CENTER);
        text.setPadding(8, 16, 8, 16);
        if (mBackground != 0) {
            text.setBackgroundResource(mBackground);
        }
        if (mTextColor != 0) {
            text.setTextColor(mContext.getResources().getColor(mTextColor));
        }
        text.setText(mNames.get(position));
        return text;
    }
}
