package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 拖动超过一定距离时，按拖动方向回调 OnOverScrollListener（向下拖为顶部过度滚动，以此类推）
 */
public class OverScrollLayout extends FrameLayout {

    private OnOverScrollListener mListener;
    private float mDownX;
    private float mDownY;
    private final float mThreshold;

    public OverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreshold = 80 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnOverScrollListener(OnOverScrollListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            if (Math.abs(dy) >= Math.abs(dx) && Math.abs(dy) > mThreshold) {
                if (dy > 0) {
                    mListener.onTopOverScroll();
                } else {
                    mListener.onBottomOverScroll();
                }
            } else if (Math.abs(dx) > mThreshold) {
                if (dx > 0) {
                    mListener.onLeftOverScroll();
                } else {
                    mListener.onRightOverScroll();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
