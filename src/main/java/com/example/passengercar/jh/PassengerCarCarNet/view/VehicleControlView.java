/*
 * Draws a vehicle status panel: a car image scaled to the view width, with markers for each
 * door/window or tire, indicators for hood, skylight, trunk and AC, a normal/abnormal legend and
 * three numeric tabs. Callers push state through the setters. Most setters only store values, so
 * the change shows on the next frame; setValue, canStartAnim and refresh post a redraw themselves.
 * onLayout scales the decoded bitmaps and derives every anchor point from the view size. onDraw
 * then runs a frame-counter reveal animation through postInvalidateDelayed, whose counters
 * (mCount, mHorCount, mHasDisplay) size the clip rectangles used by the marker drawing.
 */
package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.PaintHelper;

/**
 * vehicle control page
 *
 */
public class VehicleControlView extends View {

    private static final String TAG = "VehicleControlView";
    /**
     * Car model codes passed to setCartype; they decide which markers, overlays and labels are
     * drawn. TYPE_NOCAR is 0, the default value of cartype, so a new view behaves as TYPE_NOCAR
     * until setCartype is called.
     */
    public static final int TYPE_NOCAR = 0;
    public static final int TYPE_M4 = 1;
    public static final int TYPE_S3 = 2;
    public static final int TYPE_S7 = 3;
    public static final int TYPE_S2 = 4;
    public static final int TYPE_M6 = 5;
    public static final int TYPE_S3_17 = 6;
    public static final int TYPE_P622 = 7;

    private Context mContext;
    private Resources mRes;
    private Bitmap mCarBt;
    private Bitmap mAbnormalBt;
    private Bitmap mNormalBt;
    private Bitmap mTirePressureBt;
    private Bitmap mRightFrontWindowBt;
    private Bitmap mLeftFrontWindowBt;
    private Bitmap mRightRearWindowBt;
    private Bitmap mLeftRearWindowBt;
    private Bitmap mHeadLampsBt;
    private Bitmap mAcBt;
    private Bitmap mAcClosedBt;
    private Bitmap mCarCoverBt;
    private Bitmap mSkylightBt;
    private Bitmap mTrunkBt;
    /**
     * When true, drawCar shows the four tire temperature and pressure readouts in place of the
     * door and window markers.
     */
    private boolean showingtirepressure = false;
    private float mMinTextSize;
    private int mTextColor;
    private int mTextColorRed;
    /**
     * Holds one of the TYPE_ constants. The draw methods check it on every frame, but the bitmap
     * and label choices that depend on it are made only in initParams.
     */
    private int cartype;
    // fleet status view backgound color
    private int mBgColor;
    // values shown in the tabs
    private int mOilVolume = 0;
    private int mTravelMileage = 0;
    private int mLifeMileage = 0;
    // right front window closed
    private boolean mRightFrontWindowClosed = true;
    // left front window closed
    private boolean mLeftFrontWindowClosed = true;
    // right rear window closed
    private boolean mRightRearWindowClosed = true;
    // left rear window closed
    private boolean mLeftRearWindowClosed = true;
    // right front door closed
    private boolean mRightFrontDoorClosed = true;
    // left front door closed
    private boolean mLeftFrontDoorClosed = true;
    // right rear door closed
    private boolean mRightRearDoorClosed = true;
    // left rear door closed
    private boolean mLeftRearDoorClosed = true;
    // has init
    private boolean mHasInit = false;
    // right front tire pressure
    private float mRightFrontTirePressure;
    /**
     * Tire readings as set by the callers; a pressure of exactly 0 or a temperature of exactly -40
     * is drawn as a dashed placeholder instead of a number.
     */
    private float mLeftFrontTirePressure;
    private float mRightRearTirePressure;
    private float mLeftRearTirePressure;
    private int mRightFrontTireTemp;
    private int mLeftFrontTireTemp;
    private int mRightRearTireTemp;
    private int mLeftRearTireTemp;
    // show headLamps anim
    private boolean mStartHeadLampsAnim = false;
    /**
     * Blink phase for the headlamp overlay, advanced once per drawHeadLamp call; the overlay is
     * drawn only while it is positive. Starting at -10 keeps the lamps dark for the first 11
     * calls.
     */
    private int mHeadLampsCount = -10;
    // first anim not finished yet
    private boolean mIsFirst = true;
    // anim has been fully displayed
    private boolean mHasDisplay = false;
    // can start anim
    private boolean mCanStartAnim = false;
    // ac state
    private boolean mAcState = false;
    // show ac state
    private boolean mShowAc = false;
    // ac rotation step, 40 steps a full turn
    private int mAcCount = 0;
    // car cover closed
    private boolean mCarCoverClosed = true;
    // skylight state
    private boolean mSkylightClosed = true;
    // trunk state
    private boolean mTrunkClosed = true;
    // abnormal color
    private int mAbnormalColor;
    // normal color
    private int mNormalColor;
    /**
     * Anchor coordinates in view pixels, all set in onLayout from the view size and the scaled car
     * height; they stay 0 until a layout with non-zero size has happened.
     */
    private float mCarY;
    private float mCarX;
    private float mDoor1X;
    private float mDoor1Y;
    private float mDoor4X;
    private float mDoor4Y;
    private float mHeadLampsX;
    private float mHeadLampsY;
    private float mAcX;
    private float mAcY;
    private float mCarCoverX;
    private float mCenterY;
    private float mSkylightX;
    private float mTrunkX;
    private float mLabelY;
    private float mTabsY;
    // closed text
    private String mClosed;
    // unclosed text
    private String mUnclosed;
    // door closed
    private String mDoorClosed;
    // door unclosed
    private String mDoorUnclosed;
    // window unclosed
    private String mWindowUnclosed;
    // window closed
    private String mWindowClosed;
    /**
     * Vertical reveal progress of the markers, from 0 to TOTAL_ANIM, stepped by one per frame in
     * onDraw.
     */
    private int mCount = 0;
    /**
     * Horizontal reveal progress, from 0 to HOR_ANIM; it only moves while mCount sits at
     * TOTAL_ANIM.
     */
    private int mHorCount = 0;
    // anim steps
    private static final int HOR_ANIM = 50;
    private static final int TOTAL_ANIM = 100;
    // start anim line length
    private float mLineLenght;
    // start anim circle radius
    private float mCircleSize;
    // icon and text vertical margin
    private float mIconTextMargin;

    /**
     * Resources are loaded at once while cartype is still TYPE_NOCAR; the bitmaps keep their
     * decoded size until onLayout scales them.
     */
    public VehicleControlView(Context context) {
        super(context);
        mContext = context;
        mRes = mContext.getResources();
        initParams(mRes);
    }

    /**
     * Same setup as the single-argument constructor, used when the view is inflated from XML.
     */
    public VehicleControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRes = mContext.getResources();
        initParams(mRes);
    }

    /**
     * Decodes every bitmap and reads colors, sizes and strings. The car body, hood and headlamp
     * images, and the closed labels, depend on cartype, so setCartype calls this again when that
     * choice changes. Bitmaps replaced here stay unscaled until the next layout pass runs
     * initBitmap.
     */
    private void initParams(Resources res){
        if (cartype==TYPE_P622) {
            mCarBt = BitmapFactory.decodeResource(res, R.drawable.ic_car_622);
            mCarCoverBt = BitmapFactory.decodeResource(res, R.drawable.ic_abnormal_car_cover_622);
            mHeadLampsBt = BitmapFactory.decodeResource(res, R.drawable.ic_abnormal_headlamps_622);
        } else {
            mCarBt = BitmapFactory.decodeResource(res, R.drawable.ic_car);
            mCarCoverBt = BitmapFactory.decodeResource(res, R.drawable.ic_abnormal_car_cover);
            mHeadLampsBt = BitmapFactory.decodeResource(res, R.drawable.ic_abnormal_headlamps);
        }
        // Fills the whole view at the start of every onDraw.
        mBgColor = res.getColor(R.color.fleet_state_header_bg_color);
        mAcBt = BitmapFactory.decodeResource(res, R.drawable.ic_abnormal_ac);
        mAcClosedBt = BitmapFactory.decodeResource(res, R.drawable.ic_abnormal_ac_closed);

        mSkylightBt = BitmapFactory.decodeResource(res, R.drawable.ic_abnormal_skylight);
        mTrunkBt = BitmapFactory.decodeResource(res, R.drawable.ic_abnormal_trunk);

        mRightFrontWindowBt = BitmapFactory
                .decodeResource(res, R.drawable.ic_abnormal_right_front_window);
        mLeftFrontWindowBt = BitmapFactory
                .decodeResource(res, R.drawable.ic_abnormal_left_front_window);
        mRightRearWindowBt = BitmapFactory
                .decodeResource(res, R.drawable.ic_abnormal_right_rear_window);
        mLeftRearWindowBt = BitmapFactory
                .decodeResource(res, R.drawable.ic_abnormal_left_rear_window);

        mNormalBt = BitmapFactory.decodeResource(res, R.drawable.ic_car_normal);
        mAbnormalBt = BitmapFactory.decodeResource(res, R.drawable.ic_car_abnormal);

        mTirePressureBt = BitmapFactory.decodeResource(res, R.drawable.ic_car_tirepressure);

        mIconTextMargin = res
                .getDimension(R.dimen.vehicle_control_icon_text_ver_margin);
        mMinTextSize = res.getDimension(R.dimen.vehicle_control_min_text_size);
        mTextColor = res.getColor(R.color.white);
        mTextColorRed = res.getColor(R.color.red);
        mNormalColor = mRes.getColor(R.color.vehicle_control_normal_color);
        mAbnormalColor = mRes.getColor(R.color.vehicle_control_abnormal_color);
        mClosed = mRes.getString(R.string.closed);
        mUnclosed = mRes.getString(R.string.unclosed);
        // With no car model, the closed labels come from the doorstate/windowstate strings instead
        // of doorclosed/windowclosed.
        if(cartype!=TYPE_NOCAR) {
            mDoorClosed = mRes.getString(R.string.doorclosed);
        }else{
            mDoorClosed = mRes.getString(R.string.doorstate);
        }
        mDoorUnclosed = mRes.getString(R.string.doorunclosed);
        mWindowUnclosed = mRes.getString(R.string.windowunclosed);
        if(cartype!=TYPE_NOCAR) {
            mWindowClosed = mRes.getString(R.string.windowclosed);
        }else{
            mWindowClosed = mRes.getString(R.string.windowstate);
        }
        mLineLenght = res
                .getDimension(R.dimen.vehicle_control_state_info_margin);
        mCircleSize = res.getDimension(R.dimen.vehicle_control_circle_size);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout math is skipped while either dimension is zero, so the anchors keep their
        // previous values (0 before the first real layout).
        if (getWidth() > 0 && getHeight() > 0) {
            int width = getWidth();
            // get image proportion
            Logger.i(TAG, "width: " + getWidth() + "  height: " + getHeight());
            Logger.i(TAG, "carBt width: " + mCarBt.getWidth() + "  height: "
                    + mCarBt.getHeight());
            // The car image is fitted to the full view width. E.g. a 762 px wide bitmap in a 1080
            // px view gives scale 1.417, and a 422 px height becomes about 598 px. On a later
            // layout at the same width the car is already 1080 px wide, so scale is 1.0 and the
            // other bitmaps keep their size; a new width rescales them by the ratio of new to old
            // width.
            double scale = (double) width / mCarBt.getWidth();
            double picHeight = mCarBt.getHeight() * scale;
            Logger.i(TAG, "scale: " + scale + "  picHeight: " + picHeight);

            initBitmap(scale, width, (int) picHeight);

            // car general x y coordinates
            mCarX = 0;
            // The car top sits at 1.98/9.76, about 20%, of the view height.
            mCarY = getHeight() * 1.98f / 9.76f;

            // Each x is a fixed fraction of the width over 38.1, and each y is an offset from
            // mCarY as a fraction of the scaled car height over 21.1, so the markers track the
            // image at any size. With the numbers above, mDoor1X = 18.34 * 1080 / 38.1 ≈ 520 and
            // mDoor1Y = mCarY + 1.27 * 598 / 21.1 ≈ mCarY + 36.
            mDoor1X = 18.34f * width / 38.1f;
            mDoor1Y = (float) (mCarY + 1.27f * picHeight / 21.1f);
            mDoor4X = 23.79f * width / 38.1f;
            mDoor4Y = (float) (mCarY + 10.9f * picHeight / 21.1f);
            mHeadLampsX = 6.74f * width / 38.1f;
            mHeadLampsY = (float) (mCarY + 1.23f * picHeight / 21.1f);
            mAcX = 14.78f * width / 38.1f;
            mAcY = (float) (mCarY + 5.75f * picHeight / 21.1f);
            mCarCoverX = 9.59f * width / 38.1f;
            mCenterY = (float) (mCarY + 6.14f * picHeight / 21.1f);
            mSkylightX = 19.75f * width / 38.1f;
            mTrunkX = 30.34f * width / 38.1f;

            // The legend row sits at 75% of the view height and the tab row at 7.5/9.5, about 79%.
            mLabelY = getHeight() * 6.75f / 9.0f;
            mTabsY = getHeight() * 7.5f / 9.5f;
        }
    }

    /**
     * Replaces each bitmap with a copy scaled by the same factor, so the overlays keep their
     * proportion to the car image. The car itself is forced to exactly carWidth by carHeight.
     * Scaled sizes are truncated to int, so a 25 px icon at scale 1.417 becomes 35 px.
     */
    private void initBitmap(double scale, int carWidth, int carHeight) {
        mCarBt = Bitmap.createScaledBitmap(mCarBt, carWidth, carHeight, false);
        mHeadLampsBt = Bitmap.createScaledBitmap(mHeadLampsBt,
                (int) (mHeadLampsBt.getWidth() * scale),
                (int) (mHeadLampsBt.getHeight() * scale), false);

        mAcBt = Bitmap.createScaledBitmap(mAcBt, (int) (mAcBt.getWidth()
                * scale), (int) (mAcBt.getHeight() * scale), false);
        mAcClosedBt = Bitmap.createScaledBitmap(mAcClosedBt,
                (int) (mAcClosedBt.getWidth() * scale),
                (int) (mAcClosedBt.getHeight() * scale), false);

        mCarCoverBt = Bitmap.createScaledBitmap(mCarCoverBt,
                (int) (mCarCoverBt.getWidth() * scale),
                (int) (mCarCoverBt.getHeight() * scale), false);
        mSkylightBt = Bitmap.createScaledBitmap(mSkylightBt,
                (int) (mSkylightBt.getWidth() * scale),
                (int) (mSkylightBt.getHeight() * scale), false);
        mTrunkBt = Bitmap.createScaledBitmap(mTrunkBt,
                (int) (mTrunkBt.getWidth() * scale),
                (int) (mTrunkBt.getHeight() * scale), false);

        mRightFrontWindowBt = Bitmap.createScaledBitmap(mRightFrontWindowBt,
                (int) (mRightFrontWindowBt.getWidth() * scale),
                (int) (mRightFrontWindowBt.getHeight() * scale), false);
        mLeftFrontWindowBt = Bitmap.createScaledBitmap(mLeftFrontWindowBt,
                (int) (mLeftFrontWindowBt.getWidth() * scale),
                (int) (mLeftFrontWindowBt.getHeight() * scale), false);
        mRightRearWindowBt = Bitmap.createScaledBitmap(mRightRearWindowBt,
                (int) (mRightRearWindowBt.getWidth() * scale),
                (int) (mRightRearWindowBt.getHeight() * scale), false);
        mLeftRearWindowBt = Bitmap.createScaledBitmap(mLeftRearWindowBt,
                (int) (mLeftRearWindowBt.getWidth() * scale),
                (int) (mLeftRearWindowBt.getHeight() * scale), false);

        mNormalBt = Bitmap.createScaledBitmap(mNormalBt,
                (int) (mNormalBt.getWidth() * scale),
                (int) (mNormalBt.getHeight() * scale), false);
        mAbnormalBt = Bitmap.createScaledBitmap(mAbnormalBt,
                (int) (mAbnormalBt.getWidth() * scale),
                (int) (mAbnormalBt.getHeight() * scale), false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The whole panel is repainted each frame in this order: background, car with its markers
        // and overlays, legend, tabs. Later drawings cover earlier ones.
        canvas.drawColor(mBgColor);
        drawCar(canvas);
        // draw label
        drawLabel(canvas);
        // draw tabs
        drawTabs(canvas);
        /*
         * state info anim: grow vertically up to TOTAL_ANIM, then horizontally
         * up to HOR_ANIM, hold, then shrink back the same way
         */
        if (mCount == TOTAL_ANIM) {
            // At full height the horizontal counter grows to HOR_ANIM. Reaching it marks the panel
            // as fully shown and steps mHorCount back to 49, so the following frames shrink it.
            // The 5000 ms delay is the hold. While headlamps blink or the AC spins, the next frame
            // comes after 10 ms instead and the hold is skipped.
            if (mHorCount == HOR_ANIM) {
                mHorCount--;
                mHasDisplay = true;
                if (mStartHeadLampsAnim || (mAcState && mShowAc)) {
                    postInvalidateDelayed(10);
                } else {
                    postInvalidateDelayed(5000);
                }
            } else if (!mHasDisplay) {
                // Still widening, before the first full display of this cycle.
                mHorCount++;
                postInvalidateDelayed(10);
            } else {
                // Narrowing. Once mHorCount would drop below 0 it is clamped and mCount leaves
                // TOTAL_ANIM, which hands control to the vertical shrink branch.
                mHorCount--;
                if (mHorCount < 0) {
                    mHorCount = 0;
                    mCount--;
                }
                postInvalidateDelayed(10);
            }
        } else if (!mHasDisplay) {
            // Growing vertically: 100 frames, posted about 10 ms apart, before the horizontal
            // phase starts.
            mCount++;
            postInvalidateDelayed(10);
        } else if (mCount <= 0) {
            // Cycle finished. This marks the first run as done so refresh can replay it, and keeps
            // redrawing every 10 ms only while the headlamp or AC animation needs frames;
            // otherwise drawing stops until something invalidates the view.
            mIsFirst = false;
            if (mStartHeadLampsAnim || (mAcState && mShowAc)) {
                postInvalidateDelayed(10);
            }
        } else {
            // Shrinking vertically back to 0.
            mCount--;
            postInvalidateDelayed(10);
        }
    }

    /**
     * windows doors
     *
     * @param canvas
     */
    private void drawDoorStateAnim(Canvas canvas) {
        // get drawing tools
        Paint normalPaint = createPaint(mNormalColor, mMinTextSize);
        // Each marker group (dot, leader line, status icon and door/window labels) is drawn inside
        // a clip rectangle sized from mCount and mHorCount, which makes it unfold from the dot as
        // the animation runs. A fully closed group uses the normal color and icon; any open door
        // or window switches the whole group to the abnormal color and icon.
        normalPaint.setStyle(Paint.Style.FILL);
        Paint abnormalPaint = createPaint(mAbnormalColor, mMinTextSize);
        abnormalPaint.setStyle(Paint.Style.FILL);
        Paint textPaint = createPaint(mTextColor, mMinTextSize);

        // Labels start three quarters of the abnormal icon width to the right of the icon anchor.
        // The product is computed in int, e.g. a 40 px wide icon gives 30.
        float margin = mAbnormalBt.getWidth() * 3 / 4;
        int radius = mNormalBt.getWidth() / 2;
        int imageRadius = mNormalBt.getHeight() / 2;
        // not for car model M4
        if(cartype!=TYPE_M4) {
            // right front door and window
            if (mRightFrontDoorClosed && mRightFrontWindowClosed) {
                canvas.save();
                // The clip top rises from the bottom of the dot at mCount 0, where the clip is
                // empty, to above the icon at TOTAL_ANIM. E.g. with mCircleSize 5, mLineLenght 40
                // and icon height 30, mCount 50 puts it at mDoor1Y + 5 - 75 * 50 / 100 = mDoor1Y -
                // 32.5.
                float y = mDoor1Y
                        + mCircleSize
                        - (mCircleSize + mLineLenght + mNormalBt.getHeight()) * mCount
                        / TOTAL_ANIM;
                // The right edge widens by up to six minimum text sizes as mHorCount goes from 0
                // to HOR_ANIM, uncovering the labels beside the icon.
                canvas.clipRect(mDoor1X - radius - 2, y,
                        mDoor1X + radius + (6 * mMinTextSize * mHorCount / HOR_ANIM),
                        mDoor1Y + mCircleSize);
                canvas.drawCircle(mDoor1X, mDoor1Y, mCircleSize, normalPaint);
                canvas.drawLine(mDoor1X, mDoor1Y, mDoor1X, mDoor1Y
                        - mLineLenght, normalPaint);
                PaintHelper.drawBitmap(canvas, mNormalBt, mDoor1X, mDoor1Y
                        - mLineLenght, 36);
                PaintHelper.drawText(canvas, mWindowClosed,
                        mDoor1X + margin,
                        mDoor1Y - mLineLenght + (float) (0.5 * mMinTextSize),
                        20, textPaint);
                PaintHelper.drawText(canvas, mDoorClosed, mDoor1X + margin,
                        mDoor1Y - mLineLenght - mMinTextSize,
                        20, textPaint);
                canvas.restore();
            } else {
                canvas.save();
                float y = mDoor1Y
                        + mCircleSize
                        - (mCircleSize + mLineLenght + mNormalBt.getHeight()) * mCount
                        / TOTAL_ANIM;
                canvas.clipRect(mDoor1X - radius - 2, y,
                        mDoor1X + radius + (6 * mMinTextSize * mHorCount / HOR_ANIM),
                        mDoor1Y + mCircleSize);
                canvas.drawCircle(mDoor1X, mDoor1Y, mCircleSize, abnormalPaint);
                canvas.drawLine(mDoor1X, mDoor1Y, mDoor1X, mDoor1Y
                        - mLineLenght, abnormalPaint);
                PaintHelper.drawBitmap(canvas, mAbnormalBt, mDoor1X, mDoor1Y
                        - mLineLenght, 36);
                if (!mRightFrontWindowClosed) {
                    PaintHelper.drawText(canvas, mWindowUnclosed,
                            mDoor1X + margin,
                            mDoor1Y - mLineLenght + (float) (0.5 * mMinTextSize),
                            20, textPaint);
                } else {
                    PaintHelper.drawText(canvas, mWindowClosed,
                            mDoor1X + margin,
                            mDoor1Y - mLineLenght + (float) (0.5 * mMinTextSize),
                            20, textPaint);
                }
                if (!mRightFrontDoorClosed) {
                    PaintHelper.drawText(canvas, mDoorUnclosed, mDoor1X + margin,
                            mDoor1Y - mLineLenght - mMinTextSize,
                            20, textPaint);
                } else {
                    PaintHelper.drawText(canvas, mDoorClosed, mDoor1X + margin,
                            mDoor1Y - mLineLenght - mMinTextSize,
                            20, textPaint);
                }
                canvas.restore();
                // Once the panel has been fully shown, the open-state labels and the abnormal dot,
                // line and icon are drawn again outside the clip. They stay visible while the clip
                // shrinks and after the cycle ends, while closed groups vanish with the clip.
                // refresh clears mHasDisplay, so they animate in again with the replay.
                if (mHasDisplay) {
                    if (!mRightFrontWindowClosed) {
                        PaintHelper.drawText(canvas, mWindowUnclosed,
                                mDoor1X + margin,
                                mDoor1Y - mLineLenght + (float) (0.5 * mMinTextSize),
                                20, textPaint);
                    }
                    if (!mRightFrontDoorClosed) {
                        PaintHelper.drawText(canvas, mDoorUnclosed,
                                mDoor1X + margin, mDoor1Y - mLineLenght
                                        - mMinTextSize, 20,
                                textPaint);
                    }
                    canvas.drawCircle(mDoor1X, mDoor1Y, mCircleSize,
                            abnormalPaint);
                    canvas.drawLine(mDoor1X, mDoor1Y, mDoor1X, mDoor1Y
                            - mLineLenght, abnormalPaint);
                    PaintHelper.drawBitmap(canvas, mAbnormalBt, mDoor1X, mDoor1Y
                            - mLineLenght, 36);
                }
            }
        }
        // left front door and window
        if (mLeftFrontDoorClosed && mLeftFrontWindowClosed) {
            canvas.save();
            // This group hangs below the car at mDoor4Y, so the clip bottom grows downward from
            // the top of the dot instead of the top rising; its x still comes from mDoor1X.
            float y = mDoor4Y
                    - mCircleSize
                    + (mCircleSize + mLineLenght + mNormalBt.getHeight()) * mCount
                    / TOTAL_ANIM;
            canvas.clipRect(mDoor1X - radius - 2, mDoor4Y
                            - mCircleSize, mDoor1X + radius + (6 * mMinTextSize * mHorCount / HOR_ANIM),
                    y);
            canvas.drawCircle(mDoor1X, mDoor4Y, mCircleSize, normalPaint);
            canvas.drawLine(mDoor1X, mDoor4Y, mDoor1X, mDoor4Y
                    + mLineLenght - imageRadius, normalPaint);
            PaintHelper.drawBitmap(canvas, mNormalBt, mDoor1X, mDoor4Y
                    + mLineLenght, 36);
            PaintHelper.drawText(canvas, mDoorClosed, mDoor1X + margin,
                    mDoor4Y + mLineLenght - mMinTextSize + 4,
                    20, textPaint);
            // The window label is left out for TYPE_M4.
            if(cartype!=TYPE_M4) {
                PaintHelper.drawText(canvas, mWindowClosed, mDoor1X + margin,
                        mDoor4Y + mLineLenght + (float) (0.5 * mMinTextSize) + 4,
                        20, textPaint);
            }
            canvas.restore();
        } else {
            canvas.save();
            float y = mDoor4Y
                    - mCircleSize
                    + (mCircleSize + mLineLenght + mNormalBt.getHeight()) * mCount
                    / TOTAL_ANIM;
            canvas.clipRect(mDoor1X - radius - 2,
                    mDoor4Y - mCircleSize,
                    mDoor1X + radius + (6 * mMinTextSize * mHorCount / HOR_ANIM),
                    y);
            canvas.drawCircle(mDoor1X, mDoor4Y, mCircleSize, abnormalPaint);
            canvas.drawLine(mDoor1X, mDoor4Y, mDoor1X, mDoor4Y
                    + mLineLenght, abnormalPaint);
            PaintHelper.drawBitmap(canvas, mAbnormalBt, mDoor1X, mDoor4Y
                    + mLineLenght, 36);
            if(cartype!=TYPE_M4) {
                if (!mLeftFrontWindowClosed) {
                    PaintHelper.drawText(canvas, mWindowUnclosed, mDoor1X + margin,
                            mDoor4Y + mLineLenght + (float) (0.5 * mMinTextSize) + 4,
                            20, textPaint);
                } else {
                    PaintHelper.drawText(canvas, mWindowClosed, mDoor1X + margin,
                            mDoor4Y + mLineLenght + (float) (0.5 * mMinTextSize) + 4,
                            20, textPaint);
                }
            }
            if (!mLeftFrontDoorClosed) {
                PaintHelper.drawText(canvas, mDoorUnclosed, mDoor1X + margin,
                        mDoor4Y + mLineLenght - mMinTextSize + 4,
                        20, textPaint);
            } else {
                PaintHelper.drawText(canvas, mDoorClosed, mDoor1X + margin,
                        mDoor4Y + mLineLenght - mMinTextSize + 4,
                        20, textPaint);
            }
            canvas.restore();
            if (mHasDisplay) {
                if (cartype!=TYPE_M4 && !mLeftFrontWindowClosed) {
                    PaintHelper.drawText(canvas, mWindowUnclosed, mDoor1X + margin,
                            mDoor4Y + mLineLenght + (float) (0.5 * mMinTextSize) + 4,
                            20, textPaint);
                }
                if (!mLeftFrontDoorClosed) {
                    PaintHelper.drawText(canvas, mDoorUnclosed, mDoor1X + margin,
                            mDoor4Y + mLineLenght - mMinTextSize + 4,
                            20, textPaint);
                }
                canvas.drawCircle(mDoor1X, mDoor4Y, mCircleSize, abnormalPaint);
                canvas.drawLine(mDoor1X, mDoor4Y, mDoor1X, mDoor4Y
                        + mLineLenght, abnormalPaint);
                PaintHelper.drawBitmap(canvas, mAbnormalBt, mDoor1X, mDoor4Y
                        + mLineLenght, 36);
            }
        }

        if(cartype!=TYPE_M4) {
            if (mRightRearDoorClosed && mRightRearWindowClosed) {
                canvas.save();
                float y = mDoor1Y
                        + mCircleSize
                        - (mCircleSize + mLineLenght + mNormalBt.getHeight()) * mCount
                        / TOTAL_ANIM;
                // The rear groups sit at mDoor4X with a diagonal leader line, so the clip's right
                // edge grows with both counters: up to mCircleSize + mLineLenght + radius from
                // mCount, plus six text sizes from mHorCount.
                float x = mDoor4X - mCircleSize + (6 * mMinTextSize * mHorCount / HOR_ANIM)
                        + (mCircleSize + mLineLenght + radius) * mCount / TOTAL_ANIM;
                // The clip runs horizontally from the front dot column to the moving edge, and
                // vertically from the rising top down to the top of the lower dots.
                canvas.clipRect(mDoor1X - mCircleSize, y, x, mDoor4Y - mCircleSize);
                canvas.drawCircle(mDoor4X, mDoor1Y, mCircleSize, normalPaint);
                canvas.drawLine(mDoor4X, mDoor1Y, mDoor4X + mLineLenght,
                        mDoor1Y - mLineLenght, normalPaint);
                PaintHelper.drawBitmap(canvas, mNormalBt, mDoor4X + mLineLenght,
                        mDoor1Y - mLineLenght, 36);
                PaintHelper.drawText(canvas, mWindowClosed, mDoor4X + mLineLenght
                                + margin, mDoor1Y - mLineLenght + (float) (0.5 * mMinTextSize),
                        20, textPaint);
                PaintHelper.drawText(canvas, mDoorClosed, mDoor4X + mLineLenght
                        + margin, mDoor1Y - mLineLenght - mMinTextSize,
                        20, textPaint);
                canvas.restore();
            } else {
                canvas.save();
                float y = mDoor1Y
                        + mCircleSize
                        - (mCircleSize + mLineLenght + mNormalBt.getHeight()) * mCount
                        / TOTAL_ANIM;
                float x = mDoor4X - mCircleSize + (6 * mMinTextSize * mHorCount / HOR_ANIM)
                        + (mCircleSize + mLineLenght + radius) * mCount / TOTAL_ANIM;
                canvas.clipRect(mDoor1X - mCircleSize, y, x, mDoor4Y - mCircleSize);
                canvas.drawCircle(mDoor4X, mDoor1Y, mCircleSize, abnormalPaint);
                canvas.drawLine(mDoor4X, mDoor1Y, mDoor4X + mLineLenght,
                        mDoor1Y - mLineLenght, abnormalPaint);
                PaintHelper.drawBitmap(canvas, mAbnormalBt, mDoor4X + mLineLenght,
                        mDoor1Y - mLineLenght, 36);
                if (!mRightRearWindowClosed) {
                    PaintHelper.drawText(canvas,
                            mWindowUnclosed, mDoor4X + mLineLenght + margin,
                            mDoor1Y - mLineLenght + (float) (0.5 * mMinTextSize),
                            20, textPaint);
                } else {
                    PaintHelper.drawText(canvas,
                            mWindowClosed, mDoor4X + mLineLenght + margin,
                            mDoor1Y - mLineLenght + (float) (0.5 * mMinTextSize),
                            20, textPaint);
                }
                if (!mRightRearDoorClosed) {
                    PaintHelper.drawText(canvas,
                            mDoorUnclosed, mDoor4X + mLineLenght + margin,
                            mDoor1Y - mLineLenght - mMinTextSize,
                            20, textPaint);
                } else {
                    PaintHelper.drawText(canvas, mDoorClosed,
                            mDoor4X + mLineLenght + margin,
                            mDoor1Y - mLineLenght - mMinTextSize,
                            20, textPaint);
                }
                canvas.restore();
                // Same persistence of the open-state labels and abnormal marker as for the right
                // front group.
                if (mHasDisplay) {
                    if (!mRightRearWindowClosed) {
                        PaintHelper.drawText(canvas, mWindowUnclosed,
                                mDoor4X + mLineLenght + margin, mDoor1Y - mLineLenght
                                        + (float) (0.5 * mMinTextSize),
                                20, textPaint);
                    }
                    if (!mRightRearDoorClosed) {
                        PaintHelper.drawText(canvas, mDoorUnclosed,
                                mDoor4X + mLineLenght + margin, mDoor1Y - mLineLenght
                                        - mMinTextSize, 20,
                                textPaint);
                    }
                    canvas.drawCircle(mDoor4X, mDoor1Y, mCircleSize,
                            abnormalPaint);
                    canvas.drawLine(mDoor4X, mDoor1Y, mDoor4X + mLineLenght,
                            mDoor1Y - mLineLenght, abnormalPaint);
                    PaintHelper.drawBitmap(canvas, mAbnormalBt, mDoor4X
                                    + mLineLenght, mDoor1Y - mLineLenght,
                            36);
                }
            }
        }

        if(cartype!=TYPE_M4) {
            if (mLeftRearDoorClosed && mLeftRearWindowClosed) {
                canvas.save();
                // Same downward growth as the left front group, starting from the rear dot.
                float y = mDoor4Y
                        - mCircleSize
                        + (mCircleSize + mLineLenght + mNormalBt.getHeight()) * mCount
                        / TOTAL_ANIM;
                float x = mDoor4X - mCircleSize + (6 * mMinTextSize * mHorCount / HOR_ANIM)
                        + (mCircleSize + mLineLenght + radius) * mCount / TOTAL_ANIM;
                canvas.clipRect(mDoor4X - mCircleSize, mDoor4Y - mCircleSize, x, y);
                canvas.drawCircle(mDoor4X, mDoor4Y, mCircleSize, normalPaint);
                canvas.drawLine(mDoor4X, mDoor4Y,
                        mDoor4X + mLineLenght, mDoor4Y + mLineLenght, normalPaint);
                PaintHelper.drawBitmap(canvas, mNormalBt, mDoor4X
                        + mLineLenght, mDoor4Y + mLineLenght, 36);
                PaintHelper.drawText(canvas, mWindowClosed,
                        mDoor4X + mLineLenght + margin,
                        mDoor4Y + mLineLenght + (float) (0.5 * mMinTextSize) + 4,
                        20,
                        textPaint);
                PaintHelper.drawText(canvas,
                        mDoorClosed, mDoor4X + mLineLenght + margin, mDoor4Y
                                + mLineLenght - mMinTextSize + 4,
                        20, textPaint);
                canvas.restore();
            } else {
                canvas.save();
                float y = mDoor4Y
                        - mCircleSize
                        + (mCircleSize + mLineLenght + mNormalBt.getHeight()) * mCount
                        / TOTAL_ANIM;
                float x = mDoor4X - mCircleSize + (6 * mMinTextSize * mHorCount / HOR_ANIM)
                        + (mCircleSize + mLineLenght + radius) * mCount / TOTAL_ANIM;
                canvas.clipRect(mDoor4X - mCircleSize,
                        mDoor4Y - mCircleSize,
                        x, y);
                canvas.drawCircle(mDoor4X, mDoor4Y, mCircleSize, abnormalPaint);
                canvas.drawLine(mDoor4X, mDoor4Y, mDoor4X + mLineLenght,
                        mDoor4Y + mLineLenght, abnormalPaint);
                PaintHelper.drawBitmap(canvas, mAbnormalBt, mDoor4X
                        + mLineLenght, mDoor4Y + mLineLenght, 36);
                if (!mLeftRearWindowClosed) {
                    PaintHelper.drawText(canvas,
                            mWindowUnclosed, mDoor4X + mLineLenght + margin,
                            mDoor4Y + mLineLenght + (float) (0.5 * mMinTextSize) + 4,
                            20, textPaint);
                } else {
                    PaintHelper.drawText(canvas,
                            mWindowClosed, mDoor4X + mLineLenght + margin,
                            mDoor4Y + mLineLenght + (float) (0.5 * mMinTextSize) + 4,
                            20, textPaint);
                }
                if (!mLeftRearDoorClosed) {
                    PaintHelper.drawText(canvas, mDoorUnclosed,
                            mDoor4X + mLineLenght + margin,
                            mDoor4Y + mLineLenght - mMinTextSize + 4,
                            20, textPaint);
                } else {
                    PaintHelper.drawText(canvas, mDoorClosed,
                            mDoor4X + mLineLenght + margin,
                            mDoor4Y + mLineLenght - mMinTextSize + 4,
                            20, textPaint);
                }
                canvas.restore();
                // Same persistence of the open-state labels and abnormal marker as for the other
                // groups.
                if (mHasDisplay) {
                    if (!mLeftRearWindowClosed) {
                        PaintHelper.drawText(canvas, mWindowUnclosed,
                                mDoor4X + mLineLenght + margin,
                                mDoor4Y + mLineLenght + (float) (0.5 * mMinTextSize) + 4,
                                20, textPaint);
                    }
                    if (!mLeftRearDoorClosed) {
                        PaintHelper.drawText(canvas, mDoorUnclosed,
                                mDoor4X + mLineLenght + margin,
                                mDoor4Y + mLineLenght - mMinTextSize + 4,
                                20, textPaint);
                    }
                    canvas.drawCircle(mDoor4X, mDoor4Y, mCircleSize, abnormalPaint);
                    canvas.drawLine(mDoor4X, mDoor4Y, mDoor4X + mLineLenght,
                            mDoor4Y + mLineLenght, abnormalPaint);
                    PaintHelper.drawBitmap(canvas, mAbnormalBt, mDoor4X
                            + mLineLenght, mDoor4Y + mLineLenght, 36);
                }
            }
        }
    }

    private void drawTirePressureAnim(Canvas canvas) {
        // Shows each tire's temperature and pressure at the same four anchors the door groups use,
        // with the tire icon in place of the status icon. The clips mirror the door groups only
        // while the animation runs.
        Paint textPaint = createPaint(mTextColor, mMinTextSize);
        Paint redPaint = createPaint(mTextColorRed, mMinTextSize);

        int radius = mNormalBt.getWidth() / 2;
        // The label offset comes from the tire icon width, in int, like the door labels.
        float margin = mTirePressureBt.getWidth() * 3 / 4;

        // find out the position of four tires
        canvas.save();
        float y = 0;
        // Once mHasDisplay is set, no clip is applied and the whole readout is drawn on every
        // frame, including while the counters shrink.
        if(!mHasDisplay){
            y = mDoor1Y
                    + mCircleSize
                    - (mCircleSize + mLineLenght + mNormalBt.getHeight()) * mCount
                    / TOTAL_ANIM;
            canvas.clipRect(mDoor1X - radius - 2, y,
                    mDoor1X + radius + (6 * mMinTextSize * mHorCount / HOR_ANIM),
                    mDoor1Y + mCircleSize);
        }
        PaintHelper.drawBitmap(canvas, mTirePressureBt, mDoor1X,
                mDoor1Y - mLineLenght, 36);
        Paint tempPaint;
        // A temperature above 85 is drawn in red: 85 stays white and 86 is red.
        if(mRightFrontTireTemp<=85){
            tempPaint = textPaint;
        }else{
            tempPaint = redPaint;
        }
        // -40 prints a dashed placeholder in white instead of a reading.
        if(mRightFrontTireTemp!=-40) {
            PaintHelper.drawText(canvas, String.valueOf(mRightFrontTireTemp) + " ℃", mDoor1X + margin,
                    mDoor1Y - mLineLenght - 15, 20,
                    tempPaint);
        }else{
            PaintHelper.drawText(canvas, "-- ℃", mDoor1X + margin,
                    mDoor1Y - mLineLenght - 15, 20,
                    textPaint);
        }

        Paint pressurePaint;
        // Pressure is white only in the range (2, 2.5]: 2.0 and 2.6 are red, 2.3 and 2.5 are
        // white. The number is printed with String.valueOf of the float.
        if (mRightFrontTirePressure<=2.5 && mRightFrontTirePressure>2) {
            pressurePaint = textPaint;
        }else{
            pressurePaint = redPaint;
        }
        // Exactly 0 means no reading and prints the dashed placeholder in white.
        if(mRightFrontTirePressure!=0){
            PaintHelper.drawText(canvas, String.valueOf(mRightFrontTirePressure) + " Bar", mDoor1X + margin,
                    mDoor1Y - mLineLenght + 15, 20,
                    pressurePaint);
        }else{
            PaintHelper.drawText(canvas, "-.- Bar", mDoor1X + margin,
                    mDoor1Y - mLineLenght + 15, 20,
                    textPaint);
        }
        canvas.restore();

        canvas.save();
        float y2 = 0;
        // Same downward reveal as the left front door group.
        if(!mHasDisplay) {
            y2 = mDoor4Y - mCircleSize
                    + (mCircleSize + mLineLenght + mNormalBt.getHeight()) * mCount
                    / TOTAL_ANIM;
            canvas.clipRect(mDoor1X - radius - 2, mDoor4Y - mCircleSize,
                    mDoor1X + radius + (6 * mMinTextSize * mHorCount / HOR_ANIM), y2);
        }
        PaintHelper.drawBitmap(canvas, mTirePressureBt, mDoor1X,
                mDoor4Y + mLineLenght, 36);
        if(mLeftFrontTireTemp<=85){
            tempPaint = textPaint;
        }else{
            tempPaint = redPaint;
        }
        if(mLeftFrontTireTemp!=-40) {
            PaintHelper.drawText(canvas, String.valueOf(mLeftFrontTireTemp) + " ℃", mDoor1X + margin,
                    mDoor4Y + mLineLenght - 15, 20,
                    tempPaint);
        }else{
            PaintHelper.drawText(canvas, "-- ℃", mDoor1X + margin,
                    mDoor4Y + mLineLenght - 15, 20,
                    textPaint);
        }

        if (mLeftFrontTirePressure<=2.5 && mLeftFrontTirePressure>2) {
            pressurePaint = textPaint;
        }else{
            pressurePaint = redPaint;
        }
        if(mLeftFrontTirePressure!=0){
            PaintHelper.drawText(canvas, String.valueOf(mLeftFrontTirePressure) + " Bar", mDoor1X + margin,
                    mDoor4Y + mLineLenght + 15, 20,
                    pressurePaint);
        }else{
            PaintHelper.drawText(canvas, "-.- Bar", mDoor1X + margin,
                    mDoor4Y + mLineLenght + 15, 20,
                    textPaint);
        }
        canvas.restore();

        canvas.save();
        // Same diagonal reveal as the right rear door group.
        if(!mHasDisplay) {
            y = mDoor1Y + mCircleSize
                    - (mCircleSize + mLineLenght + mNormalBt.getHeight()) * mCount
                    / TOTAL_ANIM;
            float x = mDoor4X - mCircleSize + (6 * mMinTextSize * mHorCount / HOR_ANIM)
                    + (mCircleSize + mLineLenght + radius) * mCount / TOTAL_ANIM;
            canvas.clipRect(mDoor1X - mCircleSize, y, x, mDoor4Y-mCircleSize);
        }
        PaintHelper.drawBitmap(canvas, mTirePressureBt, mDoor4X
                + mLineLenght, mDoor1Y - mLineLenght, 36);
        if(mRightRearTireTemp<=85){
            tempPaint = textPaint;
        }else{
            tempPaint = redPaint;
        }
        if(mRightRearTireTemp!=-40) {
            PaintHelper.drawText(canvas, String.valueOf(mRightRearTireTemp) + " ℃", mDoor4X + mLineLenght
                    + margin, mDoor1Y - mLineLenght - 15,
                    20, tempPaint);
        }else{
            PaintHelper.drawText(canvas, "-- ℃", mDoor4X + mLineLenght
                    + margin, mDoor1Y - mLineLenght - 15,
                    20, textPaint);
        }

        if (mRightRearTirePressure<=2.5 && mRightRearTirePressure>2) {
            pressurePaint = textPaint;
        }else{
            pressurePaint = redPaint;
        }
        if(mRightRearTirePressure!=0){
            PaintHelper.drawText(canvas, String.valueOf(mRightRearTirePressure) + " Bar", mDoor4X + mLineLenght
                    + margin, mDoor1Y - mLineLenght + 15,
                    20, pressurePaint);
        }else{
            PaintHelper.drawText(canvas, "-.- Bar", mDoor4X + mLineLenght
                    + margin, mDoor1Y - mLineLenght + 15,
                    20, textPaint);
        }
        canvas.restore();

        canvas.save();
        // Same reveal as the left rear door group.
        if(!mHasDisplay) {
            y = mDoor4Y - mCircleSize
                    + (mCircleSize + mLineLenght + mNormalBt.getHeight()) * mCount
                    / TOTAL_ANIM;
            float x = mDoor4X - mCircleSize + (6 * mMinTextSize * mHorCount / HOR_ANIM)
                    + (mCircleSize + mLineLenght + radius) * mCount / TOTAL_ANIM;
            canvas.clipRect(mDoor4X - mCircleSize,
                    mDoor4Y - mCircleSize, x, y);
        }
        PaintHelper.drawBitmap(canvas, mTirePressureBt, mDoor4X
                + mLineLenght, mDoor4Y + mLineLenght, 36);
        if(mLeftRearTireTemp<=85){
            tempPaint = textPaint;
        }else{
            tempPaint = redPaint;
        }
        if(mLeftRearTireTemp!=-40) {
            PaintHelper.drawText(canvas,
                    String.valueOf(mLeftRearTireTemp) + " ℃", mDoor4X + mLineLenght
                            + margin, mDoor4Y + mLineLenght - 15,
                    20,
                    tempPaint);
        }else{
            PaintHelper.drawText(canvas,
                    "-- ℃", mDoor4X + mLineLenght
                            + margin, mDoor4Y + mLineLenght - 15,
                    20,
                    textPaint);
        }

        if (mLeftRearTirePressure<=2.5 && mLeftRearTirePressure>2) {
            pressurePaint = textPaint;
        }else{
            pressurePaint = redPaint;
        }
        if(mLeftRearTirePressure!=0){
            PaintHelper.drawText(canvas,
                    String.valueOf(mLeftRearTirePressure) + " Bar", mDoor4X + mLineLenght
                            + margin, mDoor4Y + mLineLenght + 15,
                    20,
                    pressurePaint);
        }else{
            PaintHelper.drawText(canvas,
                    "-.- Bar", mDoor4X + mLineLenght
                            + margin, mDoor4Y + mLineLenght + 15,
                    20,
                    textPaint);
        }
        canvas.restore();
    }

    /**
     * Draws the car body first, then its overlays in a fixed order, so later items paint over
     * earlier ones: headlamps (only while enabled), door/window or tire markers, AC (only when
     * shown), hood, skylight and trunk.
     */
    private void drawCar(Canvas canvas) {
        // car body
        PaintHelper.drawBitmap(canvas, mCarBt, (int) mCarX,
                (int) mCarY, 17);
        // mHeadLampsCount only advances while this is true, so switching the headlamps off freezes
        // the blink phase where it is.
        if (mStartHeadLampsAnim) {
            drawHeadLamp(canvas);
        }
        if(!showingtirepressure) {
            drawDoorStateAnim(canvas);
        }else{
            drawTirePressureAnim(canvas);
        }
        if(mShowAc) {
            // ac
            drawAc(canvas);
        }
        // car cover (hood)
        drawCarCover(canvas);
        // skylight
        drawSkylight(canvas);
        // trunk
        drawTrunk(canvas);
    }

    /**
     * non anim draw method
     *
     * @param canvas
     */
    private void drawDoorState(Canvas canvas) {
        // get drawing tools
        Paint normalPaint = createPaint(mNormalColor, mMinTextSize);
        normalPaint.setStyle(Paint.Style.FILL);
        Paint abnormalPaint = createPaint(mAbnormalColor, mMinTextSize);
        abnormalPaint.setStyle(Paint.Style.FILL);
        Paint textPaint = createPaint(mTextColor, mMinTextSize);

        int margin = mAbnormalBt.getWidth() * 3 / 4;
    }

    /**
     * Blinks the headlamp overlay. It is drawn while mHeadLampsCount is 1 to 31 and hidden for the
     * 30 calls from -29 to 0. E.g. a call at 31 draws, resets the counter to -30 and increments it
     * to -29. onDraw keeps posting 10 ms frames while the headlamps are on, so one on/off cycle
     * spans 61 frames.
     */
    private void drawHeadLamp(Canvas canvas) {
        if (mHeadLampsCount > 0) {
            if (mHeadLampsBt != null) {
                // The P622 overlay goes through PaintHelper at the car origin, like the car body;
                // the other models draw their image at the headlamp anchor.
                if(cartype!=TYPE_P622) {
                    canvas.drawBitmap(mHeadLampsBt, mHeadLampsX, mHeadLampsY, null);
                }else{
                    PaintHelper.drawBitmap(canvas, mHeadLampsBt, (int) mCarX,
                            (int) mCarY, 17);
                }
            }
        }
        if (mHeadLampsCount > 30) {
            mHeadLampsCount = -30;
        }
        mHeadLampsCount++;
    }

    /**
     * car cover (hood)
     *
     * @param canvas
     */
    private void drawCarCover(Canvas canvas) {
        // Only TYPE_S7, TYPE_S3_17 and TYPE_P622 show the hood state. Closed draws only the closed
        // text at the hood anchor; open also draws the overlay image aligned with the car and
        // shows the unclosed text.
        Paint textPaint = createPaint(mTextColor, mMinTextSize);
        if(cartype==TYPE_S7||cartype==TYPE_S3_17||cartype==TYPE_P622) {
            if (mCarCoverClosed) {
                PaintHelper.drawText(canvas, mClosed, mCarCoverX, mCenterY,
                        36, textPaint);
            } else {
                if (mCarCoverBt != null) {
                    if(cartype!=TYPE_P622) {
                        canvas.drawBitmap(mCarCoverBt, 0, mCarY, null);
                    }else{
                        PaintHelper.drawBitmap(canvas, mCarCoverBt, (int) mCarX,
                                (int) mCarY, 17);
                    }
                }
                PaintHelper.drawText(canvas, mUnclosed, mCarCoverX, mCenterY,
                        36, textPaint);
            }
        }
    }

    // draw open ac image
    private void drawAc(Canvas canvas) {
        // An open AC draws the fan rotated by 9 degrees per frame about its center. Translating to
        // the anchor and drawing at minus half the size puts the bitmap's center on the pivot. 40
        // steps make 360 degrees, and mAcCount wraps to 0 at 40.
        if (mAcBt != null && mAcState) {
            canvas.save();
            canvas.translate(mAcX, mAcY);
            canvas.rotate(mAcCount * 9);
            canvas.drawBitmap(mAcBt, -mAcBt.getWidth() / 2,
                    -mAcBt.getHeight() / 2, null);
            canvas.restore();
            mAcCount++;
            if (mAcCount >= 40) {
                mAcCount = 0;
            }
        } else if (mAcClosedBt != null && !mAcState) {
            canvas.save();
            canvas.translate(mAcX, mAcY);
            canvas.drawBitmap(mAcClosedBt, -mAcClosedBt.getWidth() / 2,
                    -mAcClosedBt.getHeight() / 2, null);
            canvas.restore();
        }
    }

    /**
     * skylight(内倾窗，天窗)
     *
     * @param canvas
     */
    private void drawSkylight(Canvas canvas) {
        Paint textPaint = createPaint(mTextColor, mMinTextSize);
        // Skylight state is shown only for TYPE_S7, TYPE_S2 and TYPE_S3_17; the open overlay is
        // drawn at x 0 and mCarY, aligned with the car image.
        if(cartype==TYPE_S7||cartype==TYPE_S2||cartype==TYPE_S3_17) {
            if (mSkylightClosed) {
                PaintHelper.drawText(canvas, mClosed, mSkylightX, mCenterY,
                        36, textPaint);
            } else {
                if (mSkylightBt != null) {
                    canvas.drawBitmap(mSkylightBt, 0, mCarY, null);
                }
                PaintHelper.drawText(canvas, mUnclosed, mSkylightX, mCenterY,
                        36, textPaint);
            }
        }
    }

    /**
     * trunk(后备箱)
     *
     * @param canvas
     */
    private void drawTrunk(Canvas canvas) {
        Paint textPaint = createPaint(mTextColor, mMinTextSize);
        // Every model except TYPE_M4 and TYPE_P622 shows the trunk, TYPE_NOCAR included.
        if(cartype!=TYPE_M4&&cartype!=TYPE_P622) {
            if (mTrunkClosed) {
                PaintHelper.drawText(canvas, mClosed, mTrunkX, mCenterY,
                        36, textPaint);
            } else {
                canvas.drawBitmap(mTrunkBt, 0, mCarY, null);
                PaintHelper.drawText(canvas, mUnclosed, mTrunkX, mCenterY,
                        36, textPaint);
            }
        }
    }

    private void drawLabel(Canvas canvas) {
        // Lays out the legend from the right edge leftward: abnormal text, its colored dot, then
        // normal text and its dot. Each item is placed from the widths and margins of the items to
        // its right.
        Paint textPaint = createPaint(mTextColor, mMinTextSize);

        String abnormalText = mRes.getString(R.string.abnormal);
        float abnormalTextWidth = PaintHelper.getStrWidth(textPaint,
                abnormalText);
        float rightMargin = mRes
                .getDimension(R.dimen.vehicle_control_label_margin_right);
        float circleSize = mRes
                .getDimension(R.dimen.vehicle_control_label_circle_size);
        // E.g. a view width of 1080, a right margin of 40 and an abnormal text 60 px wide give
        // 980. The dot then sits a further circleSize / 2 + mIconTextMargin to the left.
        float textEndX = getWidth() - rightMargin - abnormalTextWidth;
        // draw abnormal text
        PaintHelper.drawText(canvas, abnormalText, textEndX, mLabelY,
                20, textPaint);
        // draw abnormal circle
        float circleEndX = textEndX - circleSize / 2 - mIconTextMargin;
        // The one paint is reused. It is switched to fill and the abnormal color for the dot, then
        // set back to the text color before the normal text is measured and drawn.
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(mAbnormalColor);
        canvas.drawCircle(circleEndX, mLabelY, circleSize, textPaint);
        // draw normal text
        String normalText = mRes.getString(R.string.normal);
        textPaint.setColor(mTextColor);
        float normalTextWidth = PaintHelper.getStrWidth(textPaint, normalText);
        float labelMargin = mRes
                .getDimension(R.dimen.vehicle_control_label_margin);
        float normalTextEndX = circleEndX - circleSize / 2 - labelMargin
                - normalTextWidth;
        PaintHelper.drawText(canvas, normalText, normalTextEndX, mLabelY,
                20, textPaint);
        // draw normal circle
        float normalCircleEndX = normalTextEndX - circleSize / 2
                - mIconTextMargin;
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(mNormalColor);
        canvas.drawCircle(normalCircleEndX, mLabelY, circleSize, textPaint);
    }

    private void drawTabs(Canvas canvas) {
        // Titles are measured at the small text size. drawTab changes the paint's size but sets it
        // back to small before returning, so every measurement here uses the same size.
        Paint textPaint = createPaint(mTextColor, mRes.getDimension(R.dimen.small_text_size));

        String residual_oil_volume = mRes
                .getString(R.string.residual_oil_volume);
        String travel_mileage = mRes.getString(R.string.travel_mileage);
        String life_mileage = mRes.getString(R.string.life_mileage);

        float oilTextWidth = PaintHelper.getStrWidth(textPaint,
                residual_oil_volume);
        float mileageTextWidth = PaintHelper.getStrWidth(textPaint,
                travel_mileage);
        float lifeTextWidth = PaintHelper.getStrWidth(textPaint, life_mileage);

        // The leftover width is split into four equal gaps: before, between and after the three
        // titles. E.g. a width of 600 and title widths of 100, 120 and 80 give space 75 and tab
        // centers at 125, 310 and 485.
        float space = (getWidth() - (oilTextWidth + mileageTextWidth +
                lifeTextWidth)) / 4;

        drawTab(canvas, space + oilTextWidth / 2, mTabsY,
                residual_oil_volume, String.valueOf(mOilVolume), textPaint);
        drawTab(canvas, space * 2 + oilTextWidth + mileageTextWidth / 2,
                mTabsY, travel_mileage, String.valueOf(mTravelMileage),
                textPaint);
        drawTab(canvas, space * 3 + oilTextWidth + mileageTextWidth
                + lifeTextWidth / 2, mTabsY, life_mileage,
                String.valueOf(mLifeMileage), textPaint);
    }

    private void drawTab(Canvas canvas, float centerX, float centerY,
                         String title, String content, Paint textPaint) {
        // Draws the value at the data text size, then the title below it. The offset uses the font
        // height measured while the paint is still at the data size, so these steps must stay in
        // this order.
        textPaint.setTextSize(mRes
                .getDimension(R.dimen.vehicle_control_data_text_size));
        PaintHelper.drawText(canvas, content, centerX, centerY, 33, textPaint);

        float labelY = centerY
                + mRes.getDimension(R.dimen.vehicle_control_label_value_margin)
                + PaintHelper.getFontHeight(textPaint);
        textPaint.setTextSize(mRes.getDimension(R.dimen.small_text_size));
        PaintHelper.drawText(canvas, title, centerX, labelY, 33,
                textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch handling is left entirely to View.
        return super.onTouchEvent(event);
    }

    /**
     * A new Paint on every call, so style and color changes made in one draw method never carry
     * over into another.
     */
    private Paint createPaint(int color, float size) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setTextSize(size);
        return paint;
    }

    /**
     * view draw complete,can start anim
     */
    public void canStartAnim() {
        // Only the first call has an effect; later calls neither change the flag nor post another
        // frame.
        if (!mCanStartAnim) {
            mCanStartAnim = true;
            postInvalidate();
        }
    }

    /**
     * Unlike the state setters below, this posts a redraw itself so the tabs show the new numbers.
     */
    public void setValue(int oil, int mileage, int left) {
        mOilVolume = oil;
        mTravelMileage = mileage;
        mLifeMileage = left;
        postInvalidate();
    }

    // set trunk state
    public void setTrunkState(boolean close) {
        // The state setters only store values; the change appears on the next frame that something
        // else triggers.
        mTrunkClosed = close;
    }

    // set car ac state
    public void setAcState(boolean open) {
        // Read by drawAc, and by onDraw: with mShowAc also true, an open AC keeps frames coming
        // every 10 ms.
        mAcState = open;
    }

    // set skylight state
    public void setSkylightState(boolean closed) {
        mSkylightClosed = closed;
    }

    // set car cover state
    public void setCarCoverState(boolean closed) {
        mCarCoverClosed = closed;
    }

    // set window state
    public void setWindowState(boolean frontRight, boolean rearRight,
                               boolean frontLeft, boolean rearLeft) {
        mHasInit = true;
        mRightFrontWindowClosed = frontRight;
        mRightRearWindowClosed = rearRight;
        mLeftFrontWindowClosed = frontLeft;
        mLeftRearWindowClosed = rearLeft;
    }

    // set door state
    public void setDoorState(boolean frontRight, boolean rearRight,
                             boolean frontLeft, boolean rearLeft) {
        mHasInit = true;
        mRightFrontDoorClosed = frontRight;
        mRightRearDoorClosed = rearRight;
        mLeftFrontDoorClosed = frontLeft;
        mLeftRearDoorClosed = rearLeft;
    }

    // set tires tempreture
    public void setTireTempreture(int frontRightTireTemp,
                                  int frontLeftTireTemp,
                                  int rearRightTireTemp,
                                  int rearLeftTireTemp) {
        // -40 marks a missing temperature, and drawTirePressureAnim prints a dashed placeholder
        // for it.
        this.mRightFrontTireTemp = frontRightTireTemp;
        this.mLeftFrontTireTemp = frontLeftTireTemp;
        this.mRightRearTireTemp = rearRightTireTemp;
        this.mLeftRearTireTemp = rearLeftTireTemp;
    }

    // set tires pressure
    public void setTirePressure(float frontRightTirePressure,
                                float frontLeftTirePressure,
                                float rearRightTirePressure,
                                float rearLeftTirePressure) {
        // 0 marks a missing pressure and is printed as a dashed placeholder.
        mRightFrontTirePressure = frontRightTirePressure;
        mLeftFrontTirePressure = frontLeftTirePressure;
        mRightRearTirePressure = rearRightTirePressure;
        mLeftRearTirePressure = rearLeftTirePressure;
    }

    // set window close
    public void closeWindow() {
        // Only updates the flags; the window markers turn normal on the next redraw.
        mRightFrontWindowClosed = true;
        mRightRearWindowClosed = true;
        mLeftFrontWindowClosed = true;
        mLeftRearWindowClosed = true;
    }

    public void closeSkylight() {
        // Only updates the flag; the closed text replaces the overlay on the next redraw.
        mSkylightClosed = true;
    }

    // set headLamps lighting
    public void setHeadLampsState(boolean light) {
        // True also makes onDraw keep posting 10 ms frames, which is what advances the blink.
        mStartHeadLampsAnim = light;
    }

    public void refresh() {
        // Replays the reveal only after the first cycle has finished, when onDraw has cleared
        // mIsFirst; calls made during the first cycle are ignored. mHorCount is already 0 by then,
        // so the replay starts from an empty clip.
        if (!mIsFirst) {
            mCount = 0;
            mHasDisplay = false;
            postInvalidate();
        }
    }

    public void destroy() {
        // Recycles and drops the window, AC, hood, skylight and trunk bitmaps. The null checks in
        // drawAc, drawCarCover and drawSkylight then skip those images.
        if (mLeftFrontWindowBt != null) {
            mLeftFrontWindowBt.recycle();
            mLeftFrontWindowBt = null;
        }
        if (mRightFrontWindowBt != null) {
            mRightFrontWindowBt.recycle();
            mRightFrontWindowBt = null;
        }
        if (mRightRearWindowBt != null) {
            mRightRearWindowBt.recycle();
            mRightRearWindowBt = null;
        }
        if (mLeftRearWindowBt != null) {
            mLeftRearWindowBt.recycle();
            mLeftRearWindowBt = null;
        }
        if (mAcBt != null) {
            mAcBt.recycle();
            mAcBt = null;
        }
        if (mAcClosedBt != null) {
            mAcClosedBt.recycle();
            mAcClosedBt = null;
        }
        if (mCarCoverBt != null) {
            mCarCoverBt.recycle();
            mCarCoverBt = null;
        }
        if (mSkylightBt != null) {
            mSkylightBt.recycle();
            mSkylightBt = null;
        }
        if (mTrunkBt != null) {
            mTrunkBt.recycle();
            mTrunkBt = null;
        }
    }


    public int getCartype() {
        return cartype;
    }

    public void setCartype(int cartype) {
        // Only a change into or out of TYPE_P622 makes initParams pick different bitmaps, and
        // only a change into or out of TYPE_NOCAR makes it pick different closed labels. Only
        // then are resources reloaded and a layout requested, which rescales the freshly decoded
        // bitmaps. Other changes take effect on the next frame.
        if(cartype!=this.cartype&&(cartype==TYPE_P622||this.cartype==TYPE_P622
                ||cartype==TYPE_NOCAR||this.cartype==TYPE_NOCAR)) {
            this.cartype = cartype;
            initParams(mRes);
            requestLayout();
        } else {
            this.cartype = cartype;
        }
    }

    public boolean isShowingtirepressure() {
        return showingtirepressure;
    }

    public void setShowingtirepressure(boolean showingtirepressure) {
        // Takes effect on the next frame; no redraw is posted.
        this.showingtirepressure = showingtirepressure;
    }

    public void setShowAcState(boolean showAc) {
        // Also controls whether drawAc runs and whether onDraw keeps requesting 10 ms frames for a
        // running AC.
        mShowAc = showAc;
    }

    public boolean isShowingAcState() {
        return mShowAc;
    }
}
