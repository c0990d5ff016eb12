package com.example.passengercar.jingchen.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载更多：包住一个列表，列表在顶部时下拉超过阈值回调 onRefresh，
 * 在底部时上拉超过阈值回调 onLoadMore；结束后调用 refreshFinish / loadmoreFinish。
 */
public class PullToRefreshLayout extends LinearLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private OnRefreshListener mListener;
    private int mState = IDLE;
    private float mDownY;
    private final float mThreshold;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mThreshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void refreshFinish(int refreshResult) {
        if (mState == REFRESHING) {
            mState = IDLE;
        }
    }

    /**
     * 有的界面对下拉刷新也用它回复，所以刷新和加载都由它结束
     */
    public void loadmoreFinish(int refreshResult) {
        mState = IDLE;
    }

    private boolean atTop(View child) {
        if (child instanceof AbsListView) {
            AbsListView list = (AbsListView) child;
            return list.getCount() == 0 || (list.getFirstVisiblePosition() == 0
                    && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0));
        }
        return !child.canScrollVertically(-1);
    }

    private boolean atBottom(View child) {
        if (child instanceof AbsListView) {
            AbsListView list = (AbsListView) child;
            return list.getCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1;
        }
        return !child.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                View child = getChildCount() > 0 ? getChildAt(0) : null;
                if (child != null && mListener != null && mState == IDLE) {
                    if (dy > mThreshold && atTop(child)) {
                        mState = REFRESHING;
                        mListener.onRefresh(this);
                    } else if (-dy > mThreshold && atBottom(child)) {
                        mState = LOADING;
                        mListener.onLoadMore(this);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
