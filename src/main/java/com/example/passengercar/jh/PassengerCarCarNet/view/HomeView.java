/*
 * Draws a scrollable grid of function tiles, four per row, where the user can scroll, fling, tap a
 * tile, long-press to drag a tile to a new slot, and tap a highlighted tile to remove it.
 * setFuctions stores the list and clears the tiles. onLayout then sizes square cells from the
 * width and builds one HomeViewItem per function. Touch events go first to a GestureDetector,
 * whose callbacks change the scroll offset or start a drag; onTouchEvent then moves the dragged
 * tile and reorders mViewItems. mViewItems holds the display order that getFunctions reads back,
 * and onDraw paints everything shifted by mOffsetY.
 */
package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌面View
 *
 */

public class HomeView extends View implements GestureDetector.OnGestureListener {

    /**
     * Tiles per row; it sets both the cell size (view width / 4) and how list indexes map to grid
     * slots.
     */
    private final static int ROW_COUNT = 4;
    /**
     * Pixels moved by each step of the mHander scroll loop.
     */
    private final static int OFFSET_STEP = 8;
    /**
     * Side of each square cell, from integer division of the width by ROW_COUNT, so a
     * 1002-pixel-wide view gives 250.
     */
    private float mItemSize;
    /**
     * Number of rows the tiles fill, not columns: 10 tiles give 2 + 1 = 3.
     */
    private int mColumnCount;
    /**
     * Height of all rows, mColumnCount * mItemSize; together with the view height it bounds the
     * scroll.
     */
    private float mTotalHeight;
    /**
     * Vertical shift of the content, kept between getHeight() - mTotalHeight and 0 by setOffsetY;
     * a touch Y minus this gives a content coordinate.
     */
    private float mOffsetY;
    private List<Function> mFunctions;
    /**
     * Tiles in display order; index i sits at column i % 4, row i / 4.
     */
    private List<HomeViewItem> mViewItems;
    /**
     * Tile left highlighted after a drag ends; a tap inside it removes it, and a tap elsewhere
     * clears it.
     */
    private HomeViewItem mSelectItem;
    /**
     * Slot the dragged tile came from, where it returns when the finger is over no other slot.
     */
    private int mSelectIndex;
    /**
     * Tile being dragged, non-null from a long press until the finger lifts; while it is set,
     * scrolling and flinging are ignored.
     */
    private HomeViewItem mCurSelectItem;
    private int mBgColor;
    private int mDividerLineColor;
    private float mTextIconMargin;
    private int mSelectBgColor;
    private Bitmap mSelectIcon;
    private Paint mTxtPaint;

    /**
     * 是否把最后一个项按扭固定住
     */
    private boolean mLastFixed = false;
    /**
     * Rows that fit in the view height, with a partial row counted as one; 900 pixels with
     * 250-pixel cells give 4.
     */
    private int mDisplayColumnCount;
    private GestureDetector mDetector;
    private Scroller mScroller;
    /**
     * Scroller position at the previous computeScroll, so each frame applies only the change.
     */
    private int mLastScrollY;

    /**
     * The text paint built here is shared by every tile, and each tile measures its label with it.
     */
    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        mBgColor = resources.getColor(R.color.jac_service_item_bg_color);
        int txtColor = resources.getColor(R.color.jac_service_item_text_color);
        mDividerLineColor = resources.getColor(R.color.jac_service_divider_line_color);
        mTextIconMargin = resources.getDimension(R.dimen.jac_service_icon_text_margin);
        mSelectBgColor = resources.getColor(R.color.jac_service_item_select_bg_color);
        float textSize = resources.getDimension(R.dimen.jac_service_text_size);
        mTxtPaint = new Paint();
        mTxtPaint.setTextSize(textSize);
        mTxtPaint.setColor(txtColor);
        mViewItems = new ArrayList<HomeViewItem>();
        mDetector = new GestureDetector(context, this);
        mScroller = new Scroller(context);
    }

    /**
     * 计算布局属性 主要是计算按扭布局模式
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Skipped until the view has a width, since the cell size comes from it.
        if (getWidth() > 0) {
            float oldItemSize = mItemSize;
            mItemSize = getWidth()/ROW_COUNT;
            mDisplayColumnCount = (int) (getHeight() / mItemSize +(getHeight() % mItemSize == 0 ? 0 : 1));
            int count = mFunctions == null ? 0 : mFunctions.size();
            // 计算行数
            mColumnCount = count / ROW_COUNT + (count % ROW_COUNT == 0 ? 0 :1);
            mTotalHeight = mColumnCount * mItemSize;
            // Items are rebuilt only for a new function list or a new cell size, in the current
            // display order, so drag reorders survive other layout passes.
            if (mViewItems.size() != count || oldItemSize != mItemSize) {
                // When the count matches, only the cell size changed, so the tiles are rebuilt in
                // the current drag order; otherwise they are rebuilt from mFunctions. Both
                // selections are dropped because their tiles are replaced.
                List<Function> functions = mViewItems.size() == count ? getFunctions() : mFunctions;
                mSelectItem = null;
                mCurSelectItem = null;
                mViewItems.clear();
                for (int i = 0; i < count; i ++) {
                    HomeViewItem item = new HomeViewItem(functions.get(i), mItemSize, mTxtPaint, mTextIconMargin);
                    // Index 5 lands at column 1, row 1, i.e. (250, 250) for 250-pixel cells.
                    item.setPosition(i % ROW_COUNT * mItemSize, i / ROW_COUNT * mItemSize);
                    mViewItems.add(item);
                }
            }
        }
    }

    /**
     * 绘制区域
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mBgColor);
        // With no tiles nothing is painted, not even the background.
        if (mViewItems == null || mViewItems.size() <= 0) {
            return;
        }

        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        canvas.save();
        // The grid and tiles are drawn in content coordinates shifted by the scroll offset.
        canvas.translate(0, mOffsetY);
        drawDividerLine(canvas);
        drawItems(canvas);
        // The dragged tile is drawn after restore, in view coordinates, because its centre is the
        // raw finger position. The highlighted tile stays inside the shift with the grid. Either
        // one is drawn last so it covers its neighbours.
        if (mCurSelectItem != null) {
            canvas.restore();
            mCurSelectItem.drawWidthCenter(canvas, mSelectBgColor, mSelectIcon);
        } else if (mSelectItem != null) {
            mSelectItem.drawSelectItem(canvas, mSelectBgColor, mSelectIcon);
            canvas.restore();
        } else {
            canvas.restore();
        }
    }

    /**
     * 绘制分隔线
     */
    private void drawDividerLine(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(mDividerLineColor);
        paint.setStrokeWidth(1);
        for (int i = 1; i < ROW_COUNT; i++) {
            // Vertical lines between the columns run the full content height, not only the visible
            // part.
            canvas.drawLine(i * mItemSize, 0, i * mItemSize, mColumnCount * mItemSize , paint);
        }

        // One horizontal line under each row, including the last.
        for (int i = 1; i < mColumnCount + 1; i++) {
            canvas.drawLine(0, i * mItemSize, getWidth(), i * mItemSize, paint);
        }
    }

    /**
     * 绘制全部菜单项
     */
    private void drawItems(Canvas canvas) {
        for (int i = 0; i < mViewItems.size(); i++) {
            // The dragged tile is skipped here and drawn on top by onDraw.
            if (mViewItems.get(i) != mCurSelectItem) {
                mViewItems.get(i).draw(canvas);
            }
        }
    }

    /*
    绘制选中状态的项，这种方式就是即使有滚动还是可以显示高亮
     */
    private void drawSelectItem(Canvas canvas) {
        // Same choice as the end of onDraw, but without changing the canvas transform.
        if (mCurSelectItem != null) {
            mCurSelectItem.drawWidthCenter(canvas, mSelectBgColor, mSelectIcon);
        } else if (mSelectItem != null) {
            mSelectItem.drawSelectItem(canvas, mSelectBgColor, mSelectIcon);
        }
    }
    @Override
    public void computeScroll() {
        // The fling in onFling starts at 0, so getCurrY is a running total. Passing the change
        // since the last frame to setOffsetY moves the content by that amount, and its
        // postInvalidate brings the next frame while the offset keeps changing.
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            setOffsetY(y - mLastScrollY);
            mLastScrollY = y;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so scrolls, taps and long presses are detected
        // whether or not a tile is being dragged.
        mDetector.onTouchEvent(event);
        if (mCurSelectItem != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // The centre follows the finger in view coordinates.
                    mCurSelectItem.setCenterPosition(event.getX(), event.getY());
                    int centerX = (int) mCurSelectItem.getCenterX();
                    int ceterY = (int) (mCurSelectItem.getCenterY());
                    boolean isResort = false;
                    // Each slot before the last is tested against the centre, converted to content
                    // coordinates by subtracting mOffsetY. On a hit the dragged tile moves to that
                    // index: dragging the tile from slot 5 over slot 2 shifts the tiles in slots
                    // 2–4 one place right.
                    for (int i = 0; i < mViewItems.size() - 1; i++) {
                        if (mViewItems.get(i).contain(centerX, ceterY- (int) mOffsetY)) {
                            mViewItems.remove(mCurSelectItem);
                            mViewItems.add(i, mCurSelectItem);
                            calcItemPosition();
                            isResort = true;
                            break;
                        }
                    }
                    // Over no slot, the tile goes back to where it started.
                    if (!isResort) {
                        mViewItems.remove(mCurSelectItem);
                        mViewItems.add(mSelectIndex, mCurSelectItem);
                        calcItemPosition();
                    }
                    postInvalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Lifting ends the drag and leaves the tile highlighted, so the next tap on it
                    // removes it.
                    mSelectItem = mCurSelectItem;
                    mCurSelectItem = null;
                    calcItemPosition();
                    if (mClickListener != null) {
                        mClickListener.onDragComplete();
                    }
                    postInvalidate();
                    break;
                default:
                    break;
            }
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Re-places every tile from its list index; it runs after each change to the order or size of
     * mViewItems.
     */
    private void calcItemPosition() {
        for (int index = 0; index < mViewItems.size(); index ++) {
            mViewItems.get(index).setPosition(index % ROW_COUNT * mItemSize, index / ROW_COUNT * mItemSize);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // With a tile highlighted, a tap inside it deletes it. The listener is told first, then
        // the tile and its function leave both lists, which keeps their sizes equal so onLayout
        // does not rebuild. mFunctions is the list given to setFuctions, so the caller's list
        // shrinks too.
        if (mSelectItem != null) {
            if (mSelectItem.contain((int) event.getX(), (int) (event.getY() - mOffsetY))) {
                mClickListener.onRemove(mSelectItem.getFunction());
                mViewItems.remove(mSelectItem);
                mFunctions.remove(mSelectItem.getFunction());
                calcItemPosition();
                int count = mViewItems.size();
                mColumnCount = count / ROW_COUNT + (count % ROW_COUNT == 0 ? 0 : 1);
                mTotalHeight = mColumnCount * mItemSize;
                // Re-applies the clamp against the smaller mTotalHeight without otherwise moving
                // the content.
                setOffsetY(0);
            }
            // Any tap clears the highlight, whether it lands inside the tile or not.
            mSelectItem = null;
            postInvalidate();
        } else if (mClickListener != null) {
            // Without a highlight, the first tile under the tap reports its function's id.
            for (int i = 0; i < mViewItems.size(); i++) {
                if (mViewItems.get(i).contain((int) event.getX(), (int) (event.getY() - mOffsetY))) {
                    mClickListener.onClickItem(mViewItems.get(i).getFunction().mId);
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is positive when the finger moves up; setOffsetY subtracts it, so the content
        // follows the finger.
        if (mCurSelectItem == null) {
            setOffsetY(distanceY);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (mCurSelectItem != null) {
            return;
        }
        // With mLastFixed set, the last tile cannot be picked up.
        int count = mLastFixed ? mViewItems.size() - 1 : mViewItems.size();
        for (int i = 0; i < count; i++) {
            if (mViewItems.get(i).contain((int) e.getX(), (int) (e.getY() - mOffsetY))) {
                mSelectIndex = i;
                mCurSelectItem = mViewItems.get(i);
                mCurSelectItem.setCenterPosition(e.getX(), e.getY());
                postInvalidate();
                break;
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (mCurSelectItem == null) {
            mLastScrollY = 0;
            // The bounds map the scroll total onto the clamp range: a total of mOffsetY brings the
            // offset to 0, and a total of mTotalHeight - getHeight() + mOffsetY brings it to
            // getHeight() - mTotalHeight.
            mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, (int) mOffsetY, (int) (mTotalHeight - getHeight() + mOffsetY));
        }
        return false;
    }

    public void setSelectIcon(int resId) {
        // Bitmap drawn near the top-right corner of the dragged or highlighted tile.
        mSelectIcon = BitmapFactory.decodeResource(getResources(), resId);
    }

    /**
     * Subtracts dy from the offset and clamps it. With content shorter than the view, e.g. a
     * 900-pixel view and 750-pixel content, the lower bound of 150 is positive and the second
     * check forces 0, so the grid does not scroll.
     */
    private void setOffsetY(float dy) {
        float offsetY = mOffsetY;
        offsetY-= dy;
        if (offsetY < (getHeight() - mTotalHeight)) {
            offsetY = getHeight() - mTotalHeight;
        }
        if (offsetY > 0) {
            offsetY = 0;
        }
        // Redraws only when the offset actually changed.
        if (offsetY != mOffsetY) {
            mOffsetY = offsetY;
            postInvalidate();
        }
    }
    /**
     * Clearing the tiles makes the count differ in onLayout, which rebuilds them from this list
     * after requestLayout. The list is kept by reference, not copied.
     */
    public void setFuctions(List<Function> functions) {
        mFunctions = functions;
        mViewItems.clear();
        requestLayout();
    }

    /**
     * Returns a new list in the current display order, reflecting drags and removals.
     */
    public List<Function> getFunctions() {
        List<Function> functions = new ArrayList<Function>();
        for (int i = 0; i < mViewItems.size(); i++) {
            functions.add(mViewItems.get(i).getFunction());
        }
        return functions;
    }
    private onDragViewClickListener mClickListener;
    public void setOnClickListener(onDragViewClickListener lisenter) {
        mClickListener = lisenter;
    }

    public void setLastFixed(boolean lastFixed) {
        mLastFixed = lastFixed;
    }

    /**
     * Callbacks for a tap on a tile (with its function id), for removal of the highlighted tile
     * before it leaves the lists, and for the end of a drag.
     */
    public interface onDragViewClickListener {
        void onClickItem(int id);
        void onRemove(Function function);
        void onDragComplete();
    }

    /**
     * 滚动效果
     */
    private Handler mHander = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each message scrolls by OFFSET_STEP and reposts itself after 20 ms until the offset
            // reaches its limit: what 0 moves toward getHeight() - mTotalHeight, and any other
            // value moves toward 0.
            if (msg.what == 0) { // 向下滚动
                if (mOffsetY > getHeight() - mTotalHeight) {
                    setOffsetY(OFFSET_STEP);
                    mHander.sendEmptyMessageDelayed(msg.what, 20);
                }
            } else { // 向上滚动
                if (mOffsetY < 0) {
                    setOffsetY(-OFFSET_STEP);
                    mHander.sendEmptyMessageDelayed(msg.what, 20);
                }
            }
            return false;
        }
    });
}
