/*
 * Single-method callback that hands a color, as an int value, to its receiver.
 */
package com.zalvelor.networkbooster.view;

public interface ColorCallback {
    public void getColor(int color);
}
