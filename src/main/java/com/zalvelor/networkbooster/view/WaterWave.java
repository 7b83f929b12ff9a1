/*
 * Mutable state of one ripple; reset() restarts it at radius zero with the owning WaterWaveView's
 * current wave width and color.
 */
package com.zalvelor.networkbooster.view;

final class WaterWave {
    public float radius;// 开始时半径
    public float width;// 波及宽度
    public int color;
    final WaterWaveView water;

    public WaterWave(WaterWaveView obj) {
        this.water = obj;
        reset();
    }


    public void reset() {
        radius = 0;
        width = water.waveWidth;
        color = water.waveColor;
    }

    @Override
    public String toString() {
        return "Wave [radius=" + radius + ", width=" + width + ", color="
                + color + "]";
    }

}
