/*
 * Shows a list of strings, one per row of layout_search_list_item. The inflater is obtained once
 * in the constructor and reused for every new row. A recycled row gets its TextView back from the
 * ViewHolder in its tag. The list is held by reference, so edits to that same list appear after
 * notifyDataSetChanged.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.passengercar.R;

import java.util.ArrayList;

public class SearchListAdatper  extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<String> mSearchList;

    public SearchListAdatper(Context context,ArrayList<String> mSearchList) {
        this.mSearchList = mSearchList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mSearchList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView=mInflater.inflate(R.layout.layout_search_list_item,null);
            viewHolder.contentTV = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
            // The text is set on every bind, so a reused row never keeps the previous string.
            String str = mSearchList.get(position);
            viewHolder.contentTV.setText(str);


        return convertView;
    }

    /**
     * Caches the single TextView of a row so it is found only when the row is inflated.
     */
    class ViewHolder {
        TextView contentTV;


    }
}
