/*
 * Draws WifiWaveView's wave rects as filled wedges pointing up. It reads all geometry and paints
 * from the owner and draws nothing while the owner is not visible.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

final class WifiArcView extends View {
    final WifiWaveView wifi;

    public WifiArcView(WifiWaveView obj, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.wifi = obj;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(wifi.visible) {
            for (int i = 0; i < wifi.rects.length; i++) {
                if (wifi.rects[i] != null) {
                    // Each wedge is centred on 270°; once waveProgress reaches 80, it spans 230°
                    // to 310°.
                    canvas.drawArc(wifi.rects[i], 270 - wifi.waveProgress / 2, wifi.waveProgress, true, wifi.wavePaints[i]);
                }
            }
        }
    }
}
