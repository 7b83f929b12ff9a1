package com.zalvelor.networkbooster.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

/**
 * Speed-boost "cleaning" mark: a disc (RoteCircleView) that grows in, with wedges behind it
 * (RoteArcView) that widen and then keep turning. Both layers read this view's fields.
 */
public class SpeedBoostCleanRote extends FrameLayout {

    RectF[] arcRects;
    Paint[] arcPaints;
    float sweepAngle = 0;
    float width, height;
    Bitmap circleImage;
    Paint circlePaint;
    /** disc radius is 62 * scale px; grows to the density */
    float scale = 0;

    private final float density;
    private final RoteArcView arcView;
    private final RoteCircleView circleView;

    public SpeedBoostCleanRote(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        arcRects = new RectF[3];
        arcPaints = new Paint[arcRects.length];
        for (int i = 0; i < arcPaints.length; i++) {
            arcPaints[i] = new Paint();
            arcPaints[i].setAntiAlias(true);
            arcPaints[i].setStyle(Paint.Style.FILL);
            // the outer the wedge, the fainter
            arcPaints[i].setColor(Color.argb(160 - 50 * i, 255, 255, 255));
        }
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        arcView = new RoteArcView(this, context, attrs);
        circleView = new RoteCircleView(this, context, attrs);
        addView(arcView);
        addView(circleView);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // wedges reach 12, 24 and 36 dp beyond the full disc, outermost first so inner ones show on top
        for (int i = 0; i < arcRects.length; i++) {
            float r = (62 + 12 * (arcRects.length - i)) * density;
            arcRects[i] = new RectF(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r);
        }
        if (w > 0 && h > 0) {
            circleImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xffffffff);
            new Canvas(circleImage).drawCircle(w / 2f, h / 2f, 62 * density, paint);
            circlePaint.setShader(new BitmapShader(circleImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    /**
     * The disc grows in 300 ms, the wedges widen to 60 degrees in the next 300 ms, then turn once
     * a second until the view is hidden.
     */
    public void duang() {
        ValueAnimator grow = ValueAnimator.ofFloat(0f, 1f);
        grow.setDuration(600);
        grow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                scale = Math.min(1f, f * 2) * density;
                sweepAngle = Math.max(0f, f * 2 - 1) * 60;
                circleView.invalidate();
                arcView.invalidate();
            }
        });
        grow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                RotateAnimation rotate = new RotateAnimation(0, 360, width / 2, height / 2);
                rotate.setInterpolator(new LinearInterpolator());
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setDuration(1000);
                arcView.startAnimation(rotate);
            }
        });
        grow.start();
    }
}
