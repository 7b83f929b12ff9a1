package com.zalvelor.networkbooster.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Speed gauge: a 240 degree dial from 0 to maxSize bytes per second, the part up to the pointer
 * lit. setProgrsee may be called from any thread; the pointer eases towards the new value.
 */
public class DashboardView extends View {

    private static final float START_ANGLE = 150;
    private static final float SWEEP_ANGLE = 240;

    private long maxSize = 1;
    /** where the pointer is going and where it is drawn, 0..1 of the dial */
    private volatile float targetFraction = 0;
    private float fraction = 0;
    private boolean visible = true;

    private final float density;
    private final Paint dialPaint;
    private final Paint progressPaint;
    private final Paint pointerPaint;
    private final RectF dialRect = new RectF();
    private ValueAnimator introAnimator;

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        dialPaint = new Paint();
        dialPaint.setAntiAlias(true);
        dialPaint.setStyle(Paint.Style.STROKE);
        dialPaint.setStrokeWidth(8 * density);
        dialPaint.setColor(0x40ffffff);
        progressPaint = new Paint(dialPaint);
        progressPaint.setColor(0xffffffff);
        pointerPaint = new Paint();
        pointerPaint.setAntiAlias(true);
        pointerPaint.setStrokeWidth(3 * density);
        pointerPaint.setColor(0xffffffff);
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * bytesPerSecond above maxSize keeps the pointer at the end of the dial.
     */
    public void setProgrsee(long bytesPerSecond) {
        targetFraction = maxSize > 0 ? Math.min(1f, Math.max(0f, (float) bytesPerSecond / maxSize)) : 0;
        postInvalidate();
    }

    public void setVisible(boolean v) {
        this.visible = v;
        postInvalidate();
    }

    /**
     * Intro: the pointer runs to the end of the dial and back to 0.
     */
    public void duang() {
        if (introAnimator != null) {
            introAnimator.cancel();
        }
        introAnimator = ValueAnimator.ofFloat(0f, 1f, 0f);
        introAnimator.setDuration(1200);
        introAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                targetFraction = fraction;
                invalidate();
            }
        });
        introAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!visible) {
            return;
        }
        // a fifth of the way per frame until the pointer reaches the value
        if (Math.abs(targetFraction - fraction) > 0.001f) {
            fraction += (targetFraction - fraction) / 5;
            postInvalidateOnAnimation();
        } else {
            fraction = targetFraction;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - 8 * density;
        dialRect.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(dialRect, START_ANGLE, SWEEP_ANGLE, false, dialPaint);
        canvas.drawArc(dialRect, START_ANGLE, SWEEP_ANGLE * fraction, false, progressPaint);
        double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * fraction);
        float len = r - 16 * density;
        canvas.drawLine(cx, cy, cx + (float) (len * Math.cos(angle)), cy + (float) (len * Math.sin(angle)), pointerPaint);
        canvas.drawCircle(cx, cy, 6 * density, pointerPaint);
    }
}
