/*
 * Holds one function's tile: its square size, the top-left slot position set by HomeView, and a
 * drag centre, and draws it in one of three ways. draw paints the icon and label stacked and
 * centred in the cell at mDx/mDy. drawSelectItem adds a background and the select icon at the same
 * place, while drawWidthCenter draws the highlighted tile centred on mCenterX/mCenterY instead.
 * The contain methods hit-test the cell or parts of it, and containIcon uses bounds recorded by
 * the last drawSelectItem.
 */
package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.example.passengercar.jh.PassengerCarCarNet.entity.Function;
import com.example.passengercar.jh.PassengerCarCarNet.utils.PaintHelper;

/**
 * 呈现在HomeView中的单个项目
 *
 */

public class HomeViewItem {
    /**
     * mDx and mDy are the cell's top-left in content coordinates; mSize is its side.
     */
    private float mDx, mDy, mSize;
    private Function mFunction;
    private Paint mPaint;
    private float mIconTextMargin;
    /**
     * Centre used only while the tile is dragged, in view coordinates.
     */
    private float mCenterX, mCenterY;
    private Rect mTextRect;
    /**
     * Left edge and bottom of the select icon, written by drawSelectItem and read by containIcon.
     */
    private float mIconX, mIconBottomY;
    private float iconsize;
    /**
     * The icon must be non-null here because its width is read. The label bounds are measured once
     * with the shared paint, so later paint changes do not update them.
     */
    public HomeViewItem(Function mFunction, float size, Paint paint, float margin) {
        this.mFunction = mFunction;
        iconsize=mFunction.mIcon.getWidth();
        this.mSize = size;
        this.mPaint = paint;
        mIconTextMargin = margin;
        mTextRect = new Rect();
        mPaint.getTextBounds(mFunction.mName, 0, mFunction.mName.length(), mTextRect);
    }
    /**
     * 绘制菜单项目，包括图标和文字
     */
    public void draw(Canvas canvas) {
        if (mFunction.mIcon != null) {
            float iconX = (mSize - mFunction.mIcon.getWidth()) / 2;
            // The icon, margin and label are centred as one block: size 250, an icon 100 high,
            // margin 10 and a label 30 high give iconY = 55 and the label at 165.
            float iconY = (mSize  - mFunction.mIcon.getHeight()- mIconTextMargin - mTextRect.height()) / 2 ;

            canvas.drawBitmap(mFunction.mIcon, iconX + mDx, iconY + mDy, null);

            Paint p1 = new Paint();
            p1.setColor(0x00EFEFF4);//画透明色
            p1.setStyle(Paint.Style.FILL);
            canvas.drawRect(mDx, mDy, mDx + mSize, mDy + mSize, p1);

            float textX = (mSize - mTextRect.width()) / 2;
            float textY = iconY +  mFunction.mIcon.getHeight() + mIconTextMargin;
            PaintHelper.drawText(canvas, mFunction.mName, textX+mDx, textY + mDy, 0xFFFFFFFF, mPaint);
        }
    }

    /**
     * 绘制控件
     */
    public void drawWidthCenter(Canvas canvas, int bgColor, Bitmap selectIcon) {
        if (mFunction.mIcon != null) {
            float iconX = (mSize - mFunction.mIcon.getWidth()) / 2;
            float iconY = (mSize - mFunction.mIcon.getHeight()- mIconTextMargin - mTextRect.height()) / 2 ;

            // The cell is placed so its centre sits on the finger: a 250 cell centred at (400,
            // 300) starts at (275, 175).
            float dx = mCenterX - mSize / 2;
            float dy = mCenterY - mSize / 2;
            Paint paint = new Paint();
            paint.setColor(bgColor);       // 画背景色
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(dx, dy, dx+mSize, dy+mSize, paint);
            canvas.drawBitmap(mFunction.mIcon, iconX + dx, iconY + dy, null);
            float textX = (mSize - mTextRect.width()) / 2;  // 居中
            float textY = iconY +  mFunction.mIcon.getHeight() + mIconTextMargin;
            PaintHelper.drawText(canvas, mFunction.mName, textX + dx,
                    textY + dy,0xFFFFFFFF, mPaint);
            if (selectIcon != null) {
                // The select icon is inset by half its width from the top-right corner: with a
                // 40-pixel icon in a 250 cell, its left edge is 190 in and its top is 20 down.
                float x = mSize - selectIcon.getWidth();
                float size = selectIcon.getWidth() / 2.0F;     // 图标宽度的一半
                canvas.drawBitmap(selectIcon, x + dx - size, dy + size, null);
            }
        }
    }

    public void drawSelectItem(Canvas canvas, int bgColor, Bitmap selectIcon) {
        if (mFunction.mIcon != null) {
            Paint paint = new Paint();
            paint.setColor(bgColor);        //bgcolor是正方形的底色
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(mDx,mDy, mDx + mSize, mDy+ mSize, paint);   // 画高亮

            float iconX = (mSize - mFunction.mIcon.getWidth()) / 2;
            float iconY = (mSize - mFunction.mIcon.getHeight()- mIconTextMargin - mTextRect.height()) / 2 ;
            canvas.drawBitmap(mFunction.mIcon, iconX + mDx, iconY + mDy, null);

            float textX = (mSize - mTextRect.width()) / 2;  // 居中
            float textY = iconY +  mFunction.mIcon.getHeight() + mIconTextMargin;
            PaintHelper.drawText(canvas, mFunction.mName, textX + mDx, textY + mDy, 0xFFFFFFFF, mPaint);
            if (selectIcon != null) {
                float x = mSize - selectIcon.getWidth();
                float size = selectIcon.getWidth() / 2.0F;     // 图标宽度的一半
                mIconX = x + mDx - size;
                // The bottom uses the icon's width as its height.
                mIconBottomY = size + mDy + selectIcon.getWidth();      // 图标的底部位置
                canvas.drawBitmap(selectIcon, mIconX, mDy + size, null);
            }
        }
    }
    /**
     * Top-left in content coordinates; HomeView sets it from the list index.
     */
    public void setPosition(float x, float y) {
        mDx = x;
        mDy = y;
    }
    public void setCenterPosition(float x, float y) {
        mCenterX = x;
        mCenterY = y;
    }
     
    public float getCenterY() {
        return mCenterY;
    }

    public float getCenterX() {
        return mCenterX;
    }

    public float getCurY() {
        return mDy;
    }

    public com.example.passengercar.jh.PassengerCarCarNet.entity.Function getFunction() {
        return mFunction;
    }

    /**
     * 判断是否在点
     */
    public boolean contain(int x, int y) {
        // Rect.contains includes the left and top edges but not the right and bottom, so a point
        // on a shared border hits only one cell.
        Rect rect = new Rect((int) mDx, (int) mDy, (int) (mDx + mSize), (int) (mDy + mSize));
        return rect.contains(x, y);
    }

    public boolean containRight(int x, int y) {
        // Right quarter of the cell; with size 250 it starts at 187 after truncation.
        Rect rect = new Rect((int) (mDx + mSize * 3 / 4), (int) mDy, (int) (mDx + mSize), (int) (mDy + mSize));
        return rect.contains(x, y);
    }

    public boolean containLeft(int x, int y) {
        // Left quarter of the cell, from mDx to mDx + mSize / 4.
        Rect rect = new Rect((int) mDx, (int) mDy, (int) (mDx + mSize / 4), (int) (mDy + mSize));
        return rect.contains(x, y);
    }

    /**
     * 是否在选中图标中
     */
    public boolean containIcon(int x, int y) {
        // Area from the select icon's left edge to the cell's right edge, and from the cell top to
        // the icon bottom. It is meaningful only after drawSelectItem has run with a select icon
        // at the current position.
        Rect rect = new Rect((int) mIconX, (int) mDy, (int) (mDx + mSize), (int) mIconBottomY);
        return rect.contains(x, y);
    }
}
