/*
 * Callback interface with one no-argument hook for when an animation ends.
 */
package com.zalvelor.networkbooster.view;

public interface AnimationEndListener {
    public void endAnimation();
}
