/*
 * A WebView that also fires its OnClickListener when a touch ends at exactly the X where it began.
 */
package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class InterceptWebView extends WebView {

    public InterceptWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * X at the press, compared with the X at release.
     */
    float firstX;
    float lastX;
    long downtime;
    long uptime;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX  = ev.getX();
                firstX = ev.getX();
                downtime=ev.getDownTime();

                break;
            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                lastX = ev.getX();

                // Only X is compared, so vertical movement or a long hold still counts as a click.
                if((lastX-firstX )== 0){// 按下与抬起位置相同时视为一次点击
                    this.callOnClick();

                }
                break;
            default:
                break;

        }
        // The event still reaches the WebView, so its own handling is unchanged.
        return super.onTouchEvent(ev);
    }

}
