package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格：3x3 个 GestureLockView，编号 1-9（从左上开始按行）。
 * 手指抬起时回调 onDrawFinish；设置了答案时再回调 onGestureEvent(是否匹配)。
 */
public class GestureLockViewGroup extends RelativeLayout {

    private static final int COUNT = 3;
    private GestureLockView[] mGestureLockViews;
    private final List<Integer> mChoose = new ArrayList<Integer>();
    private int[] mAnswer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLastX = -1;
    private int mLastY = -1;
    private int mTouchX;
    private int mTouchY;
    private OnGestureLockViewListener mOnGestureLockViewListener;

    public interface OnGestureLockViewListener {
        void onBlockSelected(int cId);

        void onGestureEvent(boolean matched);

        void onUnmatchedExceedBoundary();

        void onDrawFinish(List<Integer> chooses);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
        mPaint.setColor(Color.parseColor("#6650a8fd"));
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        if (size == 0) {
            size = Math.max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
        int cell = size / (COUNT * 2);
        int margin = cell / 2;
        if (mGestureLockViews == null) {
            mGestureLockViews = new GestureLockView[COUNT * COUNT];
            for (int i = 0; i < mGestureLockViews.length; i++) {
                mGestureLockViews[i] = new GestureLockView(getContext(), 0, 0, 0, 0);
                mGestureLockViews[i].setId(i + 1);
                addView(mGestureLockViews[i]);
            }
        }
        for (int i = 0; i < mGestureLockViews.length; i++) {
            mGestureLockViews[i].setSize(cell, cell);
            LayoutParams lp = new LayoutParams(cell, cell);
            lp.leftMargin = margin + (i % COUNT) * (cell + 2 * margin);
            lp.topMargin = margin + (i / COUNT) * (cell + 2 * margin);
            mGestureLockViews[i].setLayoutParams(lp);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
        mOnGestureLockViewListener = listener;
    }

    public void setAnswer(int[] answer) {
        mAnswer = answer;
    }

    /**
     * 显示校验结果：匹配的点保持选中状态，不匹配时显示错误状态
     */
    public void validationResults(boolean matched) {
        for (GestureLockView view : childrenOf(mChoose)) {
            view.setMode(matched ? GestureLockView.Mode.STATUS_PASS : GestureLockView.Mode.STATUS_FINGER_UP);
        }
    }

    /**
     * 清除已选的点，恢复初始状态
     */
    public void resetAndRefresh() {
        mChoose.clear();
        mLastX = -1;
        if (mGestureLockViews != null) {
            for (GestureLockView view : mGestureLockViews) {
                view.setMode(GestureLockView.Mode.STATUS_NO_FINGER);
            }
        }
        invalidate();
    }

    private List<GestureLockView> childrenOf(List<Integer> ids) {
        List<GestureLockView> views = new ArrayList<GestureLockView>();
        for (int id : ids) {
            views.add(mGestureLockViews[id - 1]);
        }
        return views;
    }

    private boolean checkAnswer() {
        if (mAnswer == null || mAnswer.length != mChoose.size()) {
            return false;
        }
        for (int i = 0; i < mAnswer.length; i++) {
            if (mAnswer[i] != mChoose.get(i)) {
                return false;
            }
        }
        return true;
    }

    private GestureLockView getChildIdByPos(int x, int y) {
        if (mGestureLockViews == null) {
            return null;
        }
        for (GestureLockView view : mGestureLockViews) {
            if (x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom()) {
                return view;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                resetAndRefresh();
            case MotionEvent.ACTION_MOVE:
                mTouchX = x;
                mTouchY = y;
                GestureLockView child = getChildIdByPos(x, y);
                if (child != null && !mChoose.contains(child.getId())) {
                    mChoose.add(child.getId());
                    child.setMode(GestureLockView.Mode.STATUS_FINGER_ON);
                    mLastX = (child.getLeft() + child.getRight()) / 2;
                    mLastY = (child.getTop() + child.getBottom()) / 2;
                    if (mOnGestureLockViewListener != null) {
                        mOnGestureLockViewListener.onBlockSelected(child.getId());
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                mLastX = -1;
                if (mChoose.isEmpty()) {
                    break;
                }
                for (GestureLockView view : childrenOf(mChoose)) {
                    view.setMode(GestureLockView.Mode.STATUS_FINGER_UP);
                }
                if (mOnGestureLockViewListener != null) {
                    mOnGestureLockViewListener.onDrawFinish(new ArrayList<Integer>(mChoose));
                    if (mAnswer != null) {
                        mOnGestureLockViewListener.onGestureEvent(checkAnswer());
                    }
                }
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        List<GestureLockView> chosen = childrenOf(mChoose);
        for (int i = 1; i < chosen.size(); i++) {
            GestureLockView a = chosen.get(i - 1);
            GestureLockView b = chosen.get(i);
            canvas.drawLine((a.getLeft() + a.getRight()) / 2, (a.getTop() + a.getBottom()) / 2,
                    (b.getLeft() + b.getRight()) / 2, (b.getTop() + b.getBottom()) / 2, mPaint);
        }
        if (mLastX != -1) {
            canvas.drawLine(mLastX, mLastY, mTouchX, mTouchY, mPaint);
        }
    }
}
