/*
 * Callback contract that a number-counting view calls when its animation reaches the end.
 */
package com.zalvelor.networkbooster.powerApp;

public interface OnEndFinishListener {
    /**
     * 动画结束后的监听方法
     */
    public void onEndFinish();
}
