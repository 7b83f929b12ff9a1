/*
 * Animates a fixed number of bitmap particles drifting across the view. startAnimation runs a
 * background thread that advances every DandelionParticle about every 50 ms, replaces the ones
 * that leave the view and requests a redraw. onDraw paints the bitmap at each particle's position.
 * Both sides lock on the same string literal, so the list is never iterated while the other side
 * changes it. onMeasure sets the bitmap size and the public offset values from the measured width,
 * and particles are only created once that width is above zero.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.zalvelor.networkbooster.R;

import java.util.ArrayList;
import java.util.List;

public class FlyDandelionView extends View {

    private Context context;
    private int picResource;
    /**
     * Square image drawn for every particle; it is rebuilt on each measure and by setPicResoure.
     */
    Bitmap dandelionBitmap;
    float density;

    /**
     * These three are recomputed from the width by every onMeasure, so values assigned from
     * outside last only until the next measure.
     */
    public int maxOffset = 200;
    public int minOffset = 50;
    public int offsetStep = 10;
    int viewWidth;
    int viewHeight;
    int dandelionWidth;
    int dandelionHeight;

    private Paint paint = new Paint();

    List<DandelionParticle> dandelions;
    static final int DANDELION_COUNT = 6;

    public FlyDandelionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlyDandelionView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        dandelions = new ArrayList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size: getWidth() reports the last layout and is still 0 at the first
        // measures, which left the particles without speed. A width of 1000 gives maxOffset
        // 200, minOffset 50 and offsetStep 10.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        maxOffset = viewWidth / 5;
        minOffset = viewWidth / 20;
        // With a width of 0 the step keeps its previous value, while both offsets drop to 0.
        if (viewWidth != 0) {
            offsetStep = viewWidth / 100;
        }
        setDandelionSize();
    }

    /**
     * Makes the bitmap 60 dp square, for example 120 by 120 px at density 2. A resource already
     * chosen through setPicResoure is kept; only an unset one falls back to the default drawable.
     * If scaling throws, the image is used at its own size.
     */
    public void setDandelionSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        if (picResource == 0) {
            picResource = R.drawable.shuffle_dandelion;
        }
        dandelionWidth = (int)(60 * density);
        dandelionHeight = (int)(60 * density);
        try {
            dandelionBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), picResource), dandelionWidth, dandelionHeight, true);
        } catch (Exception e) {
            dandelionBitmap = BitmapFactory.decodeResource(getResources(), picResource);
        }
    }

    /**
     * Scales to the current particle size. Before the first measure that size is 0, so
     * createScaledBitmap throws and the unscaled image is kept until the next measure rescales the
     * chosen resource.
     */
    public void setPicResoure(int picResource){
        this.picResource = picResource;
        try {
            dandelionBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), this.picResource), dandelionWidth, dandelionHeight, true);
        } catch (Exception e) {
            dandelionBitmap = BitmapFactory.decodeResource(getResources(), this.picResource);
        }
    }


    /**
     * Clearing both flags first lets a new run start after an earlier stop; every call starts
     * another thread.
     */
    public void startAnimation(){
        stopImmediately = false;
        animationStopped = false;
        // background thread that moves the dandelions and redraws the view
        Thread runnable = new Thread() {
            long lastTime;

            @Override
            public void run() {
                super.run();
                while (true){
                    // Checked before sleeping, so stopAnimation(true) ends the loop within one
                    // tick and leaves an empty list.
                    if(stopImmediately){
                        dandelions = new ArrayList<>();
                        break;
                    }
                    try {
                        // For a non-immediate stop, the thread sleeps a second, gives the
                        // remaining particles one last update without replacements, then exits and
                        // clears them on the next pass.
                        if(animationStopped){
                            stopImmediately = true;
                            sleep(1000);
                        } else {
                            sleep(50);
                        }
                    } catch (InterruptedException e) {
                        break;
                    }

                    long timeInterval = System.currentTimeMillis() - lastTime;
                    lastTime = System.currentTimeMillis();

                    synchronized ("") {
                        // The first particles, once the view has its size (their speeds and start
                        // come from it).
                        if (dandelions.isEmpty() && !animationStopped && viewWidth > 0) {
                            for (int i = 0; i < DANDELION_COUNT; i++) {
                                dandelions.add(new DandelionParticle(FlyDandelionView.this));
                            }
                        }
                        // A particle that left the view is removed, and i steps back so the
                        // element shifted into slot i is not skipped; its replacement goes to the
                        // end and is updated in this same pass.
                        for (int i = 0; i < dandelions.size(); i++) {
                            dandelions.get(i).updateParticle(timeInterval);
                            if (dandelions.get(i).isOutOfView) {
                                dandelions.remove(i);
                                i--;
                                if (!animationStopped) {
                                    dandelions.add(new DandelionParticle(FlyDandelionView.this));
                                }
                            }
                        }
                    }
                    // Callable from this worker thread; it schedules onDraw on the UI thread.
                    postInvalidate();
                }

            }
        };
        runnable.start(); //thread start
    }

    boolean stopImmediately = false;
    boolean animationStopped = false;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized ("") {
            for (int i = 0; i < dandelions.size(); i++) {
                if (dandelionBitmap != null){
                    canvas.drawBitmap(dandelionBitmap, dandelions.get(i).getX(), dandelions.get(i).getY(), paint);
                }
            }
        }
    }

    /**
     * With true the thread stops at its next check; with false it runs the one-second wind-down in
     * run first.
     */
    public void stopAnimation(boolean immediately){
        animationStopped = true;
        stopImmediately = immediately;
    }

}
