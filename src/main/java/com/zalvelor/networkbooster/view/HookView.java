/*
 * Draws a round badge: a filled disc in circleColor with an optional faint halo, and on top either
 * a check mark when checked or a cross when not. Every size comes from circleSize and the display
 * density. Each setter stores its value and calls invalidate, so the next onDraw uses it.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.zalvelor.networkbooster.R;

public class HookView extends View {

    /**
     * While nonzero, the badge has a fixed size of (baseSize - 2) dp instead of being fitted to
     * the view.
     */
    private float baseSize = 160;

    private float viewWidth;
    private float viewHeight;
    private boolean circleHidden = false;
    private boolean hookChecked = true;
    private int circleColor = getResources().getColor(R.color.button_green_color);
    private int hookColor = Color.WHITE;
    private int forkColor = Color.WHITE;
    /**
     * Share of the disc radius used for the reach of each cross arm.
     */
    private float hookForkRatio = 0.4f;
    /**
     * In pixels; 0 means the width is derived from circleSize.
     */
    private int strokeWidth;

    private float circleSize;
    private float density;

    private Paint paint ;
    private Context context;

    public HookView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        density = dm.density;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void hideCircle(){
        circleHidden = true;
        invalidate();
    }

    public void setState(boolean checked){
        hookChecked = checked;
        invalidate();
    }

    public void setCircleColor(int color){
        circleColor = color;
        invalidate();
    }

    public void setHookColor(int color){
        hookColor = color;
        invalidate();
    }

    public void setForkColor(int color){
        forkColor = color;
        invalidate();
    }

    /**
     * Takes dp and stores pixels: 3 at density 2 becomes 6.
     */
    public void setPaintWidth(int width){
        strokeWidth = (int)(width * density);
        invalidate();
    }

    public void setHookForkSize(float ratio){
        hookForkRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        // At 0 the badge fits the shorter side less 2 dp; otherwise the default 160 gives 158 dp,
        // or 316 px at density 2.
        if(baseSize == 0){
            if(viewWidth > viewHeight){
                circleSize = viewHeight - 2*density;
            }
            else{
                circleSize = viewWidth - 2*density;
            }
        }
        else {
            circleSize = (baseSize-2)*density;
        }
        //绘制背景圆
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.FILL);
        // The disc radius is 7/20 of circleSize, which is 110.6 px for 316.
        canvas.drawCircle( viewWidth / 2, viewHeight / 2, (float) 7 * circleSize / 20, paint);
        paint.setStyle(Paint.Style.FILL);
        if(!circleHidden) {
            paint.setStrokeWidth(2*density);
            paint.setColor(0x20ffffff);
            // The halo fills radius circleSize/2 in a low-alpha white, so the tint shows only
            // outside the disc; with FILL style the stroke width set above has no effect.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, circleSize / 2, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        if(strokeWidth == 0){
            // By default the stroke is circleSize/20, which is 15.8 px for 316.
            paint.setStrokeWidth(circleSize/20);
        }
        else{
            paint.setStrokeWidth(strokeWidth);
        }
        if (hookChecked) {
            paint.setColor(hookColor);
            Path path = new Path();
            // The check runs from left of the center, down to a point just left of the center,
            // then up to the right.
            path.moveTo(viewWidth / 2 - (float) 9 * circleSize / 80, viewHeight / 2);
            path.lineTo(viewWidth / 2 - circleSize / 40, viewHeight / 2 + (float) 7 * circleSize / 80);
            path.lineTo(viewWidth / 2 + (float) 6 * circleSize / 40, viewHeight / 2 -(float) 7 * circleSize / 80);
            canvas.drawPath(path, paint);
        } else {
            // With the default ratio of 0.4, each arm reaches 0.14 of circleSize from the center
            // on both axes.
            float  forkLength = 7 * circleSize / 20 * hookForkRatio;
            paint.setColor(forkColor);
            canvas.drawLine(viewWidth / 2 - forkLength, viewHeight / 2 - forkLength, viewWidth / 2 + forkLength, viewHeight / 2 + forkLength, paint);
            canvas.drawLine(viewWidth / 2 - forkLength, viewHeight / 2 + forkLength, viewWidth / 2 + forkLength, viewHeight / 2 - forkLength, paint);
        }
    }
}
