package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.Arrays;
import java.util.List;

/**
 * 从底部弹出的选择列表，选中后把文字和位置交给监听
 */
public class ChooseStringPopWindow extends PopupWindow {

    public interface StringChooseListener {
        void onResult(String result, int position);
    }

    private final ListView mListView;
    private final Activity mContext;
    private StringChooseListener mListener;

    public ChooseStringPopWindow(Activity context) {
        super(context);
        mContext = context;
        mListView = new ListView(context);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mListener != null) {
                    mListener.onResult((String) parent.getItemAtPosition(position), position);
                }
            }
        });
        setContentView(mListView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setData(String[] data) {
        setData(Arrays.asList(data));
    }

    public void setData(List<String> data) {
        mListView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, data));
    }

    protected ListView getListView() {
        return mListView;
    }

    public void setStringChooseListener(StringChooseListener listener) {
        mListener = listener;
    }
}
