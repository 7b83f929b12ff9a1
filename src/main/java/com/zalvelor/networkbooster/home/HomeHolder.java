/*
 * Keeps one final HomeFragment reference, set once at construction.
 */
package com.zalvelor.networkbooster.home;

final class HomeHolder{

    HomeHolder(final HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    final HomeFragment homeFragment;

}
