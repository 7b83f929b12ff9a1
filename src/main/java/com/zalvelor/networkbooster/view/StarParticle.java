/*
 * One twinkling star for StarView. reset() picks a color, a radius and a position inside the
 * view's central circle, and each upDate() advances its age.
 */
package com.zalvelor.networkbooster.view;

final class StarParticle {
    float x;
    float y;
    int age;
    int color;
    float alpha;
    float radius;
    int size;
    int lifeSpan;


    final StarView star;

    public StarParticle(StarView obj) {
        this.star = obj;
        this.lifeSpan = 20;
        this.size = 10;
        reset();
    }

    /**
     * Brightness rises and then falls linearly over lifeSpan ticks. With 20, age 5 gives alpha
     * 0.5, age 10 gives 1 and age 20 gives 0. Ages of zero or below leave alpha and size
     * unchanged.
     */
    public void upDate() {
        if (age > 0) {
            alpha = 1f - Math.abs(2f * (float) age / (float) lifeSpan - 1f);
            size = (int) (radius * alpha + 1);
        }
        age++;
    }


    public void reset() {
        color = StarView.colors[(int) (Math.random() * StarView.colors.length)];
        radius = (float) (star.viewWidth / 60f + Math.random()
                * star.viewWidth / 30);
        // random position inside the circle
        float dX = (float) (Math.random() * (star.viewWidth / 2.0F - radius / 2));
        float dA = (float) (Math.random() * 360);
        x = (float) (star.viewWidth / 2.0F - dX * Math.cos(dA));
        y = (float) (star.viewHeight / 2.0F - dX * Math.sin(dA));

        age = (int) (-Math.random() * 100);// 使粒子每次达到消亡的时间不在同一帧
    }
}
