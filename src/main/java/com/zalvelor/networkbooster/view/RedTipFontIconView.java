/*
 * Draws the icon through the parent class, then, when showRedTip is set, a filled dot on top of
 * it.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Font icon with an optional red dot at its top right corner.
 */
public class RedTipFontIconView extends FontIconView {

    private boolean showRedTip = false;
    private Paint tipPaint;

    public RedTipFontIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipPaint = new Paint();
        tipPaint.setAntiAlias(true);
        tipPaint.setColor(0xffff3b30);
    }

    public void setShowRedTip(boolean show) {
        this.showRedTip = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRedTip) {
            // The radius is 3 dp and the centre is at (width - r, r), so the dot touches the top
            // and right edges; at density 2 that is a 12 px dot in the corner.
            float r = 3 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - r, r, r, tipPaint);
        }
    }
}
