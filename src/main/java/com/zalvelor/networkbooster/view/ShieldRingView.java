/*
 * Draws two concentric circles for ShieldView, centred in the owner's view size, with radii of 96
 * and 93 density-scaled units.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

final class ShieldRingView extends View {
    final ShieldView shield;

    public ShieldRingView(ShieldView obj, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.shield = obj;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until both bitmaps exist and the shield is marked visible; the inner
        // circle is painted over the outer one.
        if (shield.outerBitmap != null && shield.innerBitmap != null && shield.visible) {
            canvas.drawCircle(shield.viewWidth / 2.0F, shield.viewHeight / 2.0F, 96 * shield.density, shield.outerPaint);
            canvas.drawCircle(shield.viewWidth / 2.0F, shield.viewHeight / 2.0F, 93 * shield.density, shield.innerPaint);
        }
    }
}
