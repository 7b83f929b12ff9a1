/*
 * Moves a start View toward an end View's position, or scales the start View. prepareValues must
 * run first to capture both positions and their difference; setEvaluator then places the start
 * view at start plus delta times fraction, while setTransScale sets its scale directly from the
 * fraction.
 */
package com.zalvelor.networkbooster.utils;

import android.view.View;

/**
 * 对View进行位置和缩放的过渡变换：将起始View移动到结束View的位置，或缩放起始View
 *
 */
public final class ViewTransition {


    final View startView;
    final View endView;
    public float startX = 0;
    public float startY = 0;
    public float endX = 0;
    public float endY = 0;
    public float deltaX = 0;
    public float deltaY = 0;


    public ViewTransition(View startView, View endView) {
        this.startView = startView;
        this.endView = endView;
    }

    /**
     * 取出计算起止值
     */
    public final void prepareValues() {
        if (startView != null) {
            this.startX = startView.getX();
            this.startY = startView.getY();
        }
        if (endView != null) {
            this.endX = endView.getX();
            this.endY = endView.getY();
        }
        // When a view is null its coordinates keep their earlier values, zero at first, so the
        // delta is then measured from or to the origin.
        this.deltaX = this.endX - this.startX;
        this.deltaY = this.endY - this.startY;
    }

    /**
     * 设置View移动
     *
     * @param fraction 转变的值
     */
    public final void setEvaluator(float fraction) {
        if (startView != null) {
            // Example: startX 100 and endX 300 give deltaX 200, so fraction 0.5 puts the view at
            // 100 + 200 * 0.5 = 200; fraction 0 and 1 give the start and end positions.
            startView.setX(startX + (deltaX * fraction));
            startView.setY(startY + (deltaY * fraction));
        }
    }


    /**
     * 设置View缩放
     *
     * @param fraction 转变的值
     */
    public final void setTransScale(float fraction) {
        // TODO: 考虑startView为空的问题
        startView.setPivotX(0);
        startView.setPivotY(0);
        // With both pivots at zero, scaling keeps the top-left corner fixed and the view grows or
        // shrinks toward its right and bottom edges; a fraction of 1 means original size.
        startView.setScaleX(fraction);
        startView.setScaleY(fraction);
    }
}
