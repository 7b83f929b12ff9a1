package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Footer of the home page: while twinkling, stars fade in and out at random places of a circle
 * filling the view, one frame every 50 ms.
 */
public class StarView extends View {

    static int[] colors = {0xffffffff, 0xfffff59d, 0xffb3e5fc};

    private static final int STAR_COUNT = 20;

    float viewWidth;
    float viewHeight;

    final List<StarParticle> stars = new ArrayList<StarParticle>();
    boolean twinkling = false;
    private Paint paint;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!twinkling) {
                return;
            }
            for (StarParticle star : stars) {
                star.upDate();
                if (star.age > star.lifeSpan) {
                    star.reset();
                }
            }
            invalidate();
            postDelayed(this, 50);
        }
    };

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Called on every move of a pull; only the first call of a pull starts the frames.
     */
    public void startStarsTwinkle() {
        if (twinkling) {
            return;
        }
        twinkling = true;
        if (stars.isEmpty()) {
            for (int i = 0; i < STAR_COUNT; i++) {
                stars.add(new StarParticle(this));
            }
        }
        post(frame);
    }

    public void stopStarsTwinkle() {
        twinkling = false;
        removeCallbacks(frame);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!twinkling) {
            return;
        }
        for (StarParticle star : stars) {
            // a star waiting out its negative age is not drawn yet
            if (star.age > 0) {
                paint.setColor(star.color);
                paint.setAlpha((int) (255 * star.alpha));
                canvas.drawCircle(star.x, star.y, star.size, paint);
            }
        }
    }
}
