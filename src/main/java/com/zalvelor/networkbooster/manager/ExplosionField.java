/*
 * Custom View that holds a list of ExplosionAnimator instances and, on every onDraw, asks each one
 * to draw itself onto the canvas; animators that are not started draw nothing. A listener can be
 * stored with setOnExplosionListener.
 */
package com.zalvelor.networkbooster.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ExplosionField extends View {
    private List<ExplosionAnimator> particles;
    private ExplosionListener listener;

    public ExplosionField(Context context) {
        this(context, null);
    }

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        particles = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ExplosionAnimator particle : particles) {
            // The boolean that draw returns is ignored here.
            particle.draw(canvas);
        }
    }

    public void setOnExplosionListener(
            ExplosionListener l) {
        listener = l;
    }

}
