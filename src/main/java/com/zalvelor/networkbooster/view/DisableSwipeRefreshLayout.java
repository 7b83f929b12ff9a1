/*
 * Lets the pull-to-refresh gesture be switched off while setRefreshing keeps working. When
 * refreshAble is false, both touch hooks return false without calling the superclass, so the
 * layout neither claims nor tracks the gesture and the touches pass to its children.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SwipeRefreshLayout whose pull gesture can be switched off; setRefreshing still works.
 */
public class DisableSwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean refreshAble = true;

    public DisableSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshAble(boolean refreshAble) {
        this.refreshAble = refreshAble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return refreshAble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return refreshAble && super.onTouchEvent(ev);
    }
}
