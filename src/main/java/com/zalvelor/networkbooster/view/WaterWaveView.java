/*
 * Animates by redrawing itself. Each onDraw grows every ring by one step, draws it with fading
 * alpha, paints the source circle on top and asks for the next frame 30 ms later. The rings are
 * created on the first draw that has room to spread, and wave.reset() is called on each ring that
 * passes the edge.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Rings that keep spreading from a filled source circle in the middle and fade out at the view's
 * edge, for as long as the view is drawn.
 */
public class WaterWaveView extends View {

    private static final int WAVE_COUNT = 3;

    float waveWidth;
    int waveColor = Color.WHITE;

    private float sourceRadius;
    private final float step;
    private final List<WaterWave> waves = new ArrayList<WaterWave>();
    private final Paint paint;

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        waveWidth = 3 * density;
        // One dp per frame, which at one frame every 30 ms is about 33 dp a second.
        step = density;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setWaveColor(int color) {
        this.waveColor = color;
        for (WaterWave wave : waves) {
            wave.color = color;
        }
        invalidate();
    }

    /**
     * Radius in px of the circle the rings start from.
     */
    public void setFillWaveSourceShapeRadius(int radius) {
        this.sourceRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The room between the source circle and the nearer edge; a 200 by 150 px view with
        // sourceRadius 30 gives min(100, 75) - 30 = 45 px.
        float spread = Math.min(cx, cy) - sourceRadius;
        if (spread <= 0) {
            // Returning here schedules no next frame, so the loop waits for another invalidate,
            // such as the one from setFillWaveSourceShapeRadius.
            return;
        }
        if (waves.isEmpty()) {
            // evenly spaced from the start
            for (int i = 0; i < WAVE_COUNT; i++) {
                WaterWave wave = new WaterWave(this);
                // This gives radii of 0, spread/3 and 2*spread/3.
                wave.radius = spread * i / WAVE_COUNT;
                waves.add(wave);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        for (WaterWave wave : waves) {
            wave.radius += step;
            if (wave.radius > spread) {
                wave.reset();
            }
            paint.setStrokeWidth(wave.width);
            paint.setColor(wave.color);
            // Fades linearly to clear at the edge: with an opaque colour and radius = spread / 2,
            // the alpha truncates to 127.
            paint.setAlpha((int) (Color.alpha(wave.color) * (1 - wave.radius / spread)));
            canvas.drawCircle(cx, cy, sourceRadius + wave.radius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(waveColor);
        // Drawn after the rings, so it covers their inner part.
        canvas.drawCircle(cx, cy, sourceRadius, paint);
        postInvalidateDelayed(30);
    }
}
