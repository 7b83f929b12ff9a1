/*
 * Draws a battery outline, a cap and a fill on each onDraw from the view's size and two floats.
 * The setters store a value and invalidate, so the next draw uses it, and all sizes scale with
 * display density.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress drawn as a battery: an outlined body with a cap on the right, filled from the left in
 * proportion to progress / maxProgress.
 */
public class BatteryProgressBar extends View {

    /**
     * Any positive maximum works; 0 or below makes onDraw draw no fill.
     */
    private float maxProgress = 100;
    private float progress = 0;

    private final float density;
    private final Paint framePaint;
    private final Paint fillPaint;
    private final RectF rect = new RectF();

    public BatteryProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(0xffb4b4b4);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xff80bc20);
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float cap = 3 * density;
        // The outline's stroke is one density wide and centred on its edge, so it is inset by half
        // a stroke to stay inside the view. The body stops before the cap, which is 3 density
        // wide.
        float half = density / 2;
        rect.set(half, half, w - cap - half, h - half);
        canvas.drawRoundRect(rect, 2 * density, 2 * density, framePaint);
        canvas.drawRect(w - cap, h / 3, w, h * 2 / 3, fillPaint);
        // Progress is clamped to 0..1, so values above the maximum draw a full battery and
        // negative values draw none.
        float fraction = maxProgress > 0 ? Math.min(1f, Math.max(0f, progress / maxProgress)) : 0;
        if (fraction > 0) {
            float inset = 2 * density;
            // The fill sits 2 density inside the outline and grows from the left. For example,
            // with w 100 px and density 2, the cap is 6, the inset 4 and the full width 100 − 6 −
            // 8 = 86, so progress 50 of 100 fills 43 px, from x 4 to 47.
            rect.set(inset, inset, inset + (w - cap - 2 * inset) * fraction, h - inset);
            canvas.drawRect(rect, fillPaint);
        }
    }
}
