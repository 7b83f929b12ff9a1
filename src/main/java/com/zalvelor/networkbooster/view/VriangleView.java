package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Tab indicator: a small upward triangle under one of two tabs. setState(0) puts it under the
 * first tab, 1 under the second; values between follow the page scroll.
 */
public class VriangleView extends View {

    private float state = 0;
    private final Paint paint;
    private final Path path = new Path();

    public VriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
    }

    public void setState(float state) {
        this.state = state;
        invalidate();
    }

    /**
     * Centre of the triangle: the middle of the first half at 0, of the second half at 1.
     */
    float getTriangleCenterX() {
        return getWidth() / 4f + state * getWidth() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float x = getTriangleCenterX();
        path.reset();
        path.moveTo(x - h, h);
        path.lineTo(x, 0);
        path.lineTo(x + h, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
