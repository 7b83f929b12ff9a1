/*
 * Turns a used amount and a plan size into a colour and a ring. Each setter calls updateColor,
 * which picks the colour band from getFraction, tells the listener only when the band changes, and
 * redraws. onDraw reads the same fraction for the arc, and the setters can be called in either
 * order because each recomputes from both values.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Data-plan ring: the used part of the plan drawn clockwise from the top, green below 70%, yellow
 * below 90%, red from 90% (and over the plan). The listener gets the ring's colour whenever it
 * changes, so a label can follow it.
 */
public class ChangeColorProgressBar extends View {

    static final int COLOR_LOW = 0xff80bc20;
    static final int COLOR_MIDDLE = 0xfffab533;
    static final int COLOR_HIGH = 0xffe84c3d;

    /**
     * A value of 0 means no plan: getFraction then returns 0, so the ring is empty and green.
     */
    private long maxProgress = 0;
    private long currentProgress = 0;
    private int color = COLOR_LOW;
    private ColorCallback colorCallback;

    private final Paint backPaint;
    private final Paint progressPaint;
    private final RectF rect = new RectF();

    public ChangeColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(6 * density);
        backPaint.setColor(0x33ffffff);
        // The copy keeps the same stroke width and style, so the arc lies exactly over the
        // background circle; only the cap and colour differ.
        progressPaint = new Paint(backPaint);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMaxProgress(long maxProgress) {
        this.maxProgress = maxProgress;
        updateColor();
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
        updateColor();
    }

    public void setOnColorChangeListener(ColorCallback callback) {
        this.colorCallback = callback;
        // The current colour is sent at once, so a listener set after the progress still starts in
        // step.
        if (callback != null) {
            callback.getColor(color);
        }
    }

    /**
     * Used part of the plan, 0 when no plan is set.
     */
    float getFraction() {
        return maxProgress > 0 ? (float) currentProgress / maxProgress : 0;
    }

    private void updateColor() {
        float fraction = getFraction();
        // For example, 750 of 1000 gives 0.75, past 0.7 but below 0.9, so yellow; 1200 of 1000
        // gives 1.2, so red.
        int newColor = fraction < 0.7f ? COLOR_LOW : fraction < 0.9f ? COLOR_MIDDLE : COLOR_HIGH;
        if (newColor != color) {
            color = newColor;
            if (colorCallback != null) {
                colorCallback.getColor(color);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = backPaint.getStrokeWidth();
        // Subtracting the full stroke width keeps the stroked circle, which spreads half a stroke
        // to each side, inside the smaller side of the view.
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        rect.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawCircle(cx, cy, r, backPaint);
        // The sweep is capped at 360, so a use over the plan draws one full circle; -90 degrees in
        // drawArc starts the arc at the top.
        float sweep = 360 * Math.min(1f, Math.max(0f, getFraction()));
        if (sweep > 0) {
            progressPaint.setColor(color);
            canvas.drawArc(rect, -90, sweep, false, progressPaint);
        }
    }
}
