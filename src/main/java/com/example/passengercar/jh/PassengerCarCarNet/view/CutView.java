package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * 头像裁剪：图片居中显示，取中间的正方形；setSave(true) 时裁出该正方形，
 * 以 what 0、obj 为裁剪后的图片发给 setHandler 设置的 Handler
 */
public class CutView extends View {

    private Bitmap mBitmap;
    private Handler mHandler;
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(4);
        mFramePaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    private Rect cropRect() {
        int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        int left = (mBitmap.getWidth() - side) / 2;
        int top = (mBitmap.getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    public void setSave(boolean save) {
        if (save && mBitmap != null && mHandler != null) {
            Rect r = cropRect();
            Bitmap cut = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
            Message.obtain(mHandler, 0, cut).sendToTarget();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float left = (getWidth() - mBitmap.getWidth() * scale) / 2;
        float top = (getHeight() - mBitmap.getHeight() * scale) / 2;
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        canvas.drawRect(cropRect(), mFramePaint);
        canvas.restore();
    }
}
