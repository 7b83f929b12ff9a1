/*
 * Callback receiving a new width and height as floats.
 */
package com.zalvelor.networkbooster.view;

public interface SizeChangeListener {
    public void onSizeChange(float w, float h);


}
