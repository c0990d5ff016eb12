/*
 * Supplies the rows of a drop-down list from a list of strings, inflating one text row per entry
 * and reusing recycled rows through a holder kept in the view's tag. refreshData stores the list
 * and the selected index. getView paints the row whose position equals that index with the
 * highlight background and text colours, and gives every other row white and grey.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.passengercar.R;

import java.util.ArrayList;
import java.util.List;

public class SpinerAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 until refreshData supplies a list.
     */
    private List<String> mObjects = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Index of the highlighted row, compared against each position in getView.
     */
    private int mSelectItem = 0;

    public SpinerAdapter(Context context) {
        init(context);
    }

    /**
     * Clamps the index into the list: with 3 items, 5 becomes 2 and -4 becomes 0. With an empty
     * list the second check turns 0 into -1, so no row is highlighted. The new data is only stored
     * here, and no redraw is requested.
     */
    public void refreshData(List<String> objects, int selIndex) {
        mObjects = objects;
        if (selIndex < 0) {
            selIndex = 0;
        }
        if (selIndex >= mObjects.size()) {
            selIndex = mObjects.size() - 1;
        }
        mSelectItem = selIndex;
    }

    private void init(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mObjects.size();
    }

    public Object getItem(int index) {
        return mObjects.get(index).toString();
    }

    public long getItemId(int index) {
        return index;
    }

    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spiner_item_layout, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView
                    .findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String item = (String) getItem(index);
        Resources res = mContext.getResources();
        if (mSelectItem == index) {
            convertView.setBackgroundColor(res
                    .getColor(R.color.divider_color));
            holder.mTextView.setTextColor(res
                    .getColor(R.color.vehicle_control_cur_title_color));
        } else {
            convertView.setBackgroundColor(res
                    .getColor(R.color.white));
            holder.mTextView.setTextColor(res
                    .getColor(R.color.gray_text_color));
        }
        holder.mTextView.setText(item);
        return convertView;
    }

    public static class ViewHolder {
        public TextView mTextView;
    }

    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }
}
