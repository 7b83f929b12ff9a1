/*
 * Mutable event holding sent, received and total byte counts, each zero by default.
 */
package com.zalvelor.networkbooster.eventbus.message;

public final class EventTrafficStats {
    public long sentBytes = 0L;
    public long receivedBytes = 0L;
    public long totalBytes = 0L;
}
