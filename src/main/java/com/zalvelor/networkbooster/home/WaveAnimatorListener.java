/*
 * Restarts the big circle's wave when the watched animation ends, setting an inner radius of 80
 * and starting a wave coloured from a colour resource. The attach check matters because
 * getResources throws on a detached fragment. The other three callbacks do nothing.
 */
package com.zalvelor.networkbooster.home;

import android.animation.Animator;

import com.zalvelor.networkbooster.R;

final class WaveAnimatorListener implements Animator.AnimatorListener {
    final HomeFragment fragment;

    WaveAnimatorListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onAnimationCancel(final Animator animator) {
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        if (this.fragment.getActivity() != null) {
            this.fragment.bigCircle.setInnerRadius(80);
            this.fragment.bigCircle.startWave(1000, 1, this.fragment.getResources().getColor(R.color.main_page_circle_white_color3), 1.0f);
        }
    }
    
    @Override
    public final void onAnimationRepeat(final Animator animator) {
    }
    
    @Override
    public final void onAnimationStart(final Animator animator) {
    }
}
