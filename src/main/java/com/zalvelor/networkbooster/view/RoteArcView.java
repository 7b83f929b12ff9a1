/*
 * Child view that draws the owning SpeedBoostCleanRote's arcs as filled wedges. It keeps no state
 * and reads rects, paints and the sweep angle from the owner on every draw.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

final class RoteArcView extends View {
    final SpeedBoostCleanRote rote;

    public RoteArcView(SpeedBoostCleanRote obj, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rote = obj;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < rote.arcRects.length; i++) {
            if (rote.arcRects[i] != null) {
                // Each wedge is centred on 270° (straight up): a sweepAngle of 90 spans 225° to
                // 315°.
                canvas.drawArc(rote.arcRects[i], 270 - rote.sweepAngle / 2.0F, rote.sweepAngle, true, rote.arcPaints[i]);
            }
        }
    }
}
