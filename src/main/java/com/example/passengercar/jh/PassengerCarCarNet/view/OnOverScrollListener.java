/*
 * Callbacks that report content pulled past its top, bottom, left or right edge.
 */
package com.example.passengercar.jh.PassengerCarCarNet.view;

public interface OnOverScrollListener {

    /**
     * 顶部过度滚动
     */
    void onTopOverScroll();

    /**
     * 底部过度滚动
     */
    void onBottomOverScroll();

    /**
     * 左边过度滚动
     */
    void onLeftOverScroll();

    /**
     * 右边过度滚动
     */
    void onRightOverScroll();

}
