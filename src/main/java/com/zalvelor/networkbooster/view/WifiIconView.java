/*
 * Draws a signal wedge that fills with a level, plus a small overlay figure chosen by style. The
 * size is fixed in dp rather than taken from measurement. The constructor converts the 72 by 56 dp
 * box and the 15 dp base unit to pixels, then applies style 3 and level 55. setStyle sets paint
 * colours, setLevel rebuilds the two wedge rectangles, and onDraw paints the wedges and then the
 * overlay for the current style.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class WifiIconView extends View {
    private Paint[] arcPaints;
	private RectF[] arcBounds;
	private Paint fillPaint;
	private Paint strokePaint;
	private float arcAngle = 85f;
	/**
	 * This is the base size in dp, and every use multiplies it by density. The full wedge radius
	 * is one unit.
	 */
	private float barUnit = 15f;
	private int style;
	private float viewWidth;
	private float viewHeight;
	private float density;

	public WifiIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        density = outMetrics.density;
        viewWidth = 72 * density;
        viewHeight = 56 * density;
		arcBounds = new RectF[2];
		arcPaints = new Paint[2];
        fillPaint = new Paint();
        strokePaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        
        arcPaints[0] = new Paint();
        arcPaints[1] = new Paint();
        arcPaints[0].setAntiAlias(true);
        arcPaints[0].setStyle(Paint.Style.FILL);
        arcPaints[1].setAntiAlias(true);
        arcPaints[1].setStyle(Paint.Style.FILL);
        // fillPaint strokes are a fifth of a unit and strokePaint strokes a tenth, so at density 2
        // they are 6 px and 3 px wide.
        fillPaint.setStrokeWidth(barUnit/5f*density);
        strokePaint.setStrokeWidth(barUnit/10f*density);
        setStyle(3);
        setLevel(55);
	}

	public void setStyle(int style){
		this.style = style;
		switch (style) {
		case 1:
			fillPaint.setColor(0xFFFFFFFF);
			strokePaint.setColor(0xFFA7CC32);
			arcPaints[0].setColor(0x40A7CC32);
			arcPaints[1].setColor(0xFFA7CC32);
			break;
		case 2:
			fillPaint.setColor(0xFFFFFFFF);
			strokePaint.setColor(0xFFFFFFFF);
			arcPaints[0].setColor(0x40FAB533);
			arcPaints[1].setColor(0xFFFAB533);
			break;
		case 3:
			 fillPaint.setColor(0xFFFFFFFF);
			 strokePaint.setColor(0xFF2E93BD);
	         arcPaints[0].setColor(0x40A5A5A5);
	         arcPaints[1].setColor(0xFF2E93BD);
			break;
		// Style 4 changes only the wedge colours and keeps the fill and stroke colours of the
		// previous style. Any other number leaves every colour unchanged.
		case 4:
			arcPaints[0].setColor(0x40FFFFFF);
	        arcPaints[1].setColor(0xFFFFFFFF);
	        break;
		default:
			break;
		}
		invalidate();
	}

    public void setWidth(int viewWidth) {
   	 // The wedge rectangles are rebuilt only in setLevel. A new width moves the overlay at once,
   	 // but moves the wedges only after the next setLevel.
   	 this.viewWidth = viewWidth * density;
   	 invalidate();
   }
	
    /**
     * The level is clamped to 0..100, and the level wedge's radius is that percentage of the full
     * wedge's radius.
     */
    public void setLevel(int level) {
        if (level > 100) {
            level = 100;
        }
        if (level < 0) {
            level = 0;
        }
        
        arcBounds[0] = new RectF(viewWidth/2 - barUnit*density, viewHeight/2 + barUnit*density/2 - barUnit*density, viewWidth/2 + barUnit*density, viewHeight/2 + barUnit*density/2 + barUnit*density);
        // Both wedges centre at half the width and half a unit below half the height. At density 2
        // (unit 30 px, box 144 by 112) the centre is (72, 71), and level 55 gives a half side of
        // 16.5 px, spanning 55.5..88.5 by 54.5..87.5.
        arcBounds[1] = new RectF(viewWidth/2 - level * barUnit * density/100, viewHeight/2 + barUnit*density/2 - level * barUnit * density/100, viewWidth/2 + level * barUnit * density/100, viewHeight/2 + barUnit*density/2 + level * barUnit * density/100);
     invalidate();
    }
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

        for (int i = 0; i < arcBounds.length; i++) {
            if (arcBounds[i] != null) {
                // Each wedge starts at 227.5 degrees and sweeps 85, so it is centred on straight
                // up, and useCenter closes it to the centre. The faint background wedge is drawn
                // first so the opaque level wedge lies on top.
                canvas.drawArc(arcBounds[i], 270 - arcAngle / 2,
                        arcAngle, true, arcPaints[i]);
            }

        }
        switch (style) {
		case 1:
			// Both paint styles are reset here because style 3 leaves strokePaint set to FILL.
			fillPaint.setStyle(Paint.Style.FILL);
			strokePaint.setStyle(Paint.Style.STROKE);
			// Each shape is drawn first with the wide fillPaint and then almost in the same place
			// with the narrower strokePaint, so a coloured line sits inside a wider fill-coloured
			// edge.
			canvas.drawLine(viewWidth/2 + barUnit*density/3, viewHeight/2 - 7*barUnit*density/40, viewWidth/2 + barUnit*density/3, viewHeight/2 + barUnit*density/15 + barUnit*3*density/40, fillPaint);
			canvas.drawLine(viewWidth/2 + barUnit*density/3, viewHeight/2 - barUnit*density/13 + barUnit*3*density/40, viewWidth/2 + barUnit*density/2 + barUnit*density/20, viewHeight/2 - barUnit*density/13 + barUnit*3*density/40, fillPaint);
			canvas.drawCircle(viewWidth/2 + barUnit*density/3, viewHeight/2 + barUnit*3*density/8 - barUnit*density/20, barUnit*density/4, fillPaint);
			canvas.drawLine(viewWidth/2 + barUnit*density/3, viewHeight/2 - barUnit*density/5 + barUnit*3*density/40, viewWidth/2 + barUnit*density/3, viewHeight/2 + barUnit*density/10 + barUnit*3*density/40, strokePaint);
			canvas.drawLine(viewWidth/2 + barUnit*density/3, viewHeight/2 - barUnit*density/13 + barUnit*3*density/40, viewWidth/2 + barUnit*density/2, viewHeight/2 - barUnit*density/13 + barUnit*3*density/40, strokePaint);
			canvas.drawCircle(viewWidth/2 + barUnit*density/3, viewHeight/2 + barUnit*3*density/8 - barUnit*density/20, barUnit*density/8, strokePaint);
			break;
		case 2:
			
			// Draws two strokes on the centre line: a short one from 0.4 to 0.3 units above the
			// centre, and a longer one from 0.2 above to 0.25 below.
			canvas.drawLine(viewWidth/2, viewHeight/2 - barUnit*2*density/5, viewWidth/2, viewHeight/2 - barUnit*3*density/10, strokePaint);
			canvas.drawLine(viewWidth/2, viewHeight/2 - barUnit*density/5, viewWidth/2, viewHeight/2 + barUnit*density/4, strokePaint);
			break;
		case 3:
			// The three rectangles sit right of and below the centre, measured in sixtieths and
			// twentieths of a unit, and screen lies inside button.
			RectF button = new RectF(viewWidth/2 + barUnit*10*density/60, viewHeight/2 + barUnit*3*density/20, viewWidth/2 + barUnit*42*density/60, viewHeight/2 + barUnit*11*density/20);
			RectF screen = new RectF(viewWidth/2 + barUnit*13*density/60, viewHeight/2 + barUnit*density/5, viewWidth/2 + barUnit*39*density/60, viewHeight/2 + barUnit*density/2);
			RectF arc = new RectF(viewWidth/2 + barUnit*19*density/60, viewHeight/2, viewWidth/2 + barUnit*density/3 + barUnit*13*density/60, viewHeight/2 + barUnit*density/4);
			// fillPaint is switched to STROKE only for the open arc, which runs from 180 to 360
			// degrees over the top half. It then goes back to FILL for the lines and the
			// rectangle.
			fillPaint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(arc, 180, 180, false, fillPaint);
			fillPaint.setStyle(Paint.Style.FILL);
			canvas.drawLine(viewWidth/2 + barUnit*19*density/60, viewHeight/2 + barUnit*density/10, viewWidth/2 + barUnit*19*density/60, viewHeight/2 + barUnit*density/5, fillPaint);
			canvas.drawLine(viewWidth/2 + barUnit*33*density/60, viewHeight/2 + barUnit*density/10, viewWidth/2 + barUnit*33*density/60, viewHeight/2 + barUnit*density/5, fillPaint);
			canvas.drawRect(button, fillPaint);
			// The second pass redraws the arc, lines and inner rectangle with the narrower
			// strokePaint over the wider fill pass.
			strokePaint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(arc, 180, 180, false, strokePaint);
			strokePaint.setStyle(Paint.Style.FILL);
			canvas.drawLine(viewWidth/2 + barUnit*19*density/60, viewHeight/2 + barUnit*density/10, viewWidth/2 + barUnit*19*density/60, viewHeight/2 + barUnit*density/5, strokePaint);
			canvas.drawLine(viewWidth/2 + barUnit*33*density/60, viewHeight/2 + barUnit*density/10, viewWidth/2 + barUnit*33*density/60, viewHeight/2 + barUnit*density/5, strokePaint);
			canvas.drawRect(screen, strokePaint);
			break;
		// Style 4 and any unlisted style draw only the wedges.
		case 4:
			break;

		default:
			break;
		}
	}
}
