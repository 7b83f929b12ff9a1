package com.zalvelor.networkbooster.view;

/**
 * 首页view下拉contentview监听
 */
public interface DragListener {

    /**
     * contentview下拉响应事件
     */
    public void DragDown();

    /**
     * contentview上拉响应事件
     */
    public void DragUp();
}
