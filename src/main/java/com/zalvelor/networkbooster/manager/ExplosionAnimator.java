/*
 * ValueAnimator that drives an array of particles. On each draw call it advances every particle by
 * the current animated value, paints the visible ones as circles, then invalidates the view so the
 * next frame is drawn. Drawing stops once the animator is no longer started.
 */
package com.zalvelor.networkbooster.manager;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

/**
* 核心动画类
*/
@SuppressLint("NewApi")
public final class ExplosionAnimator extends ValueAnimator {

    public static long DURATION = 2304L;//总持续时间
    private static final Interpolator interpolator = new AccelerateInterpolator(
            .6f);// 插值器实现粒子运动先慢后快
    Rect bounds;
    private Paint paint;// 用于绘制的画笔
    private ExplosionParticle[] particles;// 粒子数组
    private View view;// 运动的视图
    private static final float minRadius = DisplayUtils.dp2Px(5);// 最小半径
    private static final float maxRadius = DisplayUtils.dp2Px(20);// 最大半径
    private static final float minSpeed = DisplayUtils.dp2Px(2);// 最小速度
    private static final float maxSpeed = DisplayUtils.dp2Px(1);// 最大速度
    Random random;

    public final boolean draw(Canvas canvas) {
        if (!isStarted()) {
            return false;
        }
        for (int i = 0; i < particles.length; i++) {
            particles[i].advance((float) getAnimatedValue());// 刷新粒子的位置和状态
            if (particles[i].alpha > 0f) {// 在透明度大于0时绘制出来
                paint.setColor(particles[i].color);
                // Scales the color's own alpha by the particle's alpha; for example, color alpha
                // 200 at particle alpha 0.5 gives 100.
                paint.setAlpha((int) (Color.alpha(particles[i].color) * particles[i].alpha));
                canvas.drawCircle(particles[i].x, particles[i].y, particles[i].radius, paint);
            }
        }
        // Invalidating from inside draw schedules another draw, so frames keep coming while the
        // animator runs.
        view.invalidate();
        return true;
    }

    // 重写start()方法，在启动动画的同时让该控件的绘制区域重绘
    @Override
    public final void start() {
        super.start();
        // Only bounds is invalidated here; later frames invalidate the whole view from draw.
        view.invalidate(bounds);
    }
}
