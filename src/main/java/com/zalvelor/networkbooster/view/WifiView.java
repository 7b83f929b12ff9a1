/*
 * Draws a Wi-Fi signal icon as ringCount arcs nested in a square of side wide, each an 80° sector
 * centred straight up. The last and smallest arc is a filled wedge; the others are stroked. state
 * picks how many arcs, counted from the innermost, use fillColor, while the rest use backColor.
 * Geometry is rebuilt from wide in both onMeasure and onDraw, and setState triggers the redraw.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class WifiView extends View {

    /**
     * Arc boxes with index 0 the largest; the length must match ringCount.
     */
    RectF arcs[];
    Paint paint;
    private int ringCount = 4;

    /**
     * Sweep of each arc, in degrees.
     */
    private final int maxLevel = 80;

    /**
     * Number of lit arcs, from 0 to ringCount; any other value makes onDraw draw nothing.
     */
    private int state = 0;

    private float wide;
    private float tall;
    private int backColor = Color.GRAY;
    private int fillColor = Color.GREEN;

    private boolean enabled = true;

    private float density;

    public WifiView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        arcs = new RectF[ringCount];
    }

    /**
     * Converts dp to pixels. When this is never called, wide takes the view's width the first time
     * that is nonzero and then stays fixed.
     */
    public void setWide(float wideDp) {
        wide = density * wideDp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (wide == 0)
            wide = getWidth();
        tall = wide;
        // Each index insets the box by another wide/(2*ringCount) per side, plus wide/ringCount/8
        // for all but the last. With wide 80 and 4 rings the boxes are 2.5..77.5, 12.5..67.5,
        // 22.5..57.5 and 30..50, and the stroke is 5.
        for (int i = 0; i < ringCount; i++) {
            if (i != ringCount - 1)
                arcs[i] = new RectF(i * wide / (ringCount * 2.0f) + wide / ringCount / 8, i * tall / (ringCount * 2.0f) + wide / ringCount / 8,
                        (ringCount * 2 - i) * wide / (ringCount * 2.0f) - wide / ringCount / 8, (ringCount * 2 - i) * tall / (ringCount * 2.0f) - wide / ringCount / 8
                );
            else
                arcs[i] = new RectF(i * wide / (ringCount * 2.0f), i * tall / (ringCount * 2.0f), (ringCount * 2 - i) * wide / (ringCount * 2.0f), (ringCount * 2 - i) * tall / (ringCount * 2.0f));

            paint.setStrokeWidth(wide / ringCount / 4.0f);

        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (wide == 0)
            wide = getWidth();
        tall = wide;
        for (int i = 0; i < ringCount; i++) {
            if (i != ringCount - 1)
                arcs[i] = new RectF(i * wide / (ringCount * 2.0f) + wide / ringCount / 8, i * tall / (ringCount * 2.0f) + wide / ringCount / 8,
                        (ringCount * 2 - i) * wide / (ringCount * 2.0f) - wide / ringCount / 8, (ringCount * 2 - i) * tall / (ringCount * 2.0f) - wide / ringCount / 8
                );
            else
                arcs[i] = new RectF(i * wide / (ringCount * 2.0f), i * tall / (ringCount * 2.0f), (ringCount * 2 - i) * wide / (ringCount * 2.0f), (ringCount * 2 - i) * tall / (ringCount * 2.0f));

            paint.setStrokeWidth(wide / ringCount / 4.0f);

        }

        // Only the pass with i == state draws. Arc j is lit when j >= ringCount - state, so with 4
        // rings and state 2, arcs 2 and 3 (the two innermost) are lit.
        for (int i = 0; i <= ringCount; i++) {
            if (i == state) {
                for (int j = 0; j < ringCount; j++) {
                    boolean center = false;
                    if (j == ringCount - 1) {
                        paint.setStyle(Paint.Style.FILL);
                        center = true;
                    } else {
                        paint.setStyle(Paint.Style.STROKE);
                    }
                    if (j > ringCount - i - 1) {
                        paint.setColor(fillColor);
                    } else {
                        paint.setColor(backColor);
                    }
                    // Start angle 270 - 40 = 230°, so every arc spans 230° to 310°. useCenter is
                    // true only for the filled inner wedge.
                    canvas.drawArc(arcs[j], 270 - maxLevel / 2, maxLevel, center, paint);
                }
            }
        }
    }


    /**
     * Takes effect at the next draw, as does setBackColor; neither requests a redraw.
     */
    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setBackColor(int color) {
        this.backColor = color;
    }

    /**
     * Replaces the arc array; boxes are rebuilt on the next measure or draw, and no redraw is
     * requested here.
     */
    public void setNUMBER(int count) {
        this.ringCount = count;
        arcs = new RectF[count];
    }

    public void setState(int s) {
        this.state = s;
        invalidate();
    }


}
