/*
 * Child view that draws one centred circle for SpeedBoostCleanRote and reports its own size back
 * to it.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

final class RoteCircleView extends View {
    final SpeedBoostCleanRote rote;

    public RoteCircleView(SpeedBoostCleanRote obj, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rote = obj;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Each draw writes this view's size into the owner's width and height, so those values
        // follow the latest layout.
        rote.width = getWidth();
        rote.height = getHeight();
        super.onDraw(canvas);
        if (rote.circleImage != null) {
            // The radius is 62 times the owner's scale factor.
            canvas.drawCircle(rote.width / 2.0F, rote.height / 2.0F, 62 * rote.scale, rote.circlePaint);
        }
    }
}
