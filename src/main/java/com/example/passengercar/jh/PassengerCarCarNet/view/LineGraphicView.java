/*
 * Draws a fuel line chart on white: a unit caption on top, row labels down the left, three column
 * labels along the bottom, a grid, and the data points joined by cubic curves with a translucent
 * fill below, or by straight segments. Callers set row labels first, then column labels, then
 * data, because setDatas reads the row labels and may rewrite them to fit the values. onDraw
 * recomputes every size on each pass and maps each value to a point: x by its time between the min
 * and max dates, y by its value between the bottom and top row labels. A touch-down reports the
 * index of the touched point, or -1, to the listener.
 */
package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.FuelData;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.PaintHelper;
import com.example.passengercar.sectionedexpandablegridlayout.adapters.fuleitemclickListener;

import java.util.ArrayList;
import java.util.List;

public class LineGraphicView extends View {
	private final static int ROW_NUM = 6;// 折线图_行 数量
	private final static int COLUMN_NUM = 12;// 折线图_列 数量
	/**
	 * Diameter of a point; onDraw draws radius 15 / 2 = 7 by integer division, and findPoint
	 * accepts touches within 15 + 5 = 20 px.
	 */
	private final static int CIRCLE_SIZE = 15;
	/**
	 * Parallel to mTimes by index, both in reverse of the order passed to setDatas.
	 */
	private List<Double> mDatas;
	private List<Long> mTimes;
	private List<Integer> mRowLabels;
	private List<String> mColumnLabels;
	/**
	 * Rebuilt on every onDraw; findPoint hit-tests against the last drawn set.
	 */
	private Point[] mPoints;
	private Context mContext;
	private Paint mPaint;

	/**
	 * Gap between adjacent horizontal grid lines, one fifth of mTabelHeight.
	 */
	private float mItemHeight;
	private float mItemWidth;
	private float mTabelHeight;
	private String mUnit;
	private float mEdget;
	/**
	 * Width of the bottom row label's text plus half the edge margin; the grid starts at mEdget +
	 * mLabelWidth.
	 */
	private float mLabelWidth;
	private float mLabelHeight;
	private float mVerMargin;
	/**
	 * Number of grid columns from setColumnLabels; the usable width is divided by it.
	 */
	private int mLabelSize;
	private long mMaxDate;
	private long mMinDate;
	private Resources res;

	private DisplayMetrics dm;

	private int labletype = 0;

	private int periodtype = 0;

	private fuleitemclickListener listener;

	public fuleitemclickListener getListener() {
		return listener;
	}

	public void setListener(fuleitemclickListener listener) {
		this.listener = listener;
	}

	public LineGraphicView(Context context) {
		this(context, null);
	}

	public LineGraphicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDatas = new ArrayList<Double>();
		mTimes = new ArrayList<Long>();
		mContext = context;
		initView();
	}

	/**
	 * Reads the margins from dimension resources and the display density that dip2px needs.
	 */
	private void initView() {
		res = mContext.getResources();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		wm.getDefaultDisplay().getMetrics(dm);
		mEdget = res.getDimension(R.dimen.default_margin_edge);
		mVerMargin = res.getDimension(R.dimen.oil_staistics_tab_margin_ver);
		Logger.d("GraphTest", "default_margin_edge = " + res.getDimension(R.dimen.default_margin_edge));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		mPaint.setColor(res.getColor(R.color.normal_text_color));
		mPaint.setStrokeWidth(1f);
		// Order matters: y is the top of the grid, mItemWidth must exist before drawColumnLabel
		// centres its middle label, and the grid height is known only after both text bands are
		// measured.
		float y = drawUnit(canvas);
		// With width 1080, mEdget 30, mLabelWidth 60 and 12 columns this is (1080 - 60 - 60) / 12
		// = 80 px per column.
		mItemWidth = (getWidth() - 2 * mEdget - mLabelWidth) / mLabelSize;
		float x = drawColumnLabel(canvas);
		mTabelHeight = getHeight() - y - x;
		mItemHeight = mTabelHeight / 5;
		drawRowLabel(canvas, y);
		drawBg(canvas, mLabelWidth + mEdget, y);
		// Needs mItemWidth and mTabelHeight from this pass, so it runs after the layout steps.
		mPoints = getPoints(y);
		if (mPoints != null && mPoints.length > 0) {
			// 2.5 dp; at density 3 this is (int) (7.5 + 0.5) = 8 px.
			int w = dip2px(2.5f);
			mPaint.setStrokeWidth(w);
			mPaint.setStyle(Style.STROKE);
			if (mStyle == Linestyle.Curve) {
				drawScrollLine(canvas, y);
			}
			else {
				drawLine(canvas);
			}

			mPaint.setStyle(Style.FILL);
			mPaint.setColor(res.getColor(R.color.color_ff4631));
			for (int i = 0; i < mPoints.length; i++) {
				canvas.drawCircle(mPoints[i].x, mPoints[i].y, CIRCLE_SIZE / 2, mPaint);
			}
		}
	}

	/**
	 * Reserves the unit band even when there is no unit text, measuring its font height with
	 * whatever text size the paint already has.
	 */
	private float drawUnit(Canvas canvas) {
		float height = 0;
		if (!TextUtils.isEmpty(mUnit)) {
			mPaint.setTextSize(res.getDimensionPixelSize(R.dimen.oil_stastics_img_label_text_size));
			PaintHelper.drawText(canvas, mUnit, mEdget, 0, 17, mPaint);
		}
		height += PaintHelper.getFontHeight(mPaint) + mVerMargin;
		return height;
	}

	/**
	 * The height is measured before the text size is set, so it uses the paint's current size; at
	 * least three labels are needed, drawn at the grid's left edge, its centre and the view's
	 * right margin, all on the bottom edge.
	 */
	private float drawColumnLabel(Canvas canvas) {
		float height = 0;
		height += PaintHelper.getFontHeight(mPaint) + mVerMargin;
		if (mColumnLabels != null) {
			mPaint.setTextSize(res.getDimensionPixelSize(R.dimen.oil_stastics_img_label_text_size));
			PaintHelper.drawText(canvas, mColumnLabels.get(0), mEdget + mLabelWidth, getHeight(), 34, mPaint);

			PaintHelper.drawText(canvas, mColumnLabels.get(1), mEdget + mLabelWidth + mItemWidth * mLabelSize / 2,
					getHeight(), 34, mPaint);
			PaintHelper.drawText(canvas, mColumnLabels.get(2), getWidth() - mEdget, getHeight(), 66, mPaint);
		}
		return height;
	}

	/**
	 * Label i sits on grid line i, so the first (largest) label is on the top line and the sixth
	 * on the bottom line.
	 */
	private void drawRowLabel(Canvas canvas, float y) {
		if (mRowLabels != null) {
			mPaint.setTextSize(res.getDimensionPixelSize(R.dimen.oil_stastics_img_label_text_size));

			for (int i = 0; i < mRowLabels.size(); i++) {
				PaintHelper.drawText(canvas, String.valueOf(mRowLabels.get(i)), mEdget, y + mItemHeight * i,
						20, mPaint);
			}
		}

	}

	private void drawBg(Canvas canvas, float x, float y) {
		mPaint.setColor(res.getColor(R.color.divider_color_gray));
		for (int j = 0; j < ROW_NUM; j++) {
			canvas.drawLine(x, y + mItemHeight * j, getWidth() - mEdget, y + mItemHeight * j, mPaint);
		}
		for (int i = 0; i < mLabelSize; i++) {
			canvas.drawLine(x + mItemWidth * i, y, x + mItemWidth * i, mItemHeight * 5 + y, mPaint);
		}
	}

	/**
	 * Each pair of neighbours gets a cubic whose two control points share the midpoint x and take
	 * each endpoint's y, giving flat tangents at the points; (100,200) to (180,260) uses controls
	 * (140,200) and (140,260). The same path is then closed down to the grid bottom and filled.
	 */
	private void drawScrollLine(Canvas canvas, float y) {
		// Overrides the 2.5 dp stroke that onDraw set.
		mPaint.setStrokeWidth(1);

		Point mCurrentPoint = new Point();
		Point mPreviousPoint = new Point();

		for (int i = 0; i < mPoints.length - 1; i++) {

			Point tempPoint = mPoints[i];
			Point tempPoint2 = mPoints[i + 1];
			int midPointX = (tempPoint.x + tempPoint2.x) / 2;
			Point p1 = new Point();
			Point p2 = new Point();
			p1.y = tempPoint.y;
			p1.x = midPointX;
			p2.y = tempPoint2.y;
			p2.x = midPointX;

			Path path = new Path();
			path.moveTo(tempPoint.x, tempPoint.y);
			path.cubicTo(p1.x, p1.y, p2.x, p2.y, tempPoint2.x, tempPoint2.y);
			mPaint.setStyle(Style.STROKE);
			mPaint.setColor(res.getColor(R.color.color_ff4631));
			canvas.drawPath(path, mPaint);
			path.lineTo(tempPoint2.x, y + mTabelHeight);
			path.lineTo(tempPoint.x, y + mTabelHeight);
			mPaint.setColor(res.getColor(R.color.alpa_red));
			mPaint.setStyle(Style.FILL);
			canvas.drawPath(path, mPaint);
		}
		Path firstPath = new Path();

		firstPath.moveTo(mLabelWidth + mEdget, y + mTabelHeight);
		firstPath.lineTo(mLabelWidth + mEdget, y + mPoints[0].y);

	}

	/**
	 * Straight segments between neighbours, drawn with the paint state left by onDraw.
	 */
	private void drawLine(Canvas canvas) {
		Point mCurrentPoint = new Point();
		Point mPreviousPoint = new Point();

		for (int i = 0; i < mPoints.length - 1; i++) {

			Point tempPoint = mPoints[i];
			Point tempPoint2 = mPoints[i + 1];
			canvas.drawLine(tempPoint.x, tempPoint.y, tempPoint2.x, tempPoint2.y, mPaint);

		}

	}

	private enum Linestyle {
		Line, Curve
	}

	private Linestyle mStyle = Linestyle.Curve;

	public void setUnit(String unit) {
		mUnit = unit;
	}

	/**
	 * Labels run top to bottom with the largest first; the width is measured from the last one,
	 * and an empty list throws IndexOutOfBoundsException.
	 */
	public void setRowLabels(List<Integer> rowLabels) {
		mRowLabels = rowLabels;
		mPaint.setTextSize(res.getDimensionPixelSize(R.dimen.oil_stastics_img_label_text_size));
		mLabelWidth = mPaint.measureText(String.valueOf(mRowLabels.get(mRowLabels.size() - 1))) + mEdget / 2;
	}

	/**
	 * size sets the column count; minTime and maxTime are the times mapped to the grid's left and
	 * right edges.
	 */
	public void setColumnLabels(List<String> columnLabels, int size, long minTime, long maxTime) {
		mColumnLabels = columnLabels;
		mLabelSize = size;
		mMaxDate = maxTime;
		mMinDate = minTime;
	}

	/**
	 * Null or empty input leaves both lists empty and the row labels unchanged; otherwise the
	 * labels may be rewritten in place.
	 */
	public void setDatas(List<FuelData> datas) {
		mDatas.clear();
		mTimes.clear();
		if (datas != null) {
			Logger.d("GraphDebug", "listsize=" + datas.size());
		}
		else {
			Logger.d("GraphDebug", "list==null");
		}
		int size;
		if (datas != null) {
			size = datas.size();
		} else {
			return;
		}

		if (size > 0) {
			// Copied from last to first, so the input's last element becomes index 0.
			for (int i = size - 1; i >= 0; i--) {
				mDatas.add(datas.get(i).mData);
				mTimes.add(datas.get(i).mTime);
			}
		}
		else {
			return;
		}

		double maxData = 0d;
		double minData = 0d;
		// 得到最大值、最小值
		if (mDatas != null && mDatas.size() > 0) {
			maxData = mDatas.get(0).doubleValue();
			minData = mDatas.get(0).doubleValue();
			for (int i = 1; i < mDatas.size(); i++) {
				if (mDatas.get(i).doubleValue() > maxData) {
					maxData = mDatas.get(i).doubleValue();
				}
				if (mDatas.get(i).doubleValue() < minData) {
					minData = mDatas.get(i).doubleValue();
				}
			}
		}
		// The first label is taken as the top of the range and the last as the bottom.
		int tempMaxRowLabel = mRowLabels.get(0).intValue();
		int tempMinRowLabel = mRowLabels.get(mRowLabels.size() - 1).intValue();

		// 检查范围，控制Y轴显示
		// 是否要改变Y轴范围标志
		boolean isChanged = false;

		// 是否进入Y值范围矫正
		if (maxData > tempMaxRowLabel || maxData < tempMinRowLabel) {
			// Rounds the maximum up past its two leading digits: 1234.5 gives m = 1234, length 4,
			// base 100, then 12 * 100 + 100 = 1300; two-digit values such as 87 stay unrounded.
			int m = (int) maxData;
			int length = String.valueOf(m).length();
			if (length - 2 > 0) {
				int base = getBaseData(length - 2);
				m = (m / base) * base + base;
			}
			tempMaxRowLabel = m;
			// If half the minimum is still above the bottom label, the bottom moves to the minimum
			// rounded down to its leading digit: 276 gives (int) (276 / 100.0) * 100 = 200.
			double min = minData / 2;
			if (min > tempMinRowLabel) {
				String minText = String.valueOf((int) minData);
				if (minText.length() > 0) {
					double minBase = getBaseData(minText.length() - 1);
					tempMinRowLabel = (int) ((int) (minData / minBase) * minBase);
				}
			}
			isChanged = true;
		}
		if (minData < tempMinRowLabel || minData > tempMaxRowLabel) {
			// Rounds the minimum down, keeping two leading digits: 276 has length 3, base 10,
			// giving 270.
			int n = (int) minData;
			int length = String.valueOf(n).length();
			if (length - 1 > 0) {
				int base = getBaseData(length - 1);
				n = n / base * base;
			}
			tempMinRowLabel = n;
			isChanged = true;
		}

		if (minData == tempMinRowLabel) {

			// Drops the bottom by 10% so the lowest point sits above the axis, for example 270
			// becomes 243.
			tempMinRowLabel = (int) (tempMinRowLabel * 0.9);
		}
		// 通过矫正，重设范围
		if (isChanged) {
			// Five labels step down evenly from the maximum, then the minimum is appended as the
			// sixth, bottom label. 1300 and 270 give 1300, 1094, 888, 682, 476, 270.
			double splitData = (tempMaxRowLabel - tempMinRowLabel) / 5.0;

			// Clears and refills the list passed to setRowLabels, so the caller's list changes
			// too.
			mRowLabels.clear();
			for (int i = 0; i < 5; i++) {
				mRowLabels.add((int) (tempMaxRowLabel - i * splitData));
			}
			mRowLabels.add(tempMinRowLabel);
		}

		mPaint.setTextSize(res.getDimensionPixelSize(R.dimen.oil_stastics_img_label_text_size));
		// Re-measured because the bottom label may have changed width.
		mLabelWidth = mPaint.measureText(String.valueOf(mRowLabels.get(mRowLabels.size() - 1))) + mEdget / 2;
	}

	/**
	 * y is the grid top; the value range is taken from the first and last row labels.
	 */
	private Point[] getPoints(float y) {

		Point[] drawpoint = null;
		if (mDatas != null) {
			drawpoint = new Point[mDatas.size()];
			int maxData = 0;
			int minData = 0;
			maxData = mRowLabels.get(0).intValue();
			minData = mRowLabels.get(mRowLabels.size() - 1).intValue();

			Logger.d("GraphTest", "mRowlable size === " + mRowLabels.size() + "    " + maxData + "/" + minData);
			Logger.d("GraphDebug", "datasize=" + mDatas.size());
			int m = maxData - minData;

			float mDataWidth = mItemWidth * mLabelSize;

			long mDateOffset = mMaxDate - mMinDate;
			for (int i = 0; i < mDatas.size(); i++) {
				double data = mDatas.get(i);
				long timeOffset = mTimes.get(i).longValue() - mMinDate;
				int x = (int) (mEdget + mLabelWidth + timeOffset * mDataWidth / mDateOffset);
				// With bottom 270, top 1300, grid height 500 and y = 100, value 785 gives 515 *
				// 500 / 1030 = 250, so the point is drawn at 500 - 250 + 100 = 350; a time halfway
				// between the dates lands mid-width.
				drawpoint[i] = new Point(x, (int) (mTabelHeight - (data - minData) * mTabelHeight / m + y));
			}
		}

		return drawpoint;
	}

	public void setMstyle(Linestyle mStyle) {
		this.mStyle = mStyle;
	}

	private int dip2px(float dpValue) {

		// Adding 0.5 before truncating rounds to the nearest pixel.
		return (int) (dpValue * dm.density + 0.5f);

	}

	// 得到10的整数次幂
	private int getBaseData(int count) {
		// count 0 returns 1, which is why values of one or two digits skip the rounding above.
		int base = 1;
		for (int i = 0; i < count; i++) {
			base *= 10;
		}
		return base;
	}

	/**
	 * 设置label类型
	 */
	public void setTypes(int lableType, int periodType) {
		this.labletype = lableType;
		this.periodtype = periodType;

	}

	/**
	 * Returns the first point whose x and y both lie within 20 px of the touch (a square box), or
	 * -1 if there is none or nothing has been drawn yet.
	 */
	private int findPoint(float x, float y) {
		int positon = -1;
		if (mPoints != null) {
			for (int i = 0; i < mPoints.length; i++) {
				if (Math.abs(x - mPoints[i].x) < CIRCLE_SIZE + 5 && Math.abs(y - mPoints[i].y) < CIRCLE_SIZE + 5) {
					positon = i;
					break;
				}
			}
		}
		return positon;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.d("GraphDebug", "onTouchEvent x === " + event.getX() + "    " + "onTouchEvent y======" + event.getY());
		// Only a press is reported, and a miss is reported too, as -1.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			listener.onPointItemClick(findPoint(event.getX(), event.getY()));

		}

		return super.onTouchEvent(event);
	}

}
