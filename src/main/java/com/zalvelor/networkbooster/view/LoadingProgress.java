/*
 * Draws an endless spinner: a wide faint ring, a thin faint 270° track with its gap at the bottom,
 * and a 270° gradient arc on a smaller circle that turns 8° per frame. onMeasure sets the center
 * and the two arc rectangles. onDraw paints, then calls postInvalidate, so it keeps redrawing for
 * as long as the view is drawn.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class LoadingProgress extends View{
    private int viewWidth;
    private float centerX;
    private float centerY;
    private RectF outerRect;
    private float viewHeight;
    private RectF innerRect;
    private Paint ringPaint;
    private Paint progressPaint;

    int startAngle = 0;
    int sweepAngle = 270;

    private float density;
    private SweepGradient sweepGradient;
    private int gradientColor;
    private float sweepRatio;

    public LoadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        density = dm.density;

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        centerX = viewWidth/2;
        centerY = viewHeight/2f;

        // Squares of 78 dp and 40 dp radius around the center, whatever the view size.
        outerRect = new RectF(centerX- 78*density,
                centerY - 78*density, centerX+78*density,
                centerY+78*density);
        innerRect = new RectF(centerX- 40*density,
                centerY - 40*density, centerX+40*density,
                centerY+40*density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ringPaint.setColor(0x20ffffff);
        ringPaint.setStrokeWidth(40*density);
        // A 40 dp stroke on a 60 dp radius covers the band from 40 to 80 dp.
        canvas.drawCircle(centerX, centerY, 60*density, ringPaint);

        ringPaint.setStrokeWidth(4*density);
        ringPaint.setColor(0x20ffffff);
        // Angles run clockwise from 3 o'clock, so 135° through 405° leaves the gap centered at 6
        // o'clock.
        canvas.drawArc(outerRect, 135, 270, false, ringPaint);

        sweepRatio = startAngle/360f;
        // The end color fades as the arc turns: startAngle 90 gives a ratio of 0.25 and an alpha
        // of 191.
        gradientColor = Color.argb((int)((1f-sweepRatio)*255), 255, 255, 255);
        // Stops are measured from 3 o'clock; at sweepRatio the color switches at once from opaque
        // white to transparent.
        sweepGradient = new SweepGradient(viewWidth/2, viewHeight/2f, new int[]{gradientColor, 0xffffffff,0x00ffffff, gradientColor}, new float[]{0f, sweepRatio, sweepRatio, 1});
        progressPaint.setShader(sweepGradient);

        progressPaint.setStrokeWidth(2*density);
        canvas.drawArc(innerRect, startAngle, sweepAngle, false, progressPaint);
        startAngle += 8;
        // Wraps after passing 360, so 368 becomes 8.
        if(startAngle > 360){
            startAngle -= 360;
        }
        postInvalidate();
    }
}
