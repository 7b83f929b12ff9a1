/*
 * Holds three byte totals taken at one moment; the constructor sets them once and the getters only
 * read them, so an instance can't change after it is built.
 */
package com.zalvelor.networkbooster.utils;

/**
 * Traffic totals of one moment, in bytes: mobile, Wi-Fi and background.
 */
public final class TrafficSnapshot {
    private final long totalMobile;
    private final long totalWifi;
    private final long totalBackground;

    public TrafficSnapshot(long totalMobile, long totalWifi, long totalBackground) {
        this.totalMobile = totalMobile;
        this.totalWifi = totalWifi;
        this.totalBackground = totalBackground;
    }

    public long getTotalMobile() {
        return totalMobile;
    }

    public long getTotalWifi() {
        return totalWifi;
    }

    public long getTotalBackground() {
        return totalBackground;
    }
}
