package com.example.passengercar.jh.PassengerCarCarNet.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 按锚点绘制文字和图片。锚点由下列标志组合而成：竖直方向取 VCENTER、BOTTOM、TOP 中第一个
 * 出现的，水平方向取 HCENTER、RIGHT、LEFT 中第一个出现的；例如 LEFT | VCENTER（20）表示
 * 点在内容的左边缘竖直居中处。
 */
public class PaintHelper {

    public static final int TOP = 1;
    public static final int BOTTOM = 2;
    public static final int VCENTER = 4;
    public static final int LEFT = 16;
    public static final int HCENTER = 32;
    public static final int RIGHT = 64;

    private static float left(float x, float width, int anchor) {
        if ((anchor & HCENTER) != 0) {
            return x - width / 2;
        }
        return (anchor & RIGHT) != 0 ? x - width : x;
    }

    private static float top(float y, float height, int anchor) {
        if ((anchor & VCENTER) != 0) {
            return y - height / 2;
        }
        return (anchor & BOTTOM) != 0 ? y - height : y;
    }

    public static void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y, int anchor) {
        canvas.drawBitmap(bitmap, left(x, bitmap.getWidth(), anchor), top(y, bitmap.getHeight(), anchor), null);
    }

    public static void drawBitmap(Canvas canvas, Bitmap bitmap, int x, int y, int anchor) {
        drawBitmap(canvas, bitmap, (float) x, (float) y, anchor);
    }

    public static void drawText(Canvas canvas, String text, float x, float y, int anchor, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float top = top(y, getFontHeight(paint), anchor);
        canvas.drawText(text, left(x, getStrWidth(paint, text), anchor), top - metrics.ascent, paint);
    }

    public static void drawText(Canvas canvas, String text, float x, int y, int anchor, Paint paint) {
        drawText(canvas, text, x, (float) y, anchor, paint);
    }

    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    public static float getStrWidth(Paint paint, String text) {
        return paint.measureText(text);
    }
}
