package com.example.passengercar.jh.PassengerCarCarNet.view;

/***
 * @Description: 监测是否可滚动
 */
public interface OverScrollCheckListener {

    /**
     * 内容是否滚动到了顶部
     * @return true 已经滚动到顶部
     *         false 没有滚动到顶部
     */
    boolean canScrollUp();

    /**
     * 内容是否滚动到了底部
     * @return true 已经滚动到底部
     *         false 没有滚动到底部
     */
    boolean canScrollDown();

    /**
     * 内容是否滚动到了左部
     * @return true 已经滚动到左部
     *         false 没有滚动到左部
     */
    boolean canScrollLeft();

    /**
     * 内容是否滚动到了右部
     * @return true 已经滚动到右部
     *         false 没有滚动到右部
     */
    boolean canScrollRight();

    /**
     * Reports a direction as an int code; callers and implementers must agree on the values.
     */
    int getContentViewScrollDirection();
}
