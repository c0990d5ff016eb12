/*
 * Draws an mCount by mCount grid of round dots inside the largest centered square of the view, and
 * joins chosen dots with lines in the order they were added. Callers pass 1-based, row-major dot
 * numbers to addChoose, mark the attempt wrong with setError, and mark it finished with
 * setInputOver. The next addChoose after a finished attempt clears the old path first. onLayout
 * must run before drawing, because it sets the origin and dot size that drawDots and
 * drawConnectLine both use to place each dot.
 */
package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.passengercar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制手势密码矩阵
 */
public class GestureDisplayView extends View {
    private static final String TAG = "GestureDisplayView";
    //选中的点
    public List<Integer> mChooseList;
    //默认点颜色
    private int mDefaultColor = Color.WHITE;
    //选中点颜色
    private int mChooseColor = 0xff50a8fd;
    //错误点颜色
    private int mErrorColor = 0xfff54a49;
    //矩阵大小
    private int mCount = 3;
    //点大小
    private float mDotSize;
    //点之间间隔
    private float mDotsSpace;
    /**
     * Top-left corner of the centered square grid. One of the two is always zero and the other is
     * half the leftover length.
     */
    private float mStartX;
    private float mStartY;
    /**
     * Cursor for the top-left of the current dot while drawDots walks the grid.
     */
    private float mDrawX;
    private float mDrawY;
    //点画笔
    private Paint mDotsPaint;
    //连接线画笔
    private Paint mLinesPaint;
    //是否输入错误
    private boolean mIsError = false;
    //是否输入完成
    private boolean mInputEnd = false;

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public GestureDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public GestureDisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GestureDisplayView, defStyle, 0);
        int n = ta.getIndexCount();
        // Only attributes set in XML or the style are returned, so the others keep their field
        // defaults; each styleable index picks the field it overwrites.
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case 2:
                    mDefaultColor = ta.getColor(attr, mDefaultColor);
                    break;
                case 1:
                    mErrorColor = ta.getColor(attr, mErrorColor);
                    break;
                case 0:
                    mChooseColor = ta.getColor(attr, mChooseColor);
                    break;
                case 3:
                    mCount = ta.getInt(attr, 3);
                    break;
                default:
                    break;
            }
        }
        ta.recycle();
        this.mChooseList = new ArrayList<Integer>();
        mDotsPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotsPaint.setStyle(Paint.Style.FILL);
        mDotsPaint.setStrokeCap(Paint.Cap.ROUND);
        mDotsPaint.setStrokeJoin(Paint.Join.ROUND);
        // Copies anti-aliasing and the round cap and join from the dot paint, then gives lines a
        // 3-pixel width.
        mLinesPaint = new Paint(mDotsPaint);
        mLinesPaint.setStrokeWidth(3);
    }

    /**
     * 重写方法
     * @param changed
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //点的大小
        int width = getWidth();
        int height = getHeight();
        //判断横竖屏
        if (width>height) {
            mStartY=0;
            mStartX=width-height;
            mStartX/=2;
            width = height;
        }else {
            mStartY=height-width;
            mStartX=0;
            mStartY/=2;
        }
        // The side holds mCount dots and mCount-1 gaps of 1.2 dots, so for 3 dots it is 5.4 dot
        // sizes: 600/5.4 ≈ 111.1 per dot and 133.3 per gap, filling 600 exactly.
        mDotSize = width / (mCount+(mCount-1)*1.2f);
        mDotsSpace=1.2f*mDotSize;
    }

    /**
     * 重写绘图方法
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawDots(canvas);
        drawConnectLine(canvas);
    }

    /**
     * 绘制点
     *
     * @param canvas
     */
    private void drawDots(Canvas canvas) {
        mDrawX=mStartX;
        mDrawY=mStartY;
        for (int index = 0; index < mCount * mCount; index++) {
            // Chosen numbers are 1-based, so grid index 0 matches number 1.
            if (mChooseList.contains(index+1)) {
                if (mIsError) {
                    mDotsPaint.setColor(mErrorColor);
                }else {
                    mDotsPaint.setColor(mChooseColor);
                }
            }else{
                mDotsPaint.setColor(mDefaultColor);
            }
            canvas.drawCircle(
                    mDrawX + mDotSize / 2,
                    mDrawY + mDotSize / 2,
                    mDotSize / 2,
                    mDotsPaint);
            // After the last dot in a row, go back to the left edge and step down one dot plus one
            // gap.
            if ((index+1)%mCount==0) {
                mDrawX=mStartX;
                mDrawY=mDrawY + mDotSize + mDotsSpace;
                continue;
            }
            mDrawX=mDrawX + mDotSize + mDotsSpace;
        }
    }

    /**
     * 绘制连接线
     *
     * @param canvas
     */
    private void drawConnectLine(Canvas canvas) {
        if (mChooseList.size()>1) {
            if (mIsError) {
                mLinesPaint.setColor(mErrorColor);
            }else {
                mLinesPaint.setColor(mChooseColor);
            }
            // -1 means there is no previous point yet, so the first chosen dot only sets where the
            // next segment starts.
            float textX=-1;
            float textY=-1;
            for (int index = 0; index < mChooseList.size(); index++) {
                int temp = mChooseList.get(index) - 1;
                // The remainder gives the horizontal slot and the quotient the vertical one,
                // matching drawDots' row-major order. For example, number 6 in a 3 grid is temp 5,
                // horizontal 2, vertical 1.
                int row = temp % mCount;
                int col = temp / mCount;
                float x=mStartX+row*(mDotSize+mDotsSpace)
                        +mDotSize/2;
                float y=mStartY+col*(mDotSize+mDotsSpace)
                        +mDotSize/2;
                if (textX!=-1) {
                    canvas.drawLine(textX, textY, x, y, mLinesPaint);
                }
                textX=x;
                textY=y;
            }
        }
    }

    /**
     * 重置
     */
    public void reset() {
        // Clears the error flag and path but leaves mInputEnd unchanged; postInvalidate lets this
        // be called off the UI thread.
        mIsError=false;
        mChooseList.clear();
        postInvalidate();
    }

    /**
     * 添加连接点
     * @param index
     */
    public void addChoose(int index) {
        // A finished attempt stays on screen until the first dot of the next attempt arrives,
        // which wipes the old path and its error color.
        if (mInputEnd) {
            mIsError=false;
            mInputEnd=false;
            mChooseList.clear();
        }
        mChooseList.add(index);
        this.postInvalidate();
    }

    /**
     * 设置是否错误
     * @param isError
     */
    public void setError(boolean isError) {
        mIsError=isError;
        this.postInvalidate();
    }

    /**
     * 设置是否已经输入完成
     *
     * @param over
     */
    public void setInputOver(boolean over) {
        // Does not redraw; it only decides whether the next addChoose starts a fresh path.
        mInputEnd = over;
    }
}
