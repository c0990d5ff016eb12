/*
 * Binds a list of strings to single-text rows. No list is held until updateList swaps one in and
 * asks attached views to redraw.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.passengercar.R;

import java.util.List;

public class TextAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    
    public TextAdapter(Context context) {
        mContext = context;
    }
    
    public void updateList(List<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested before updateList supplies a list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_textview, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView
                    .findViewById(R.id.llt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads mList without a null check, relying on getView being reached only for positions
        // below getCount, which is 0 while the list is null.
        holder.mTextView.setText(mList.get(position));
        return convertView;
    }
    
    public class ViewHolder {
        TextView mTextView;
    }
    
}
