/*
 * Receives speed-test callbacks: the final result or a connection failure, the stepwise pointer
 * values, and one smoothed speed per second.
 */
package com.zalvelor.networkbooster.utils;

public interface SpeedTestListener {
    void testResult(long usedTime,long speed,SpeedTestResultInfo info);
    void handleConnectException(SpeedTestResultInfo info);
    void pointerAnimation(long speed);
    void currentSpeed(long speed);
}
