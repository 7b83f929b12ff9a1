/*
 * Animated Wi-Fi scan built from two stacked child views: WifiArcView draws expanding wedge
 * ripples underneath, and WifiCenterView draws a ring with a sweep-gradient highlight on top. Both
 * read the package-visible fields here, which background threads rewrite and then refresh with
 * postInvalidate. duang() runs two threads. One grows the ring's highlight over about 3 s and
 * then, through cv.post, starts an endless rotation of the ring unless stop() was called. The
 * other lays out four rings, opens the wedges to 80° and hands over to startWaveAnimation's loop,
 * which runs until stopped is set.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

public class WifiWaveView extends FrameLayout {

    /**
     * Outer ripple radius in dp; the ring spacing r is a quarter of it, in pixels.
     */
    float radiusBase = 60;

    /**
     * Sweep angle of the ripple wedges in degrees, counted up to 80 by duang().
     */
    float waveProgress = 0;

    float density;

    /**
     * Ends the ripple loop and blocks a pending rotation start; written by stop() and duang() and
     * read from other threads.
     */
    boolean stopped = false;
    boolean visible = true;

    float width, height;
    RectF[] rects;
    Paint[] wavePaints;
    Paint shaderPaint;
    Shader shader;

    WifiCenterView cv;
    WifiArcView av;
    private Context context;

    private RotateAnimation anim;

    int circleRadius = 96;

    public WifiWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        // Placeholder height until onMeasure sets the measured size.
        height = 230 * density;
        this.rects = new RectF[4];
        wavePaints = new Paint[rects.length];
        for (int i = 0; i < wavePaints.length; i++) {
            wavePaints[i] = new Paint();
            wavePaints[i].setAntiAlias(true);
            wavePaints[i].setStyle(Paint.Style.FILL);
            wavePaints[i].setColor(0x20ffffff);
        }
        shaderPaint = new Paint();
        shaderPaint.setAntiAlias(true);
        shaderPaint.setStyle(Paint.Style.STROKE);
        shaderPaint.setStrokeWidth(6 * density);
        // The arc view is added first, so the ring is drawn above the ripples.
        av = new WifiArcView(this, context, attrs);
        cv = new WifiCenterView(this, context, attrs);
        this.addView(av);
        this.addView(cv);
        this.context = context;
    }

    /**
     * Read by WifiArcView on its next draw; no redraw is requested here.
     */
    public void setVisible(boolean v) {
        this.visible = v;
    }

    /**
     * The value is in dp; the ring view is invalidated at once.
     */
    public void setCircleRadius(int r) {
        this.circleRadius = r;
        cv.invalidate();
    }

    public void duang() {
        // a wave stopped by an earlier stop() loops again
        stopped = false;
        waveProgress = 0;
        new Thread() {
            public final void run() {
                int colorOffset = 0;
                try {
                    // 301 steps of at least 10 ms each, roughly 3 s.
                    while (colorOffset <= 300) {
                        Thread.sleep(10);
                        // With p = colorOffset/300, stops sit at p/4, p/2, 3p/4, p, p and 1. The
                        // opaque part therefore sweeps round from angle 0: at p = 0.5 it ends
                        // halfway, and at p = 1 it covers the whole circle.
                        shader = new SweepGradient(width / 2, height / 2,
                                new int[]{0x00ffffff, 0x80ffffff, 0xffffffff, 0xffffffff, 0x00ffffff, 0x00ffffff},
                                new float[]{colorOffset / 300f / 4, colorOffset / 300f / 2, colorOffset * 3 / 300f / 4, colorOffset / 300f, colorOffset / 300f, 1}
                        );
                        shaderPaint.setShader(shader);
                        cv.postInvalidate();
                        colorOffset++;
                    }
                    // Posted so the rotation starts on the UI thread; skipped if stop() came
                    // during the sweep.
                    cv.post(new Runnable() {
                        public final void run() {
                            if (!stopped)
                                startScanAnimation(3000);
                        }
                    });
                } catch (Exception e) {

                }
            }
        }.start();
        new Thread() {
            public final void run() {
                try {
                    Thread.sleep(100);
                    // With density 2, radiusBase*density is 120 and r is 30. The rings then get
                    // radii 0, 30, 60 and 90 and alphas 255, 191, 127 and 63, with alpha falling
                    // linearly to zero at the outer radius.
                    int r = (int) (radiusBase * density / 4);
                    for (int i = 0; i < rects.length; i++) {
                        wavePaints[i].setColor(Color.argb((int) (255 * (radiusBase * density - (i * r + 0)) / (radiusBase * density)), 255, 255, 255));
                        // Rings are centred horizontally and shifted below the view centre by half
                        // of radiusBase*density.
                        rects[i] = new RectF(width / 2 - (i * r + 0),
                                height / 2 + radiusBase * density / 2 - (i * r + 0),
                                width / 2 + (i * r + 0),
                                height / 2 + radiusBase * density / 2 + (i * r + 0)
                        );
                    }
                    // Opens the wedges from 0° to 80° over about 640 ms.
                    for (int step = 0; step < 80; step++) {
                        Thread.sleep(8);
                        waveProgress++;
                        av.postInvalidate();
                    }
                    startWaveAnimation(1);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Ends the wave loop until the next duang().
     */
    public void stop() {
        // Cancels the ring rotation; the ripple thread sees stopped on its next tick.
        if (anim != null)
            anim.cancel();
        stopped = true;
    }


    public void startScanAnimation(int duration) {
        // The pivot is the view centre as last measured. Linear interpolation and infinite repeat
        // give a constant turn of one full circle per duration ms.
        anim = new RotateAnimation(0, 360, width / 2, height / 2);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(duration);
        cv.startAnimation(anim);
    }

    public void startWaveAnimation(int duration) {
        new Thread() {
            public final void run() {
                try {
                    int r = (int) (radiusBase * density / 4);
                    int offset = 0;
                    // Re-checked every 30 ms, so stop() ends the loop within one tick.
                    while (!stopped) {
                        Thread.sleep(30);
                        offset++;
                        // offset runs 1 to r-1 and then 0, so d steps from r-1 down to 1 and then
                        // back to r. Each ring shrinks inward one pixel per tick, the pattern
                        // repeats every r ticks, and rings fade as their radius grows.
                        offset %= (r);
                        int d = r - offset;
                        for (int i = 0; i < rects.length; i++) {
                            wavePaints[i].setColor(Color.argb((int) (255 * (radiusBase * density - (i * r + d)) / (radiusBase * density)), 255, 255, 255));
                            rects[i] = new RectF(width / 2 - (i * r + d),
                                    height / 2 + radiusBase * density / 2 - (i * r + d),
                                    width / 2 + (i * r + d),
                                    height / 2 + radiusBase * density / 2 + (i * r + d)
                            );
                        }
                        av.postInvalidate();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rects and the rotation pivot built after this use the measured size.
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();
        av.invalidate();
        cv.invalidate();
    }
}
