package com.zalvelor.networkbooster.view;

/**
 * Particle with constant horizontal speed; its vertical speed changes by aY on every step.
 */
final class DandelionParticle {
    private float vX;// 水平方向速度
    private float vY;// 垂直方向速度
    private float aY;// 垂直方向的加速度
    private float x;
    private float y;
    boolean isOutOfView = false;

    final FlyDandelionView dandelionView;

    public DandelionParticle(FlyDandelionView obj) {
        this.dandelionView = obj;
        this.x = 0f;
        this.y = 1000f;
        this.vX = 0f;
        this.vY = 0f;
        this.aY = 0f;
        init();
    }

    public void init() {
        // 初始化粒子
        vX = (float) ((dandelionView.minOffset * dandelionView.density + (dandelionView.maxOffset - dandelionView.minOffset)
                * Math.random() * dandelionView.density)
                / 50.0);
        vY = (float) ((20 * dandelionView.density + 130.0 * Math.random()
                * dandelionView.density) / 50.0);// 随机设定Y轴速度
        // aY is always negative while vY starts positive, so y first grows and then turns back. At
        // density 2, vY is 0.8..6 and aY is -0.12..-0.24.
        aY = (float) (-3 * dandelionView.density + -3.0 * Math.random()
                * dandelionView.density)
                / 50.0F;// 随机设定Y轴负向加速度
        // 粒子的起始坐标
        x = -dandelionView.viewWidth / 3;
        y = dandelionView.viewHeight * 4 / 5;
    }


    /**
     * Speed is updated before position, so each move already uses the new vY.
     */
    public void resetPosition() {
        x += vX;
        vY += aY;
        y += vY;
    }


    /**
     * One step per tick of the view's thread (a tick is about 50 ms, which the speeds are scaled
     * to). Out of view once it passed the right edge or left the view above or below; it starts
     * left of the view, so being left of it does not count.
     */
    public void updateParticle(long intervalMs) {
        resetPosition();
        isOutOfView = x > dandelionView.viewWidth
                || y < -dandelionView.dandelionHeight || y > dandelionView.viewHeight;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

}
