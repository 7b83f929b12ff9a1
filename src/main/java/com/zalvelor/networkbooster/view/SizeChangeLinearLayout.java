/*
 * Passes every size change, including the first layout from 0 by 0, to a single listener as the
 * new width and height, after the superclass has handled it. A later setOnsizeChangeListener
 * replaces the earlier listener.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Reports each change of its size to the listener.
 */
public class SizeChangeLinearLayout extends LinearLayout {

    private SizeChangeListener listener;

    public SizeChangeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnsizeChangeListener(SizeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChange(w, h);
        }
    }
}
