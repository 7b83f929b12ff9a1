/*
 * Draws WifiWaveView's stroked ring, with radius circleRadius times density, at the owner's
 * centre.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

final class WifiCenterView extends View {
    final WifiWaveView wifi;

    public WifiCenterView(WifiWaveView obj, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.wifi = obj;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shader is set only by duang()'s sweep thread, so nothing is drawn before that
        // starts.
        if (wifi.shader != null) {
            canvas.drawCircle(wifi.width / 2, wifi.height / 2, wifi.circleRadius * wifi.density, wifi.shaderPaint);
        }
    }
}
