/*
 * Turns off swiping. Intercept never claims a touch, so children get every event, and onTouchEvent
 * never consumes one, so the pager itself never drags.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose pages change only through setCurrentItem: swiping is off.
 */
public class NotScrollViewPager extends ViewPager {

    public NotScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
