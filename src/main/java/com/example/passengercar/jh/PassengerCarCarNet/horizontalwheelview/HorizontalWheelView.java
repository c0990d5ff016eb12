package com.example.passengercar.jh.PassengerCarCarNet.horizontalwheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 横向滚轮：显示选中项及左右各一项，左右拖动一格换一项；setDisabled(true) 时不响应拖动
 */
public class HorizontalWheelView extends TosAdapterView<HorizontalWheelViewAdapter> {

    private static final int VISIBLE_ITEMS = 3;
    private HorizontalWheelViewAdapter mAdapter;
    private int mSelected;
    private boolean mScrollCycle;
    private boolean mDisabled;
    private float mLastX;

    public HorizontalWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(HorizontalWheelViewAdapter adapter) {
        mAdapter = adapter;
        mSelected = 0;
        rebuild();
    }

    public void setScrollCycle(boolean scrollCycle) {
        mScrollCycle = scrollCycle;
        rebuild();
    }

    public void setDisabled(boolean disabled) {
        mDisabled = disabled;
        setAlpha(disabled ? 0.5f : 1f);
    }

    public int getSelectedItemPosition() {
        return mSelected;
    }

    public void setSelection(int position) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count == 0) {
            return;
        }
        position = mScrollCycle ? ((position % count) + count) % count : Math.max(0, Math.min(count - 1, position));
        if (position != mSelected) {
            mSelected = position;
            rebuild();
            fireSelected(getChildAt(VISIBLE_ITEMS / 2), position);
        }
    }

    private void rebuild() {
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = mSelected - VISIBLE_ITEMS / 2; i <= mSelected + VISIBLE_ITEMS / 2; i++) {
            int index = mScrollCycle && count > 0 ? ((i % count) + count) % count : i;
            View item = index >= 0 && index < count ? mAdapter.getView(index, null, this) : new View(getContext());
            item.setAlpha(i == mSelected ? 1f : 0.4f);
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDisabled) {
            return true;
        }
        int itemWidth = Math.max(1, getWidth() / VISIBLE_ITEMS);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - mLastX;
            if (Math.abs(dx) >= itemWidth) {
                setSelection(mSelected - (int) (dx / itemWidth));
                mLastX = event.getX();
            }
        }
        return true;
    }
}
