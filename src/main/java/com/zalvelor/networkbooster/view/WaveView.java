/*
 * Draws a ring that grows from an inner radius out to half the view's smaller side while its
 * colour fades, over a faint filled disc. startWave builds a ValueAnimator whose evaluator serves
 * only as a per-frame hook: it writes radius and the paint colour into shared fields and asks for
 * a redraw, and onDraw reads those fields. Sizes come from onMeasure.
 */
package com.zalvelor.networkbooster.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

public class WaveView extends View {
    Paint paint;
	ValueAnimator animator;

    float width;
    float height;

    float innerRadius = 0;
    int radius = 0;
    private float density;
	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        density = outMetrics.density;

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = (float) getMeasuredWidth();
        height = (float) getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is stroked in whatever colour the last frame set. The disc then overwrites the
        // paint colour, so a redraw before the next frame would stroke the ring in the faint fill
        // colour.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(width / 2, height / 2, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x08ffffff);
        // The disc radius is half the width only, whatever the height.
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);
	}
    
    public void setInnerRadius(int radius) {
        // The value is in dp and every frame reads it, so a change applies from the next frame.
        // For example, 10 at density 2 gives 20 px.
        innerRadius = radius * density;
    }
	
    /**
     * The arguments only take effect on the first call, which builds the animator. Later calls
     * restart a stopped animator with those first settings, and do nothing while it runs.
     */
    public void startWave(int during, int repeatCount, final int color, final float fadeEnd) {
        if (animator == null) {
            animator = new ValueAnimator();
            animator.setDuration(during);
            animator.setRepeatCount(repeatCount);
            animator.setObjectValues(new PointF(0, 0));
            animator.setInterpolator(new LinearInterpolator());
            animator.setEvaluator(new TypeEvaluator<PointF>() {
				private final int startAlpha = color >> 24 & 0xff;
             	private final float fadeEndValue = fadeEnd;
                private final int red = color >> 16 & 0xff;
                private final int green = color >> 8 & 0xff;
                private final int blue = color & 0xff;
				@Override
				public PointF evaluate(float fraction, PointF startValue,
						PointF endValue) {
					float w = Math.min(width / 2, height / 2);
					// grows the ring from innerRadius out to the half of the smaller side
					float scale = (w - innerRadius) / w;
					// For width 200, height 300 and innerRadius 20: w = 100 and scale = 0.8, so
					// fraction 0.5 gives 100*0.5*0.8+20 = 60, and fraction 1 gives 100.
					radius = (int) (w * fraction * scale + innerRadius);
					// Alpha falls linearly to zero at fraction fadeEnd and is clamped at zero
					// after that. With fadeEnd 0.5 and startAlpha 255, fraction 0.25 gives 127.
					paint.setColor(Color.argb(
							Math.max(0, (int) (startAlpha * (1f - fraction / fadeEndValue))),
							red, green, blue));
					postInvalidate();
					return null;
				}
			});
            animator.start();
        } else if (!animator.isRunning()) {
            animator.start();
        }
    }

    public void stopWave() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

}
