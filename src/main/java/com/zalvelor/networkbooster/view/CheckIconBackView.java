package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One third of the pill-shaped band behind the three check icons: state 1 (safe, left) has a
 * round left end, state 3 (speed, right) a round right end, state 2 (signal, middle) none.
 */
public class CheckIconBackView extends View {

    private int state = 2;
    private final Paint paint;

    public CheckIconBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0x33ffffff);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        float left = 0;
        float right = w;
        if (state == 1) {
            canvas.drawCircle(r, r, r, paint);
            left = r;
        } else if (state == 3) {
            canvas.drawCircle(w - r, r, r, paint);
            right = w - r;
        }
        canvas.drawRect(left, 0, right, h, paint);
    }
}
