/*
 * Draws one circular gesture point: a background bitmap clipped to a circle, then one of three
 * state bitmaps scaled over a square, chosen by the current Mode. The owner must call setSize
 * before the view is measured, because onMeasure takes the size, center, radius and arrow triangle
 * from those values. setMode changes the bitmap and redraws. The arrow angle is only stored and
 * read back.
 */
package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import com.example.passengercar.R;

/**
 * 绘制每个手势点
 */
public class GestureLockView extends View {
    private static final String TAG = "GestureLockView";
    //手势元素状态
    enum Mode{
        /**
         * Initial state, which shows the normal bitmap. FINGER_ON and PASS both show the correct
         * bitmap, and FINGER_UP shows the error bitmap.
         */
        STATUS_NO_FINGER,
        STATUS_FINGER_ON,
        STATUS_FINGER_UP,
        STATUS_PASS
    } private Mode mCurrentStatus=Mode.STATUS_NO_FINGER;
    //画笔
    private Paint mPaint;
    //宽高位置
    private int mWidth;
    private int mHeight;
    private int mCenterX;
    private int mCenterY;
    private int mRadius;
    //线宽
    private int mStrokeWidth=2;
    //箭头长度比例
    private float mArrowRate=0.333f;
    /**
     * -1 means no arrow; any other value is a rotation in degrees about the center.
     */
    private int mArrowDegree=-1;
    private Path mArrowPath;
    //里圈大小比例
    private float mInnerCircleRadiusRate=0.3f;
    //图片
    private Bitmap mBgBtp;
    private Bitmap mNormalBtp;
    private Bitmap mErrorBtp;
    private Bitmap mCorrectBtp;

    /**
     * 构造函数
     *  @param context
     *
     */
    public GestureLockView(Context context, int normal, int error,int correct,int bg) {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArrowPath =new Path();
        // The bitmaps come from fixed drawable resources and are decoded once per view.
        mNormalBtp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gesture_normal);
        mErrorBtp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gesture_error);
        mCorrectBtp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gesture_correct);
        mBgBtp=BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_gesture);
    }

    /**
     * 设置矩形大小
     *
     * @param width
     * @param height
     */
    public void setSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * 重写方法
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
        // Center and radius come from the width alone, so the view is treated as square. With
        // integer math, a width of 120 gives center 60 and radius 59.
        mCenterY=mCenterX=mWidth/2;
        mRadius=mCenterX;
        mRadius-=mStrokeWidth/2;
        // Builds an upward triangle near the top edge. For width 120, arrowLength is about 19.98,
        // the apex is at (60, 4) and the base runs from about (40, 24) to (80, 24).
        float arrowLength=(mWidth/2)*mArrowRate;
        mArrowPath.moveTo(mWidth/2, mStrokeWidth +2);
        mArrowPath.lineTo(mWidth/2-arrowLength, mStrokeWidth +2+arrowLength);
        mArrowPath.lineTo(mWidth/2+arrowLength, mStrokeWidth +2+arrowLength);
        mArrowPath.close();
        mArrowPath.setFillType(Path.FillType.WINDING);
    }

    /**
     * 重写方法
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        clearCircle(canvas);
        switch (mCurrentStatus) {
            case STATUS_FINGER_ON:
            case STATUS_PASS:
            {
                // The source is the whole bitmap and the destination is a mWidth square at the
                // origin, so the image is scaled to the view width on both axes.
                canvas.drawBitmap(mCorrectBtp, new Rect(0, 0, mCorrectBtp.getWidth(), mCorrectBtp.getHeight()), new Rect(0, 0, mWidth, mWidth), null);
                break;
            }
            case STATUS_FINGER_UP:{
                canvas.drawBitmap(mErrorBtp, new Rect(0, 0, mErrorBtp.getWidth(), mErrorBtp.getHeight()), new Rect(0, 0, mWidth, mWidth), null);
                break;
            }
            case STATUS_NO_FINGER:{
                canvas.drawBitmap(mNormalBtp, new Rect(0, 0, mNormalBtp.getWidth(), mNormalBtp.getHeight()), new Rect(0, 0, mWidth, mWidth), null);
                break;
            }

        }
    }

    /**
     * Draws the background bitmap unscaled from the top-left, clipped to the circle. save/restore
     * keeps the clip from affecting the state bitmap drawn next.
     */
    private void clearCircle(Canvas canvas){
        canvas.save();
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setAntiAlias(true);
        // 切成正圆形
        Path path = new Path();

        path.addCircle(mCenterX, mCenterY, mRadius,Path.Direction.CW);
        canvas.clipPath(path);
        canvas.drawBitmap(mBgBtp, 0, 0, p);
        canvas.restore();

    }

    /**
     * 画箭头
     * @param canvas
     */
    private void drawArrow(Canvas canvas) {
        if (mArrowDegree!=-1) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.save();
            // Rotating turns the upward triangle around the center, so the angle sets where the
            // arrow points.
            canvas.rotate(mArrowDegree, mCenterX, mCenterY);  //旋转该画布
            canvas.drawPath(mArrowPath, mPaint);  //画出三角箭头
            canvas.restore();
        }
    }

    /**
     * 设置模式
     *
     * @param mode
     */
    public void setMode(Mode mode) {
        this.mCurrentStatus =mode;
        // Uses invalidate, so this must be called on the UI thread.
        invalidate();
    }

    /**
     * 设置箭头方向
     * @param angle
     */
    public void setArrowDegree(int angle) {
        // No redraw is requested, so the new angle shows only on the next draw.
        this.mArrowDegree =angle;
    }

    /**
     * 获取箭头方向
     * @return
     */
    public int getArrowDegree() {
        return mArrowDegree;
    }
}
