/*
 * On every size change it builds two view-sized bitmaps: a sweep-gradient disc for the ring, and a
 * faint disc with a shield outline. Each is wrapped in a BitmapShader on outerPaint and
 * innerPaint. A child ring layer, which gets this view in its constructor, is redrawn after each
 * change. duang() turns the outer shader's local matrix around the centre on every frame, and
 * stop() cancels the turning, leaving the sweep at its last angle.
 */
package com.zalvelor.networkbooster.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * Security-check shield: a disc with a shield in it (innerBitmap) inside a thin ring whose bright
 * sweep (outerBitmap) turns while the check runs. The ShieldRingView layer draws both.
 */
public class ShieldView extends FrameLayout {

    /**
     * These and the flag and size fields below are package-visible, so the ring layer can read
     * them.
     */
    Bitmap outerBitmap;
    Bitmap innerBitmap;
    Paint outerPaint;
    Paint innerPaint;
    boolean visible = true;
    float viewWidth, viewHeight;
    float density;

    private ShieldRingView ringView;
    private ValueAnimator animator;
    private final Matrix outerMatrix = new Matrix();

    public ShieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        outerPaint = new Paint();
        outerPaint.setAntiAlias(true);
        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        ringView = new ShieldRingView(this, context, attrs);
        addView(ringView);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The size is stored first. A zero size keeps the old bitmaps, because Bitmap.createBitmap
        // rejects a zero width or height.
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = w / 2f;
        float cy = h / 2f;

        // the ring: white fading to clear around the circle
        outerBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The sweep runs clockwise from the 3 o'clock direction, from clear white to opaque white,
        // filling a 96 dp disc.
        paint.setShader(new SweepGradient(cx, cy, new int[]{0x00ffffff, 0xffffffff}, null));
        new Canvas(outerBitmap).drawCircle(cx, cy, 96 * density, paint);
        // CLAMP with a bitmap the size of the view maps its pixels one to one onto the view.
        outerPaint.setShader(new BitmapShader(outerBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // the disc with a shield outline in its middle
        innerBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(innerBitmap);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0x20ffffff);
        canvas.drawCircle(cx, cy, 93 * density, paint);
        // With s = 40 dp the outline reaches 40 dp above and below the centre, 32 dp to each side
        // at the shoulders and 28 dp at the waist.
        float s = 40 * density;
        Path shield = new Path();
        shield.moveTo(cx, cy - s);
        shield.lineTo(cx + s * 0.8f, cy - s * 0.6f);
        shield.lineTo(cx + s * 0.7f, cy + s * 0.3f);
        shield.lineTo(cx, cy + s);
        shield.lineTo(cx - s * 0.7f, cy + s * 0.3f);
        shield.lineTo(cx - s * 0.8f, cy - s * 0.6f);
        shield.close();
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * density);
        canvas.drawPath(shield, paint);
        innerPaint.setShader(new BitmapShader(innerBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The new shaders show only once the ring layer redraws.
        ringView.invalidate();
    }

    public void setVisible(boolean v) {
        this.visible = v;
        ringView.invalidate();
    }

    /**
     * Starts turning the ring's sweep, one turn in 2 s, until stop().
     */
    public void duang() {
        // A rotation that is already running is left alone, so repeated calls do not stack
        // animators.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The shader is null until the first non-zero size; until then a frame only
                // invalidates.
                if (outerPaint.getShader() != null) {
                    // Turns about the current centre at a steady 180 degrees a second, so at 500
                    // ms the sweep has turned 90 degrees.
                    outerMatrix.setRotate((Float) animation.getAnimatedValue(), viewWidth / 2f, viewHeight / 2f);
                    outerPaint.getShader().setLocalMatrix(outerMatrix);
                }
                ringView.invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
